package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.AppConstants;
import app.media.adapter.FolderAdapter;
import app.media.adapter.SongAdapter;
import app.media.video.editor.model.item.VideoItem;

/**
 * The tools' video picker: the device's video folders, then the videos of the tapped folder. A
 * tapped video opens the screen of the feature this picker was started with; the list button
 * shows all videos as one list in VideoSelectionActivity, whose rows open the same screens.
 */
public class PicsSelectActivity extends AppCompatActivity {

    ImageView backArrow;
    TextView listButton, noDataText;
    RecyclerView folderRecyclerView, videoRecyclerView;
    FolderAdapter videoAdapter;
    /**
     * Sent under EXTRA_FEATURE by the home screen and under MODE_KEY (MODE_PICS) by the combine
     * screen; all keys hold the same name, so one read covers both.
     */
    String feature = "";
    // "4", "3", "2h" or "2v" from the combine screen, passed on; null for the other tools.
    String videoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pics_select_activity);
        // With no extras, feature keeps its "" default and videoType stays null.
        if (getIntent().getExtras() != null) {
            feature = getIntent().getStringExtra(AppConstants.EXTRA_FEATURE);
            videoType = getIntent().getStringExtra("video_type");
        }
        backArrow = findViewById(R.id.pics_back_arrow);
        listButton = findViewById(R.id.pics_list_button);
        noDataText = findViewById(R.id.pics_no_data);
        folderRecyclerView = findViewById(R.id.pics_folder_recycler);
        videoRecyclerView = findViewById(R.id.pics_video_recycler);
        backArrow.setOnClickListener(view -> onBackPressed());
        listButton.setOnClickListener(view -> startActivity(new Intent(this, VideoSelectionActivity.class)
                .putExtra(AppConstants.KEY_TYPE, feature).putExtra("video_type", videoType)));
        showFolders();
    }

    /**
     * SongAdapter reads the folders from MediaStore and selects the first; with no videos (or none
     * readable) nothing is selected and only the empty text shows.
     */
    private void showFolders() {
        // The selection is cleared first, so the null check below tells whether SongAdapter's
        // constructor selected a folder, not a leftover from an earlier visit.
        AppController.getInstance().setSelectedBucketId(null);
        SongAdapter folderAdapter = new SongAdapter(this);
        if (AppController.getInstance().getSelectedBucketId() == null) {
            noDataText.setVisibility(View.VISIBLE);
            // Neither adapter is set up then, and videoAdapter stays null; with no folder
            // listener, no tap can reach showVideos.
            return;
        }
        // videoAdapter is assigned a few lines below, before any tap can arrive, so this listener
        // finds it set.
        folderAdapter.setListener((v, item) -> showVideos(true));
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        folderRecyclerView.setAdapter(folderAdapter);
        // showVideos calls notifyDataSetChanged on this adapter each time the grid opens.
        videoAdapter = new FolderAdapter(this);
        videoAdapter.setListener((v, item) -> openFeature((VideoItem) item));
        videoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        videoRecyclerView.setAdapter(videoAdapter);
    }

    // Swaps the folder list for the grid of the selected folder's videos, or back.
    private void showVideos(boolean show) {
        if (show) {
            // The refresh happens only when showing; going back leaves the grid's data as it is.
            videoAdapter.notifyDataSetChanged();
        }
        folderRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        videoRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Each screen gets the video as "video" and the feature under the key it reads. CAMERA_PICKER
     * names no tool, so its picks open nothing.
     */
    private void openFeature(VideoItem video) {
        Intent intent;
        // String.matches treats each constant as a regular expression and must match the whole
        // feature string, so this is a regex test rather than equals.
        if (feature.matches(AppConstants.CUT) || feature.matches(AppConstants.OMIT) || feature.matches(AppConstants.EXTRACT_FRAME)) {
            intent = new Intent(this, VideoCutActivity.class).putExtra(AppConstants.MODE_EXTRA, feature);
        } else if (feature.matches(AppConstants.CONVERT) || feature.matches(AppConstants.VIDEO_TO_AUDIO)) {
            intent = new Intent(this, VideoConvertActivity.class).putExtra(AppConstants.MODE_KEY, feature);
        } else if (feature.matches(AppConstants.SPLIT) || feature.matches(AppConstants.SPEED) || feature.matches(AppConstants.VOLUME)) {
            intent = new Intent(this, VideoSplitActivity.class).putExtra(AppConstants.KEY_TYPE, feature);
        } else if (feature.matches(AppConstants.RESIZE)) {
            // Resize, rotate and effects get no feature extra, because the target screen is itself
            // the feature.
            intent = new Intent(this, VideoResizeActivity.class);
        } else if (feature.matches(AppConstants.CREATE_GIF)) {
            intent = new Intent(this, VideoCreateGifActivity.class).putExtra(AppConstants.MODE_EXTRA, feature);
        } else if (feature.matches(AppConstants.ROTATE)) {
            intent = new Intent(this, VideoRotateActivity.class);
        } else if (feature.matches(AppConstants.VIDEO_EFFECT)) {
            intent = new Intent(this, VideoEffectsActivity.class);
        } else if (feature.matches(AppConstants.MUTE) || feature.matches(AppConstants.REVERSE) || feature.matches(AppConstants.VIDEO_THUMBNAIL)
                || feature.matches(AppConstants.COMBINE_VIDEO) || feature.matches(AppConstants.MIRROR_EFFECT) || feature.matches(AppConstants.BLACK_WHITE)) {
            // Only this branch passes video_type on.
            intent = new Intent(this, VideoMuteActivity.class).putExtra(AppConstants.FEATURE_TYPE_KEY, feature).putExtra("video_type", videoType);
        } else {
            return;
        }
        // The video goes as a parcelable under "video", the key VideoDuetActivity and
        // VideoEffectsActivity read.
        startActivity(intent.putExtra("video", video));
    }

    @Override
    public void onBackPressed() {
        // Back from the grid returns to the folder list; only from the list does it leave the
        // screen.
        if (videoRecyclerView.getVisibility() == View.VISIBLE) {
            showVideos(false);
        } else {
            super.onBackPressed();
        }
    }
}
