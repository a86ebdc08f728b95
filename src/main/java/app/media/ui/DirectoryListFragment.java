/*
 * Shows the entries of SAVED_GIF_DIR as a list. onCreateView inflates the layout, binds the views
 * and starts LoadDirectoryTask. The task's background step replaces the static paths list with a
 * fresh scan. Its main-thread step then either builds the RecyclerView with a VideoListAdapter in
 * DIRECTORY_TYPE mode or shows the empty layout. The layouts and the path list are static, so
 * every instance shares them, and they point at whichever view bound last. bindViews has to run
 * before the task, since the result step toggles those layouts.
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

import java.io.File;
import java.util.ArrayList;

/**
 * This fragment shows the entries of the directory list folder.
 **/


@SuppressLint({"ValidFragment", "StaticFieldLeak"})
public class DirectoryListFragment extends Fragment {


    RecyclerView recyclerView;
    static LinearLayout emptyLayout;
    static LinearLayout contentLayout;
    VideoListAdapter adapter;
    static ArrayList<String> paths = new ArrayList<>();

    // method to set up the list
    private void setupRecycler() {
        // Called from onPostExecute on the main thread, once paths holds the finished scan.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        adapter = new VideoListAdapter(paths, getActivity(), AppConstants.DIRECTORY_TYPE);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.layout_fragment, container, false);
        bindViews(v);
        // The string argument is ignored by doInBackground.
        new LoadDirectoryTask().execute("");
        return v;

    }

    public void bindViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.main_content_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_video);
    }

    // Returns absolute paths of every entry in SAVED_GIF_DIR, files and folders alike; empty when
    // listing fails.
    public ArrayList<String> scanDirectory() {
        ArrayList<String> foldersPath = new ArrayList();
        File dir = new File(AppPaths.SAVED_GIF_DIR);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                foldersPath.add(file.getAbsolutePath());
            }
        }
        return foldersPath;
    }

    private class LoadDirectoryTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String[] params) {
            // Empties the old list object, which an adapter from an earlier load may still hold,
            // before the field is pointed at the fresh scan.
            paths.clear();
            paths = scanDirectory();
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
