/*
 * Shows a list of effect names as rows and tracks one selected row, which is the only row whose
 * check mark is visible. A tap on a row stores its adapter position as the selection, reports that
 * position through the listener given to setListener, and redraws every row so the old check mark
 * hides and the new one shows. getSelectedPosition exposes the stored index. It starts at 0, so
 * the first effect is checked before any tap.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.media.listener.EffectSelectListener;

public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.EffectViewHolder>
{

  /**
   * Index into items of the checked row; it starts at the first entry.
   */
  private int selectedPosition=0;
  private String[] items;
  private EffectSelectListener listener;

  public EffectsAdapter(String[] items)
  {

    this.items=items;

  }

  @Override
  public void onBindViewHolder(EffectViewHolder holder, int position)
  {

    holder.title.setText(items[position]);

    if(position==selectedPosition)
      holder.checkMark.setVisibility(View.VISIBLE);
    else
      holder.checkMark.setVisibility(View.GONE);
    holder.cellLayout.setOnClickListener(view->{
      // The holder's current position is read at tap time rather than the position it was bound
      // at, so it stays correct if rows moved after binding.
      selectedPosition=holder.getAdapterPosition();
      listener.onItemSelected(holder.getAdapterPosition());
      // A full refresh is needed because two rows change: the one losing its check mark and the
      // one gaining it.
      notifyDataSetChanged();
    });

  }

  public int getSelectedPosition()
  {
    return selectedPosition;
  }

  @SuppressLint("InflateParams")
  @Override
  public EffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
  {
    @SuppressLint("InflateParams") View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_video_effects_adapter,null);
    EffectViewHolder effectViewHolder=new EffectViewHolder(view);
    return effectViewHolder;
  }

  @Override
  public int getItemCount()
  {
    return items.length;
  }



  class EffectViewHolder extends RecyclerView.ViewHolder
  {

    ImageView image;
    CustomTextView title;
    RelativeLayout cellLayout;
    RelativeLayout checkMark;





    EffectViewHolder(View itemView)
    {

      super(itemView);

      image=(ImageView)itemView.findViewById(R.id.item_image);
      title=(CustomTextView) itemView.findViewById(R.id.item_title);
      cellLayout=(RelativeLayout) itemView.findViewById(R.id.cell_layout);
      checkMark=(RelativeLayout)itemView.findViewById(R.id.check_mark_relative);

    }
  }


  public void setListener(EffectSelectListener listener)
  {
    this.listener = listener;
  }

}
