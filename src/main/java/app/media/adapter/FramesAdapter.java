/*
 * Shows a list of frame image paths as rounded thumbnails loaded with Glide, and reports a tapped
 * frame's index to the listener given through setListener. The adapter keeps the very list passed
 * to its constructor, so the row count follows changes made to that same list.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.View.SelectableRoundedImageView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import com.bumptech.glide.Glide;
import app.media.listener.EffectSelectListener;

import java.util.ArrayList;

public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.FrameViewHolder>
{

  private ArrayList<String> paths;
  private Context context;
  private EffectSelectListener listener;

  public FramesAdapter(ArrayList<String> paths, Context context)
  {
    this.paths=paths;
    this.context=context;
  }

  @Override
  public void onBindViewHolder(FrameViewHolder holder, int position)
  {
    Glide.with(context).load(paths.get(position)).into(holder.thumbnail);
    holder.frame.setOnClickListener(view -> {
      // Reports the position this row was bound with, which is the index of its image in paths.
      listener.onItemSelected(position);
    });

  }

  @SuppressLint("InflateParams")
  @Override
  public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
  {
    @SuppressLint("InflateParams") View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_video_frames_adapter,null);
    FrameViewHolder frameViewHolder=new FrameViewHolder(view);
    return frameViewHolder;
  }

  @Override
  public int getItemCount()
  {
    // The count comes straight from the shared list, so changes to it only show after a notify
    // call.
    return paths.size();
  }

  class FrameViewHolder extends RecyclerView.ViewHolder
  {
    SelectableRoundedImageView thumbnail;
    LinearLayout frame;

    FrameViewHolder(View itemView)
    {
      super(itemView);

      thumbnail=(SelectableRoundedImageView)itemView.findViewById(R.id.image);
      frame=(LinearLayout)itemView.findViewById(R.id.item_frame);

    }
  }

  public void setListener(EffectSelectListener listener)
  {
    this.listener = listener;
  }
}
