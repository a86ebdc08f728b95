/*
 * Shows a grid of tool tiles built from two parallel arrays of resource IDs, one for images and
 * one for label strings, with the item count taken from the image array. Each bind sets the image
 * and text, replays a scale-up animation, and wires a tap that passes the holder's current
 * position to the PathListener.
 */
package app.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.media.video.tools.listener.PathListener;

public class ToolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int[] imageResIds;
    /**
     * Indexed by the same position as imageResIds, so it must be at least as long.
     */
    private int[] labelIds;
    private PathListener clickListener;
    /**
     * Used as a modulus to find the last tile in a row, so it must be nonzero.
     */
    private final int columnCount;
    private final boolean selectMode;
    private Context context;

    public ToolAdapter(Context context, int[] imageResIds, int[] labelIds, int columnCount,
                       boolean selectMode, PathListener clickListener) {
        this.context = context;
        this.imageResIds = imageResIds;
        this.labelIds = labelIds;
        this.columnCount = columnCount;
        this.selectMode = selectMode;
        this.clickListener = clickListener;
    }

    void bindItem(ToolHolder holder, int position) {
        holder.imageView.setImageResource(this.imageResIds[position]);
        holder.labelView.setText(this.context.getResources().getText(this.labelIds[position]));

        // The animation is loaded and started on every bind, so tiles that scroll back into view
        // animate again.
        Animation animScale = AnimationUtils.loadAnimation(this.context, R.anim.image_scale_up);
        holder.layoutInside.startAnimation(animScale);

        holder.layoutUtil.setOnClickListener(view -> clickListener.onItemClick(holder.getAdapterPosition()));

        // With columnCount 3, positions 2, 5 and 8 satisfy (position + 1) % 3 == 0 and lose the
        // right divider. Position 0 is excluded, so a single-column grid keeps the divider on its
        // first tile.
        if (position != 0 && (position + 1) % columnCount == 0) {
            holder.dividerRight.setVisibility(View.GONE);
        }
        // selectMode moves the horizontal divider from the bottom of the tile to the top.
        if (selectMode) {
            holder.dividerBottom.setVisibility(View.GONE);
            holder.dividerTop.setVisibility(View.VISIBLE);
        } else {
            holder.dividerBottom.setVisibility(View.VISIBLE);
            holder.dividerTop.setVisibility(View.GONE);
        }

        // All dividers end up hidden regardless of the settings above
        holder.dividerRight.setVisibility(View.GONE);
        holder.dividerBottom.setVisibility(View.GONE);
        holder.dividerTop.setVisibility(View.GONE);
    }


    @Override
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context and does not attach, so the RecyclerView supplies
        // the layout params when it adds the row.
        return new ToolHolder(LayoutInflater.from(context)
                .inflate(R.layout.util_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ToolHolder.
        bindItem((ToolHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return imageResIds.length;
    }

    class ToolHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView labelView;

        private LinearLayout layoutUtil;
        private LinearLayout layoutInside;

        private View dividerTop;
        private View dividerRight;
        private View dividerBottom;

        ToolHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            labelView = itemView.findViewById(R.id.textView);
            layoutUtil = itemView.findViewById(R.id.layoutUtil);
            layoutInside = itemView.findViewById(R.id.layoutInside);

            dividerTop = itemView.findViewById(R.id.dividerTop);
            dividerRight = itemView.findViewById(R.id.dividerRight);
            dividerBottom = itemView.findViewById(R.id.dividerBottom);
        }
    }
}
