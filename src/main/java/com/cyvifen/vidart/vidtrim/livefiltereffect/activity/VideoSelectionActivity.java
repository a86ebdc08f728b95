/*
 * Lets the user pick a video from a list loaded in the background, filter the list by title and
 * remove entries, then returns the choice as the activity result. onCreate reads the caller's type
 * extras and sets up views, then loads either at once or after a storage permission request.
 * videosLoadedCallback builds the adapter through showVideos and reapplies any pending search.
 * searchVideos rebuilds filteredVideos from allVideos and swaps the adapter's list, and
 * onItemAction removes from whichever list is shown. The static lastSearchQuery carries the search
 * text into the next instance's menu.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.media.adapter.SavedVideoAdapter;
import app.media.video.tools.listener.ActionListener;
import app.media.video.tools.listener.ItemActionListener;
import video.editor.common.core.listener.PermissionListener;
import app.media.video.editor.listener.VideoListCallback;
import app.media.video.editor.model.item.VideoItem;
import app.media.load.LoadVideosTask;
import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.ffmpeg.args.DividerItemDecoration;
import app.ffmpeg.args.PermissionHelper;

import java.util.ArrayList;

public class VideoSelectionActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, ActionListener, ItemActionListener {
    /**
     * Static, so the text outlives this activity instance; onCreateOptionsMenu puts it back into
     * the search view, and only leaving by back resets it to null.
     */
    private static String lastSearchQuery;
    /**
     * Matches for the current non-blank query; it is emptied at the start of each search so
     * results don't carry over, and the adapter shows it only while the search box holds text.
     */
    private final ArrayList<VideoItem> filteredVideos = new ArrayList<>();
    /**
     * The loaded list; after loading it is the same object the adapter was built with, so removing
     * from it changes what a blank search shows.
     */
    ArrayList<VideoItem> allVideos = new ArrayList<>();
    EditText searchEditText;
    Toolbar toolbar;
    String sourceType;
    private SearchView searchView;
    LinearLayout mainContentLayout;
    LinearLayout noDataLayout;
    ImageView backArrow;
    CustomTextView toolbarTitle;
    /**
     * Stays empty unless the caller's type matches TYPE_WITH_VIDEO_TYPE; while it is empty the
     * adapter is not given a video type.
     */
    String videoType = "";
    RecyclerView videoRecyclerView;
    /**
     * Null until showVideos receives a non-empty list, which is why search and removal check it
     * first.
     */
    SavedVideoAdapter videoAdapter;
    private final PermissionListener permissionCallback = new VideoSelectionActivity.PermissionResultHandler();

    /**
     * Appends each video whose lower-cased title contains the query. The caller must pass a
     * trimmed, lower-cased query and clear filteredVideos first, or matches from earlier searches
     * pile up; for example, "cat" matches the title "My Cat".
     */
    private void filterVideos(String query) {
        if (allVideos != null) {
            for (VideoItem video : allVideos) {
                if (video.title.toLowerCase().contains(query)) {
                    filteredVideos.add(video);
                }
            }
            if (videoAdapter != null) {
                videoAdapter.setVideos(this.filteredVideos);
            }
        }
    }

    /**
     * Only SEARCH and MEDIA_SEARCH actions run a search, using the "query" extra; other intents
     * are ignored.
     */
    private void handleSearchIntent(Intent intent) {
        if (intent != null) {
            if ("android.intent.action.SEARCH".equals(intent.getAction()) || "android.intent.action.MEDIA_SEARCH".equals(intent.getAction())) {
                searchVideos(intent.getStringExtra("query"));
            }
        }
    }

    private void clearFilteredVideos() {
        filteredVideos.clear();
    }

    private void loadVideos() {
        new LoadVideosTask(videosLoadedCallback).execute("");
    }

    /**
     * Loads at once when read-storage access is granted; otherwise the request's outcome goes to
     * permissionCallback, which either loads or closes the screen.
     */
    private void checkPermissionAndLoad() {
        if (PermissionHelper.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
            loadVideos();
        } else {
            PermissionHelper.requestPermission(this, "android.permission.READ_EXTERNAL_STORAGE", permissionCallback);
        }
    }

    /**
     * Must run before showVideos, which toggles the layouts found here; setSupportActionBar makes
     * the toolbar host the options menu.
     */
    public void initViews() {
        videoRecyclerView = findViewById(R.id.video_recycler_view);
        mainContentLayout = findViewById(R.id.main_content_layout);
        noDataLayout = findViewById(R.id.no_data_layout);
        backArrow = findViewById(R.id.back_arrow);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.choose_video));
    }

    /**
     * Replaces the list reference rather than copying it, so the adapter and allVideos share one
     * list after showVideos. A search restored or typed before the load is applied to the new list.
     */
    private VideoListCallback videosLoadedCallback = videos -> {
        allVideos = videos;
        showVideos(allVideos);
        if (searchEditText != null) {
            searchVideos(searchEditText.getText());
        }
    };

    public void setClickListeners() {
        backArrow.setOnClickListener(view -> onBackPressed());

    }

    @Override
    public void onBackPressed() {
        try {
            // searchView stays null until the options menu is built; until then back just closes
            // the screen.
            if (searchView != null) {
                // If the search view is iconified, leave; otherwise the first
                // back press only collapses the search.
                if (searchView.isIconified()) {
                    lastSearchQuery = null;
                    finish();
                } else {
                    searchView.onActionViewCollapsed();
                }
                return;
            }
            lastSearchQuery = null;
            finish();
        } catch (Exception unused) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_video_selection_activity);
        if (getIntent().getExtras() != null) {
            sourceType = getIntent().getStringExtra(AppConstants.KEY_TYPE);
            // matches tests the whole string as a regular expression, so the video_type extra is
            // read only for that one type.
            if (sourceType.matches(AppConstants.TYPE_WITH_VIDEO_TYPE)) {
                videoType = getIntent().getStringExtra("video_type");
            }
        }
        initViews();
        setClickListeners();
        if (AppPaths.needsPermissionCheck()) {
            checkPermissionAndLoad();
        } else {
            loadVideos();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // Keeps the inner search field; the load callback and onItemAction read its text to learn
        // the current query.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setTextSize(15.0f);
        searchView.setQueryHint(getResources().getString(R.string.search_here));
        searchView.setOnQueryTextListener(this);
        // An absent or empty saved query just focuses the field; otherwise setQuery with submit
        // true sends the text through the query listener, so the filter is applied again.
        if (lastSearchQuery == null || lastSearchQuery.isEmpty()) {
            searchView.requestFocus();
        } else {
            searchView.setQuery(lastSearchQuery, true);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home acts like back. The search item is consumed, and below Lollipop it calls
        // onSearchRequested. The three app items go to AppController, and any other id is left to
        // the superclass.
        if (itemId != android.R.id.home) {
            if (itemId != R.id.search) {
                switch (itemId) {
                    case R.id.action_moreapp:
                        AppController.showMoreApps(this);
                        return true;
                    case R.id.action_rate:
                        AppController.rateApp(this);
                        return true;
                    case R.id.action_share:
                        AppController.shareApp(this);
                        return true;
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                onSearchRequested();
                return true;
            } else {
                return true;
            }
        } else {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every change of the text refilters; any exception is swallowed, and true is returned in
        // both cases to mark the event handled.
        try {
            searchVideos(newText);
            return true;
        } catch (Exception unused) {
            return true;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            searchVideos(query);
            searchView.clearFocus();
            return true;
        } catch (Exception unused) {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.handleResult(requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // While a search is active the position refers to the filtered list, so the item is also removed from the full list.
    @Override
    public void onItemAction(int position) {
        if (videoAdapter == null) {
            return;
        }
        // With a blank search box the adapter shows allVideos itself, so the position indexes
        // that list directly.
        if (searchEditText.getText().toString().trim().isEmpty()) {
            // Deleting row 2 of 5 removes it here, then rebinds rows from 2 onward so the items
            // that moved up get their new positions.
            allVideos.remove(position);
            videoAdapter.notifyItemRemoved(position);
            videoAdapter.notifyItemRangeChanged(position, allVideos.size());
            if (allVideos.size() > 0) {
                mainContentLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                return;
            }
            mainContentLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Positions in the filtered list differ from those in allVideos, so the item is looked up
        // there by id; for example, filtered position 0 may be index 7 in the full list.
        if (containsVideo(allVideos, filteredVideos.get(position).getId())) {
            int index = indexOfVideo(allVideos, filteredVideos.get(position).getId());
            if (index != -1) {
                allVideos.remove(index);
            }
        }
        filteredVideos.remove(position);
        videoAdapter.notifyItemRemoved(position);
        videoAdapter.notifyItemRangeChanged(position, filteredVideos.size());
        // An empty filtered result shows the no-data layout even if allVideos still has items.
        if (filteredVideos.size() != 0) {
            mainContentLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            return;
        }
        mainContentLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    public void searchVideos(CharSequence text) {
        // The raw input is stored while filtering uses the trimmed, lower-cased form: "  Cat " is
        // saved as typed and filtered as "cat". A blank query puts the full list back in the
        // adapter.
        String query = text.toString().trim().toLowerCase();
        lastSearchQuery = text.toString();
        clearFilteredVideos();
        if (!query.isEmpty()) {
            filterVideos(query);
        } else if (videoAdapter != null) {
            videoAdapter.setVideos(allVideos);
        }
    }

    public void showVideos(ArrayList<VideoItem> videos) {
        // A null list and an empty list both show the no-data layout and leave any earlier adapter
        // as it was.
        if (videos == null) {
            mainContentLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else if (videos.size() > 0) {
            videoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            videoRecyclerView.setHasFixedSize(true);
            videoRecyclerView.addItemDecoration(new DividerItemDecoration(this));
            // Each non-empty call builds a new adapter around the given list itself; this activity
            // receives both the delete and the selection callbacks from it.
            videoAdapter = new SavedVideoAdapter(videos, this, sourceType);
            videoAdapter.setDeleteListener(this);
            videoAdapter.setActionListener(this);
            if (!videoType.isEmpty()) {
                videoAdapter.setVideoType(videoType);
            }
            videoRecyclerView.setAdapter(videoAdapter);
            mainContentLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            mainContentLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear scan by id; an exception while reading any item ends the scan as not found.
     */
    private boolean containsVideo(ArrayList<VideoItem> list, long id) {
        for (int i = 0; i < list.size(); i++) {
            try {
                if (list.get(i).getId() == id) {
                    return true;
                }
            } catch (Exception unused) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onVideoSelected(VideoItem video) {
        // Returns the chosen video as the parcelable extra "video" with RESULT_OK, then closes.
        Intent intent = new Intent();
        intent.putExtra("video", video);
        setResult(RESULT_OK, intent);
        finish();
    }

    class PermissionResultHandler implements PermissionListener {
        PermissionResultHandler() {
        }

        @Override
        public void onGranted() {
            loadVideos();
        }

        @Override
        public void onDenied() {
            finish();
        }
    }

    /**
     * Index of the first item with the id, or -1 when none matches or reading an item throws.
     */
    private int indexOfVideo(ArrayList<VideoItem> list, long id) {
        for (int i = 0; i < list.size(); i++) {
            try {
                if (list.get(i).getId() == id) {
                    return i;
                }
            } catch (Exception unused) {
                return -1;
            }
        }
        return -1;
    }
}
