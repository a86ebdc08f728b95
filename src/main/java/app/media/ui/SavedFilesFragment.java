/*
 * Shows the files in SAVED_THUMBNAIL_DIR as a two-column grid and opens VideoFramesPreviewActivity
 * for the one tapped. onCreateView binds the views and starts LoadSavedFilesTask. The task scans
 * the directory in the background, then on the main thread either builds a FramesAdapter or shows
 * the empty layout. The list, the adapter and the layouts are static, so the static removeItem can
 * update the grid from outside, without an instance. They refer to the most recent load and view
 * binding.
 */
package app.media.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoFramesPreviewActivity;

import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.media.adapter.FramesAdapter;
import app.media.listener.EffectSelectListener;

import java.io.File;
import java.util.ArrayList;

/**
 * This fragment show saved Files.
 **/


@SuppressLint("StaticFieldLeak")
public class SavedFilesFragment extends Fragment implements EffectSelectListener {


    RecyclerView recyclerView;
    static android.widget.LinearLayout emptyLayout;
    static android.widget.LinearLayout contentLayout;
    static FramesAdapter adapter;
    static ArrayList<String> files = new ArrayList<>();

    // method to set up the grid
    private void setupGrid() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);
        adapter = new FramesAdapter(files, getActivity());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.layout_fragment, container, false);
        bindViews(v);
        new LoadSavedFilesTask().execute("");
        return v;

    }

    public void bindViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.main_content_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_video);
    }

    /**
     * Keeps only regular files, so subfolders are skipped, and drops any name equal to .nomedia in
     * any letter case. The order is whatever listFiles gives, and a missing or unreadable
     * directory yields an empty list.
     */
    public ArrayList<String> scanSavedFiles() {
        ArrayList<String> savedFilesPath = new ArrayList();
        File file = new File(AppPaths.SAVED_THUMBNAIL_DIR);
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile() && !files[i].getName().equalsIgnoreCase(".nomedia")) {
                    savedFilesPath.add(files[i].getAbsolutePath());
                }
            }
        }
        return savedFilesPath;
    }

    /**
     * Called by FramesAdapter through setListener. The extras carry the directory, not the chosen
     * file, along with the tapped position and SAVED_TYPE under EXTRA_KEY.
     */
    @Override
    public void onItemSelected(int position) {
        Intent intent = new Intent(getActivity(), VideoFramesPreviewActivity.class);
        intent.putExtra("save_path", AppPaths.SAVED_THUMBNAIL_DIR);
        intent.putExtra(AppConstants.EXTRA_KEY, AppConstants.SAVED_TYPE);
        intent.putExtra("position", position);
        intent.putExtra("from_save_file_fragment", "true");
        startActivity(intent);
    }

    /**
     * Static, so it can run without a fragment instance. It removes the entry from the shared
     * list, notifies the adapter and swaps layouts when the list empties. Any exception is caught
     * and dropped. Before the grid exists, adapter is null, so the list entry is already gone when
     * the notify call throws. An out-of-range position throws before anything changes.
     */
    public static void removeItem(int position) {
        try {
            if (files != null) {
                files.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, files.size());
                if (files.size() != 0) {
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
        }
    }

    private class LoadSavedFilesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String[] params) {
            // Replaces the static list with the new scan; an adapter from an earlier load keeps
            // the old list.
            files = scanSavedFiles();
            return "Executed";
        }


        @Override
        protected void onPostExecute(String result) {
            if (files == null) {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else if (files.size() > 0) {
                setupGrid();
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }

    }
}
