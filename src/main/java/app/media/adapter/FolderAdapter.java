/*
 * Lists the videos of the bucket currently selected in the shared AppController. It reads them
 * again on every count and bind, so the grid follows whichever bucket was chosen elsewhere. Each
 * row loads the video's thumbnail from its path with Glide. A tap is refused with a long toast
 * while the row's image view has no drawable. Otherwise the video is added through AppController,
 * the row is redrawn, and the optional listener receives the item.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import app.media.listener.ItemClickListener;
import app.media.video.editor.model.item.VideoItem;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
  private final LayoutInflater inflater;
  private final AppController appController = AppController.getInstance();
  private final RequestManager requestManager;
  private ItemClickListener<Object> listener;
  public FolderAdapter(Context context) {
    inflater = LayoutInflater.from(context);
    requestManager= Glide.with(context);
  }
  /**
   * Looks the bucket up again on each call, so position must be below the size getItemCount gave
   * for the same selected bucket.
   */
  private VideoItem getItem(int position) {
    return appController.getVideosForBucket(appController.getSelectedBucketId()).get(position);
  }

  public void setListener(ItemClickListener<Object> listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return appController.getVideosForBucket(appController.getSelectedBucketId()).size();
  }


  @SuppressLint("DefaultLocale")
  @Override
  public void onBindViewHolder(FolderViewHolder viewHolder, int position) {
      final VideoItem item = getItem(position);
      requestManager.load(item.getPath()).into(viewHolder.image);
      viewHolder.clickableView.setOnClickListener(v -> {
        // With no drawable in the image view, the corrupted-video message is shown and the item is
        // not added.
        if (viewHolder.image.getDrawable() == null) {
          Toast.makeText(appController, R.string.video_corrupted, Toast.LENGTH_LONG).show();
          return;
        }
        appController.addVideo(item);
          notifyItemChanged(viewHolder.getAdapterPosition());
         if (listener != null)
          listener.onItemClick(v, item);
      });
  }



  @Override
  public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new FolderViewHolder(inflater.inflate(R.layout.items_by_folder, parent, false));
  }

  class FolderViewHolder extends RecyclerView.ViewHolder {
    final View rootView;
    final ImageView image;
    final View clickableView;

    FolderViewHolder(View itemView) {
      super(itemView);
      rootView = itemView;
      image = (ImageView) rootView.findViewById(R.id.imageView1);
      clickableView = itemView.findViewById(R.id.clickableView);
    }
  }

}
