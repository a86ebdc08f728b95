/*
 * Lists the audio items that MediaLoader loads from SAVED_AUDIO_DIR, and drops them from the list
 * as the adapter reports deletions. onCreateView inflates and keeps the root view, binds the child
 * views and starts LoadMediaTask. The task replaces audios in the background and, back on the main
 * thread, either builds a SavedAudioAdapter around that list or shows the empty layout. Unlike the
 * static fields of the folder screens, these fields belong to each instance.
 */
package app.media.ui;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.cyvifen.vidart.vidtrim.livefiltereffect.media.loader.MediaLoader;

import app.ffmpeg.args.AppPaths;
import app.ffmpeg.args.DividerItemDecoration;
import app.media.adapter.SavedAudioAdapter;
import app.media.video.tools.listener.ItemActionListener;
import app.media.video.tools.data.model.AudioItem;

import java.util.ArrayList;

/**
 * This fragment lists the media items of one saved directory.
 **/


public class MediaStoreVideoFragment extends Fragment implements ItemActionListener {

    View rootView;

    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    LinearLayout contentLayout;
    SavedAudioAdapter adapter;
    /**
     * The adapter shares this list.
     */
    ArrayList<AudioItem> audios = new ArrayList<>();

    // method to set up the list
    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // The adapter is given the current audios object; a later reassignment of the field would
        // not reach it.
        adapter = new SavedAudioAdapter(audios, getActivity());
        adapter.setDeleteListener(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Called by the adapter, through setDeleteListener, with the deleted row's position; before a
     * non-empty load there is no adapter, so nothing changes. After the removal, rows from
     * position to the end are rebound so their positions move down by one. For example, deleting
     * position 1 of 3 leaves 2 items.
     */
    @Override
    public void onItemAction(int position) {
        if (adapter != null) {
            audios.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, audios.size());
            if (audios.size() > 0) {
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
        rootView = inflater.inflate(R.layout.layout_fragment, container, false);
        bindViews(rootView);
        // Views are bound first, since the task's result step changes their visibility.
        loadVideos();
        return rootView;

    }

    public void bindViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.main_content_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_video);
    }

    private void loadVideos() {
        new LoadMediaTask().execute("");
    }


    @SuppressLint("StaticFieldLeak")
    private class LoadMediaTask extends AsyncTask<String, Void, String> {
        // Taken on the main thread, as the fragment may be detached before the load runs.
        final Context context = getActivity().getApplicationContext();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String[] params) {
            // Always reads SAVED_AUDIO_DIR.
            audios = MediaLoader.loadAudios(context, AppPaths.SAVED_AUDIO_DIR);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was left while loading.
            if (getActivity() == null) {
                return;
            }
            // The null check guards the value returned by MediaLoader.loadAudios.
            if (audios == null) {
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else if (audios.size() != 0) {
                setupRecycler();
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
