/*
 * Draws a one-colour line below the rows of a RecyclerView and reserves space for it, skipping
 * rows whose view id is in the excluded list. The line spans the area between the parent's left
 * and right padding. It is drawn only when a following, non-excluded row is on screen, or when
 * includeLast is set, which the public constructor sets to false.
 */
package app.ffmpeg.args;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider = new ColorDrawable(Color.parseColor("#e3e2e2"));

    private int[] excludedIds;
    /**
     * This field is static, so every construction overwrites the height used by all instances.
     */
    private static int dividerHeight;
    private boolean includeLast;

    /**
     * With no ids, varargs passes an empty array, so every row is divided.
     */
    public DividerItemDecoration(Context context, int... excludedIds) {
        this(context, false, excludedIds);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (excludedIds == null || shouldDivide(child)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Adding translationY keeps the line under a row while that row is animating.
                int top = child.getBottom() + params.bottomMargin +
                        (int) child.getTranslationY();
                int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);

                // getChildAt returns null past the last child, so the last visible row gets no
                // line unless includeLast is set.
                View nextChild = parent.getChildAt(i + 1);
                if (includeLast || nextChild != null && shouldDivide(nextChild)) {
                    divider.draw(c);
                }
            }
        }
    }

    private DividerItemDecoration(Context context, boolean drawLast,
                                  int... excludedIds) {
        // The height is 0.3 of the density scale, rounded up. For example, density 3.0 gives 0.9
        // and so 1 px, and density 4.0 gives 1.2 and so 2 px.
        dividerHeight = (int) Math.ceil((context.getResources().getDisplayMetrics()
                .density * 0.3f));
        this.excludedIds = excludedIds;
        this.includeLast = drawLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                  RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (shouldDivide(view)) {
            // Space is reserved below every non-excluded row, the last one included, even where no
            // line is drawn.
            outRect.bottom = dividerHeight;
        }
    }


    private boolean shouldDivide(View view) {
        int viewId = view.getId();
        for (int exceptionId : excludedIds) {
            if (viewId == exceptionId) {
                return false;
            }
        }
        return true;
    }

}
