/*
 * Shows the chosen videos as rows, each with a title, a thumbnail and a cancel icon. Glide decodes
 * each thumbnail as a bitmap from the file path and hands it to a BitmapTarget, which sets it on
 * the row's image view. Tapping cancel passes the row's bind position to the listener, which must
 * be set through setListener first. setVideos swaps in a new list and rebinds every row.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.media.video.editor.model.item.VideoItem;
import app.media.video.tools.listener.ItemActionListener;

import java.io.File;
import java.util.ArrayList;

public class VideoDataAdapter extends RecyclerView.Adapter<VideoDataAdapter.VideoDataHolder> {
    private ArrayList<VideoItem> videos;
    private Context context;
    private ItemActionListener listener;

    class VideoDataHolder extends RecyclerView.ViewHolder {
        CustomTextView titleView;
        ImageView thumbnailView, cancelView;
        RelativeLayout itemLayout;

        VideoDataHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.video_name);
            thumbnailView = itemView.findViewById(R.id.art_image);
            cancelView = itemView.findViewById(R.id.cancel_image);
            itemLayout = itemView.findViewById(R.id.item_video);
        }
    }

    public VideoDataAdapter(ArrayList<VideoItem> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(VideoDataHolder holder, int position) {
        VideoItem video = this.videos.get(position);
        holder.titleView.setText(video.getTitle());
        // The bitmap request is built from this adapter's context, which setVideos can replace.
        RequestBuilder<Bitmap> glideRequest = Glide.with(this.context).asBitmap();
        glideRequest.load(Uri.fromFile(new File(video.getPath())));
        // A new BitmapTarget for each bind ties the result to this holder only.
        glideRequest.into(new BitmapTarget(this, holder));
        // Sends the index this row was bound at, not getAdapterPosition, so the value is the one
        // from the latest bind.
        holder.cancelView.setOnClickListener(v -> listener.onItemAction(position));
    }

    @Override
    @SuppressLint({"InflateParams"})
    public VideoDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, which is why the lint warning is suppressed.
        return new VideoDataHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_video_data_adapter, null));
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    /**
     * Both the list and the context are replaced before the full refresh, so the rebind uses the
     * new context for Glide.
     */
    public void setVideos(ArrayList<VideoItem> videos, Context context) {
        this.videos = videos;
        this.context = context;
        notifyDataSetChanged();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
