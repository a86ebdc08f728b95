/*
 * Lists the videos saved by one editing operation, chosen by a filter name kept in the fragment's
 * arguments. onCreateView binds the views, reads the filter and starts FilterLoadTask. The task
 * maps the filter to one SAVED_*_DIR directory and asks VideoQuery for the MediaStore videos under
 * that path. The result replaces the videos list; on the main thread a non-empty list gets a
 * SavedVideoAdapter that shares it, and otherwise the empty layout is shown. Deletions come back
 * from the adapter through onItemAction, which shrinks the shared list and switches layouts when
 * it empties.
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

import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.ffmpeg.args.DividerItemDecoration;
import app.media.adapter.SavedVideoAdapter;
import app.media.query.VideoQuery;
import app.media.video.tools.listener.ItemActionListener;
import app.media.video.editor.model.item.VideoItem;

import java.util.ArrayList;

/**
 * This fragment show Filter Videos.
 **/


@SuppressLint("ValidFragment")
public class FilterVideoFragment extends Fragment implements ItemActionListener {


    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    LinearLayout contentLayout;
    SavedVideoAdapter adapter;
    /**
     * Starts empty and is replaced, not filled, by the load; a filter with no match leaves it as
     * it was.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    String filter;

    /**
     * The filter name picks which directory's videos to show; one not in FILTER_1 to FILTER_17
     * leaves the list empty. It is kept in the arguments, so the system can re-create the
     * fragment through the no-argument constructor.
     */
    public FilterVideoFragment(String filter) {
        Bundle args = new Bundle();
        args.putString("filter", filter);
        setArguments(args);
    }

    public FilterVideoFragment() {
    }


    // method to set up the list
    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // The adapter holds this same list, so removals must go through onItemAction to keep both
        // in step.
        adapter = new SavedVideoAdapter(videos, getActivity(), AppConstants.VIDEO_TYPE);
        adapter.setDeleteListener(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Called by the adapter with the position of a deleted item; with no adapter yet, meaning no
     * non-empty load has finished, it does nothing. The removal is followed by notifyItemRemoved
     * for that row and by notifyItemRangeChanged from that position on, so later rows are rebound
     * with their shifted positions. For example, deleting position 2 of 5 leaves 4 items and
     * rebinds from 2.
     */
    @Override
    public void onItemAction(int position) {
        if (adapter != null) {
            videos.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, videos.size());
            // When the last item goes, the empty layout replaces the list.
            if (videos.size() > 0) {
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
        View rootView = inflater.inflate(R.layout.layout_fragment, container, false);
        bindViews(rootView);
        // The filter is read before loadVideos, because doInBackground reads this field.
        filter = getArguments().getString("filter");
        loadVideos();
        return rootView;

    }

    public void bindViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.main_content_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_video);
    }

    private void loadVideos() {
        // Runs once per onCreateView; the execute argument is ignored.
        new FilterLoadTask().execute("");
    }


    @SuppressLint("StaticFieldLeak")
    private class FilterLoadTask extends AsyncTask<String, Void, String> {
        // Taken on the main thread, as the fragment may be detached before the query runs.
        final Context context = getActivity().getApplicationContext();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String[] params) {
            // Each FILTER constant is used as a regular expression that must match the whole
            // filter string. The chain is tried from FILTER_1 to FILTER_17, and the first match
            // decides the directory; for example, a filter matching FILTER_2 queries
            // SAVED_CUT_DIR. The query is a prefix match on the file path, so files in subfolders
            // of that directory are included too.
            if (filter.matches(AppConstants.FILTER_1)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_JOIN_DIR);
            } else if (filter.matches(AppConstants.FILTER_2)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_CUT_DIR);
            } else if (filter.matches(AppConstants.FILTER_3)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_CONVERT_DIR);
            } else if (filter.matches(AppConstants.FILTER_4)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_REVERSE_DIR);
            } else if (filter.matches(AppConstants.FILTER_5)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_OMIT_DIR);
            } else if (filter.matches(AppConstants.FILTER_6)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_SPLIT_DIR);
            } else if (filter.matches(AppConstants.FILTER_7)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_AUDIO_DIR);
            } else if (filter.matches(AppConstants.FILTER_8)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_SPEED_DIR);
            } else if (filter.matches(AppConstants.FILTER_9)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_MUTE_DIR);
            } else if (filter.matches(AppConstants.FILTER_10)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_RESIZE_DIR);
            } else if (filter.matches(AppConstants.FILTER_11)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_EFFECTS_DIR);
            } else if (filter.matches(AppConstants.FILTER_12)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_COMBINE_DIR);
            } else if (filter.matches(AppConstants.FILTER_13)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_ROTATE_DIR);
            } else if (filter.matches(AppConstants.FILTER_14)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_MIRROR_DIR);
            } else if (filter.matches(AppConstants.FILTER_15)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_BLACK_WHITE_DIR);
            } else if (filter.matches(AppConstants.FILTER_16)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_VOLUME_DIR);
            } else if (filter.matches(AppConstants.FILTER_17)) {
                videos = VideoQuery.queryVideosByPath(context, AppPaths.SAVED_DUET_DIR);
            }
            // onPostExecute does not read the returned string.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was left while loading.
            if (getActivity() == null) {
                return;
            }
            if (videos == null) {
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else if (videos.size() != 0) {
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
