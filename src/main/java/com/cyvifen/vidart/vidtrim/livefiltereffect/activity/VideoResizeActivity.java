/*
 * Picks output dimensions for one video while previewing it with ExoPlayer. videoSize reads the
 * display size once into sourceSize. That value sets both bars' maxima and starting values, and
 * later lets save reject an unchanged size. The seek listeners receive this activity and can reach
 * the bars through the four getters. save rounds the chosen size down to even numbers, rejects
 * zero and unchanged sizes, pauses playback, and then sends the new size, the source size and the
 * input details with the resize operation. The player pauses in onPause and is released in
 * onDestroy.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.media.video.editor.model.item.VideoItem;

import java.io.File;

/**
 * Plays the chosen video under a width and a height bar that keep the source ratio (the two seek
 * listeners); save sends the chosen size to VideoProgressActivity (OP_RESIZE).
 */
public class VideoResizeActivity extends AppCompatActivity {

    SimpleExoPlayer player;
    boolean playWhenReady = true;
    SeekBar widthSeekBar, heightSeekBar;
    TextView widthText, heightText;
    VideoItem video;
    /**
     * Display size as {width, height}, or {0, 0} when the metadata could not be read.
     */
    int[] sourceSize;

    /**
     * Display width and height of a video (rotation 90/270 swaps them, as ffmpeg rotates before
     * scaling); {0, 0} when unknown.
     */
    static int[] videoSize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A missing key gives parseInt a null, which throws and lands in the {0, 0} fallback.
            int w = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            retriever.release();
            // Example: a 1920x1080 clip tagged with rotation 90 returns {1080, 1920}.
            return "90".equals(rotation) || "270".equals(rotation) ? new int[]{h, w} : new int[]{w, h};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    /**
     * Progress is the pixel value itself, because each bar's max is the source dimension.
     */
    int getSelectedWidth() {
        return widthSeekBar.getProgress();
    }

    int getSelectedHeight() {
        return heightSeekBar.getProgress();
    }

    int getMaxWidth() {
        return widthSeekBar.getMax();
    }

    int getMaxHeight() {
        return heightSeekBar.getMax();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_resize_activity);
        video = getIntent().getParcelableExtra("video");
        widthSeekBar = findViewById(R.id.width_seek_bar);
        heightSeekBar = findViewById(R.id.height_seek_bar);
        widthText = findViewById(R.id.width_text);
        heightText = findViewById(R.id.height_text);
        sourceSize = videoSize(video.getPath());
        // Both bars start at the source size; an unknown size leaves them at 0 of 100.
        boolean known = sourceSize[0] > 0 && sourceSize[1] > 0;
        // With an unknown size both bars start at 0, so save keeps rejecting until both have been
        // moved.
        widthSeekBar.setMax(known ? sourceSize[0] : 100);
        heightSeekBar.setMax(known ? sourceSize[1] : 100);
        widthSeekBar.setProgress(sourceSize[0]);
        heightSeekBar.setProgress(sourceSize[1]);
        widthText.setText("" + sourceSize[0]);
        heightText.setText("" + sourceSize[1]);
        widthSeekBar.setOnSeekBarChangeListener(new VideoResizeWidthSeekListener(this));
        heightSeekBar.setOnSeekBarChangeListener(new VideoResizeHeightSeekListener(this));
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.save_btn).setOnClickListener(v -> save());

        ((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(new VideoResizeAudioFocusListener(this),
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // Playback starts once prepared, because playWhenReady is true here.
        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.player_view)).setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(video.getPath()))));
        player.setPlayWhenReady(playWhenReady);
        player.prepare();
    }

    private void save() {
        // Rounded down to even sizes, which the yuv420p encoders need.
        int width = getSelectedWidth() & ~1, height = getSelectedHeight() & ~1;
        // Example: bars at 1279x721 give 1278x720. A bar left at 1 becomes 0 and is rejected here.
        if (width == 0 || height == 0) {
            AppPaths.showToast(this, getString(R.string.width_height_error));
        } else if (width == sourceSize[0] && height == sourceSize[1]) {
            AppPaths.showToast(this, getString(R.string.same_width_height_error));
        } else {
            // Paused before the name dialog, so the preview does not keep playing behind it.
            player.setPlayWhenReady(false);
            OutputNameDialog.show(this, video.getName(), R.drawable.ic_resize, name -> {
                Intent intent = new Intent(this, VideoProgressActivity.class);
                intent.putExtra("file_name", name);
                intent.putExtra("input_file_path", video.getPath());
                intent.putExtra("video_duration", video.getDuration());
                intent.putExtra("width", width);
                intent.putExtra("height", height);
                // These are the rotation-adjusted display sizes from videoSize, not the stored
                // frame size.
                intent.putExtra("original_width", sourceSize[0]);
                intent.putExtra("original_height", sourceSize[1]);
                intent.putExtra(AppConstants.EXTRA_OPERATION, AppConstants.OP_RESIZE);
                startActivity(intent);
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing in this class sets playback back to true on return, so the preview stays paused.
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player; nothing may use it after this.
        player.release();
    }
}
