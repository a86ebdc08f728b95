/*
 * Lists the video buckets known to AppController, one row per bucket name, sorted without regard
 * to case. The selected bucket is kept in AppController rather than in the adapter. Building the
 * adapter selects the first name, so a bucket is selected before any tap. Each row shows the
 * bucket's display name and the thumbnail of its first video, with the checkbox ticked only for
 * the selected bucket. A tap selects that bucket, passes its first video to the optional listener,
 * and redraws every row so exactly one box stays ticked.
 */
package app.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import app.media.listener.ItemClickListener;
import app.media.video.editor.model.item.VideoItem;

import java.util.ArrayList;
import java.util.Collections;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
    private LayoutInflater inflater;
    private final AppController appController = AppController.getInstance();
    private RequestManager requestManager;
    /**
     * A copy of the bucket keys taken once at construction; buckets added to AppController later
     * do not appear.
     */
    private ArrayList<String> names=null;
    private ItemClickListener<Object> listener;

    public SongAdapter(Context context) {
        try{
            names=new ArrayList<>(appController.getVideosByBucket().keySet());
            requestManager = Glide.with(context);
            // Case-insensitive order puts "camera" before "Movies". Sorting comes before the
            // get(0) below, so the first selection is the first name in this order.
            Collections.sort(names,String::compareToIgnoreCase);
            appController.setSelectedBucketId(names.get(0));
            inflater = LayoutInflater.from(context);
        }catch (Exception ignored){

        }
    }

    private String getName(int position) {
        return names.get(position);
    }

    public void setListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public void onBindViewHolder(SongViewHolder viewHolder, int position) {
        String name = getName(position);
        // A bucket listed here must hold at least one video; its first item supplies the title and
        // thumbnail.
        VideoItem videoItem = appController.getVideosForBucket(name).get(0);

        viewHolder.nameText.setSelected(true);
        viewHolder.nameText.setText(videoItem.getBucketName());
        requestManager.load(videoItem.getPath()).into(viewHolder.image);

        viewHolder.checkBox.setChecked(name.equals(appController.getSelectedBucketId()));

        viewHolder.clickableView.setOnClickListener(v -> {
            appController.setSelectedBucketId(name);
            if (listener != null)
                listener.onItemClick(v, videoItem);
            notifyDataSetChanged();
        });
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(inflater.inflate(R.layout.items, parent, false));
    }

    class SongViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final CheckBox checkBox;
        final ImageView image;
        final TextView nameText;
        private final View clickableView;

        SongViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            checkBox = (CheckBox) rootView.findViewById(R.id.cbSelect);
            image = (ImageView) rootView.findViewById(R.id.imageView1);
            nameText = (TextView) rootView.findViewById(R.id.textView1);
            clickableView = itemView.findViewById(R.id.clickableView);
        }
    }
}
