/*
 * Pages through a list of image paths, inflating one page per path and loading the image into it
 * with Glide. setItems swaps the list. Together with getItemPosition returning POSITION_NONE, this
 * makes the pager throw away its pages and build them again from the new list.
 */
package app.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FramePreviewAdapter extends PagerAdapter
{
  private LayoutInflater inflater;
  private ArrayList<String> items;
  private Context context;

  public FramePreviewAdapter(Context context,ArrayList<String> items)
  {

    this.context=context;
    this.items=items;
    inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View instantiateItem(ViewGroup container, int position)
  {
      View myImageLayout = inflater.inflate(R.layout.layout_video_frames_preview_adapter, container, false);
      ImageView myImage = (ImageView) myImageLayout.findViewById(R.id.imageView);
      Glide.with(context).load(items.get(position)).into(myImage);
      // The page must be added to the container by this method itself. The returned view is the
      // key that isViewFromObject later compares by identity.
      container.addView(myImageLayout);
    return myImageLayout;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView((LinearLayout)object);
  }

  public void setItems(ArrayList<String> items)
  {
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public int getCount()
  {
    return items.size();
  }

  // makes the pager rebuild every page after the items change
  @Override
  public int getItemPosition(Object object)
  {
    return POSITION_NONE;
  }

  @Override
  public boolean isViewFromObject(View view, Object o)
  {
    return view==o;
  }


}
