/*
 * Lists output format names as radio rows. The format passed in as current is drawn disabled and
 * cannot be picked. selectedMap holds at most one entry, the position last tapped. Binding checks
 * only that row and colors it with the launcher background color, while every other row is
 * unchecked. A tap on any row other than the current format replaces that entry, tells the
 * listener the chosen format string, and redraws the whole list.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.media.listener.OutputFormatListener;

import java.util.ArrayList;

public class OutputFormatAdapter extends RecyclerView.Adapter<OutputFormatAdapter.OutputFormatViewHolder>
{

  private ArrayList<String> items;
  private Context context;
  /**
   * The format the media already has, matched against each item without regard to case.
   */
  private String selectedFormat;
  private OutputFormatListener listener;
  /**
   * Keyed by row position and cleared before each put, so it never holds more than one pick.
   */
  private SparseArray<String> selectedMap=new SparseArray<>();


  public OutputFormatAdapter(ArrayList<String> items,Context context,String selectedFormat)
  {
    this.items=items;
    this.context=context;
    this.selectedFormat=selectedFormat;

  }

  @Override
  public void onBindViewHolder(OutputFormatViewHolder holder, int position)
  {

    holder.text.setText(items.get(position));
    // No pick is recorded for this row: show it unchecked, greyed out if it is the current format
    // and white otherwise.
    if(selectedMap.get(position)==null)
    {
      holder.radioButton.setChecked(false);
    if (selectedFormat.equalsIgnoreCase(items.get(position)))
    {
      holder.radioButton.setButtonDrawable(R.drawable.ic_disable_radio_btn);
      holder.text.setTextColor(context.getResources().getColor(R.color.disable_clr));
    } else {
      holder.radioButton.setButtonDrawable(R.drawable.radio_btn_selector);
      holder.text.setTextColor(context.getResources().getColor(R.color.white));
    }
    }
    else
    {
      // This row is the picked one. Example: with current format "mp4" and items ["MP4", "AVI"],
      // tapping row 1 stores 1. On rebind row 1 is checked, while row 0 has no entry and so stays
      // disabled in the branch above.
      if (selectedFormat.equalsIgnoreCase(items.get(position)))
      {
        holder.radioButton.setButtonDrawable(R.drawable.ic_disable_radio_btn);
        holder.radioButton.setChecked(false);
        holder.text.setTextColor(context.getResources().getColor(R.color.white));
      } else {
        holder.radioButton.setChecked(true);
        holder.radioButton.setButtonDrawable(R.drawable.radio_btn_selector);
        holder.text.setTextColor(context.getResources().getColor(R.color.ic_launcher_background));
      }
    }


    holder.container.setOnClickListener(view->{

      // Compared as above, ignoring case, so the current format drawn disabled cannot be chosen.
      if(!selectedFormat.equalsIgnoreCase(items.get(position)))
      {
        selectedMap.clear();
        selectedMap.put(position,items.get(position));
        listener.onFormatSelected(items.get(position));
        // A full refresh rebinds the previously checked row, which has lost its map entry, so it
        // unchecks.
        notifyDataSetChanged();
      }

    });

  }

  @SuppressLint("InflateParams")
  @Override
  public OutputFormatViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
  {
    @SuppressLint("InflateParams") View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_video_output_adapter,null);
    OutputFormatViewHolder outputFormatViewHolder=new OutputFormatViewHolder(view);
    return outputFormatViewHolder;
  }


  @Override
  public int getItemCount()
  {
    return items.size();
  }

  class OutputFormatViewHolder extends RecyclerView.ViewHolder
  {

    RadioButton radioButton;
    CustomTextView text;
    LinearLayout container;

    OutputFormatViewHolder(View itemView)
    {
      super(itemView);

      text=(CustomTextView)itemView.findViewById(R.id.output_format_text);
      container=(LinearLayout)itemView.findViewById(R.id.layout_output_format);
      radioButton=(RadioButton)itemView.findViewById(R.id.radio_btn);

    }
  }
  public void setListener(OutputFormatListener listener)
  {
    this.listener = listener;
  }

}
