/*
 * Shows each entry directly under SAVED_FRAMES_DIR as a list and lets the adapter report
 * deletions. onCreateView binds the views and starts LoadPathsTask. In the background the task
 * swaps the static paths list for a fresh scan. Then, on the main thread, it builds a
 * VideoListAdapter in FOLDER_TYPE mode or shows the empty layout. The adapter calls back into
 * onItemAction, which removes the entry from the same shared list. Because the layouts and paths
 * are static, every instance reads and writes the ones bound most recently.
 */
package app.media.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.ffmpeg.args.DividerItemDecoration;
import app.media.adapter.VideoListAdapter;
import app.media.video.tools.listener.ItemActionListener;

import java.io.File;
import java.util.ArrayList;

/**
 * This fragment shows the entries of the folder directory.
 **/


@SuppressLint({"ValidFragment", "StaticFieldLeak"})
public class FolderListFragment extends Fragment implements ItemActionListener {


    RecyclerView recyclerView;
    static android.widget.LinearLayout emptyLayout;
    static android.widget.LinearLayout contentLayout;
    VideoListAdapter adapter;
    static ArrayList<String> paths = new ArrayList<>();

    // method to set up the list
    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        adapter = new VideoListAdapter(paths, getActivity(), AppConstants.FOLDER_TYPE);
        // Registers this fragment so that the adapter's item action reaches onItemAction.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

    }

    // Removes the entry at position from the list the adapter shares. It then notifies the removal
    // and rebinds later rows, so their positions shift down by one; for example, removing 0 of 3
    // leaves 2 rows, rebound from 0.
    @Override
    public void onItemAction(int position) {
        if (adapter != null) {
            paths.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, paths.size());
            // Once the last entry is removed, the empty layout is shown.
            if (paths.size() > 0) {
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.layout_fragment, container, false);
        bindViews(v);
        // bindViews runs first because the task's result step sets the layouts' visibility.
        new LoadPathsTask().execute("");
        return v;

    }

    public void bindViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.main_content_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_video);
    }

    // Lists every entry directly under SAVED_FRAMES_DIR; an unreadable or missing directory gives an
    // empty list.
    public ArrayList<String> scanFolder() {
        ArrayList<String> foldersPath = new ArrayList();
        File file = new File(AppPaths.SAVED_FRAMES_DIR);
        File[] folders = file.listFiles();
        if (folders != null) {
            for (File folder : folders) {
                foldersPath.add(folder.getAbsolutePath());
            }
        }
        return foldersPath;
    }

    private class LoadPathsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String[] params) {
            // Clears the list object an earlier adapter may still hold, then points the field at
            // the new scan.
            paths.clear();
            paths = scanFolder();
            return "Executed";
        }


        @Override
        protected void onPostExecute(String result) {
            // The screen was left while loading.
            if (getActivity() == null) {
                return;
            }
            if (paths == null) {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else if (paths.size() > 0) {
                // The adapter is only created when there is data, so onItemAction does nothing
                // before a non-empty load.
                setupRecycler();
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }

    }
}
