/*
 * Shows one round swatch for each entry of a color array and tints each swatch's background
 * drawable; at most one swatch, the selected one, shows a check icon. A tap stores that row's
 * position as the selection and rebinds every row so only that row shows the check. It then passes
 * the position to the listener, which must be set through setListener before any tap.
 */
package app.media.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.media.video.tools.listener.ItemActionListener;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
    private int[] colors;
    private ItemActionListener listener;
    /**
     * -1 matches no position, so no check is shown until the first tap.
     */
    private int selectedIndex = -1;

    class ColorHolder extends RecyclerView.ViewHolder {
        RelativeLayout cellLayout;
        ImageView circleView, checkedView;

        ColorHolder(View itemView) {
            super(itemView);
            cellLayout = itemView.findViewById(R.id.cell_layout);
            circleView = itemView.findViewById(R.id.circle_view);
            checkedView = itemView.findViewById(R.id.checked);
        }
    }

    public ColorAdapter(int[] colors) {
        this.colors = colors;
    }

    @Override
    public void onBindViewHolder(final ColorHolder holder, int position) {
        ((GradientDrawable) holder.circleView.getBackground()).setColor(this.colors[position]);
        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectedIndex = holder.getAdapterPosition();
                // A full rebind clears the check on the previously selected row.
                notifyDataSetChanged();
                listener.onItemAction(selectedIndex);
            }
        });
        // Both branches set the visibility because a recycled holder keeps whatever it had for the
        // row it showed before.
        if (position == selectedIndex) {
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedView.setVisibility(View.GONE);
        }
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_video_color_change_adapter, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
