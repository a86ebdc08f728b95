/*
 * Lists saved outputs, each either a GIF file or a folder of extracted frames as mediaType
 * decides, showing the name, the size in KB and a thumbnail. A tap on the thumbnail opens
 * VideoFramesActivity with the folder path for frames, or VideoGifPlayActivity with the file path
 * for GIFs. For GIFs, a popup menu on each row offers delete and share. Delete is handed to
 * AppPaths along with the shared paths list, the position and the listener.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoFramesActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoGifPlayActivity;

import com.bumptech.glide.Glide;
import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.media.video.tools.listener.ItemActionListener;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder>
{

  private ArrayList<String> paths;
  private Context context;
  /**
   * Tested with String.matches, which treats the constant as a regular expression that must match
   * the whole string.
   */
  private String mediaType;
  private ItemActionListener listener;

  public VideoListAdapter(ArrayList<String> paths,Context context,String mediaType)
  {
    this.paths=paths;
    this.context=context;
    this.mediaType=mediaType;


  }

  @Override
  public void onBindViewHolder(VideoViewHolder holder, final int position)
  {
    final String path=paths.get(position);
    File file=new File(path);
    // A folder of frames is as large as its files together. Integer division truncates: 1,572,864 bytes
    // gives 1536 KB, and anything under 1024 bytes shows 0KB.
    long bytes=file.length();
    // listFiles gives null for a plain file such as a GIF, which keeps its own length.
    File[] frames=file.listFiles();
    if(frames!=null)
    {
      bytes=0;
      for(File frame:frames)
        bytes+=frame.length();
    }
    long size=bytes/1024;
    // The title is the text after the last slash, so "/x/out/clip_01" shows "clip_01". A path
    // without a slash shows whole, since lastIndexOf gives -1.
    holder.folderTitle.setText(path.substring(path.lastIndexOf("/")+1,path.length()));
    holder.sizeText.setText(Long.toString(size)+"KB");

    // Thumbnail is the GIF itself, or the first extracted frame inside the folder.
    Glide.with(context).load(mediaType.matches(AppConstants.TYPE_GIF)?path:paths.get(position)+"/extract_frame001.jpg").into(holder.thumbnail);
    holder.thumbnailContainer.setOnClickListener(view->{

      if(mediaType.matches(AppConstants.TYPE_FRAMES))
      {
        Intent intent=new Intent(context, VideoFramesActivity.class);
        intent.putExtra("save_file_path", path);
        intent.putExtra(AppConstants.KEY_MEDIA_TYPE,mediaType);
        context.startActivity(intent);
      }
      else if(mediaType.matches(AppConstants.TYPE_GIF))
      {
        Intent intent=new Intent(context, VideoGifPlayActivity.class);
        intent.putExtra(AppConstants.KEY_MEDIA_TYPE,mediaType);
        intent.putExtra("input_file_path",path);
        context.startActivity(intent);
      }


    });

    // mediaType is fixed for the adapter, so every row takes the same branch; rows of frames keep
    // whatever visibility the layout sets.
    if(mediaType.matches(AppConstants.TYPE_GIF))
      holder.popupMenu.setVisibility(View.VISIBLE);


    holder.popupMenu.setOnClickListener(view->{

      PopupMenu popupMenu=new PopupMenu(context,view);
      popupMenu.setOnMenuItemClickListener(item -> {
        switch (item.getItemId())
        {

          case R.id.popup_song_delete:

            // The holder's current position is passed rather than the bound one, along with the
            // same file name shown as the title.
            AppPaths.deleteSavedFile(context,paths,path.substring(path.lastIndexOf("/")+1,path.length()), holder.getAdapterPosition(),listener);
            break;

          case R.id.popup_song_share:

            AppPaths.shareFile(context, path);

            break;

          default:
            break;
        }
        // Returning false reports the click as not consumed; the chosen action has already run.
        return false;
      });
      popupMenu.inflate(R.menu.menu_video);
      popupMenu.show();

    });


  }

  @SuppressLint("InflateParams")
  @Override
  public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
  {

    @SuppressLint("InflateParams") View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_video_thumbs_adapter,null);
    VideoViewHolder videoViewHolder=new VideoViewHolder(view);
    return videoViewHolder;
  }

  @Override
  public int getItemCount()
  {
    return paths.size();
  }

  class VideoViewHolder extends RecyclerView.ViewHolder
  {

    RelativeLayout thumbnailContainer;
    CustomTextView folderTitle;
    ImageView popupMenu;
    ImageView thumbnail;
    CustomTextView sizeText;

    VideoViewHolder(View itemView)
    {
      super(itemView);

      thumbnailContainer=(RelativeLayout)itemView.findViewById(R.id.item_save_file_image);
      folderTitle=(CustomTextView)itemView.findViewById(R.id.folder_title);
      popupMenu=(ImageView) itemView.findViewById(R.id.popup_menu);
      thumbnail=(ImageView)itemView.findViewById(R.id.imageView);
      sizeText=(CustomTextView)itemView.findViewById(R.id.video_size);

    }
  }

  public void setListener(ItemActionListener listener)
  {
    this.listener = listener;
  }



}
