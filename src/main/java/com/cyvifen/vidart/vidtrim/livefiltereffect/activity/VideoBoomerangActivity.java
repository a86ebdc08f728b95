/*
 * Previews a recorded clip in ExoPlayer and, through a confirm dialog, passes the clip to
 * BoomerangVideoProgressActivity with a chosen file name. onCreate reads the path, title and
 * duration extras, then initViews builds the player. The player requests transient audio focus and
 * rewinds and pauses when playback ends. The player and playWhenReady are shared with
 * AudioFocusListener, which pauses playback on focus loss. Leaving by back deletes the clip file,
 * leaving through the dialog keeps it, and onDestroy releases the player and abandons focus.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ui.PlayerView;
import com.cyvifen.vidart.vidtrim.View.CustomEditText;
import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import app.ffmpeg.args.AppPaths;

import java.io.File;
import java.io.IOException;

public class VideoBoomerangActivity extends AppCompatActivity {

    String videoPath;
    String title;
    private AudioManager audioManager;
    /**
     * The wanted play state. It is kept across releasePlayer so a rebuilt player resumes the same
     * way, and initViews starts it at true.
     */
    boolean playWhenReady;
    SimpleExoPlayer player;
    private DataSource.Factory mediaDataSourceFactory;

    RelativeLayout boomerangButton;
    ImageView backArrow;
    /**
     * Clip length in milliseconds from the intent, or 0 when the extra is missing. It is only
     * passed on to the progress activity.
     */
    int videoDuration;
    /**
     * Created with the activity, before onCreate. The same instance requests and abandons focus,
     * because abandonAudioFocus matches the request by its listener.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(VideoBoomerangActivity.this);

    @SuppressLint("WrongConstant")
    private void initViews() {
        // audioManager and mediaDataSourceFactory must be set before initPlayer, which uses both.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), bandwidthMeter);
        boomerangButton = findViewById(R.id.boomrang_fl_btn);
        backArrow = findViewById(R.id.back_arrow);
        initPlayer();
    }

    private void showConfirmDialog() {


        Dialog dialog = new Dialog(VideoBoomerangActivity.this, R.style.CustomDialogStyle);
        dialog.setContentView(R.layout.layout_confirm_dialog);
        // Touches outside do not close the dialog. The cancel button, the cancel image and an OK
        // with a name do.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        CustomTextView okButton = dialog.findViewById(R.id.ok_btn);
        CustomTextView cancelButton = dialog.findViewById(R.id.cancel_btn);
        CustomEditText customEditText = dialog.findViewById(R.id.file_name);
        CustomTextView customEditText_error = dialog.findViewById(R.id.error_message_text);
        customEditText.setText(AppPaths.formatFileName(getResources().getString(R.string.app_name)));
        ImageView convertImage = dialog.findViewById(R.id.convert_image);

        convertImage.setImageResource(R.drawable.ic_boomerang);

        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        okButton.setOnClickListener(view -> {
            String file_name = customEditText.getText().toString();

            // An empty name shows the error and leaves the dialog open.
            if (file_name.isEmpty()) {
                customEditText_error.setVisibility(View.VISIBLE);
                AppPaths.showFieldError(customEditText, customEditText_error);
            } else {
                // The clip file is not deleted on this path, so the progress activity can read it
                // from input_file_path. The finish call then leads to onDestroy, which releases
                // the player.
                dialog.dismiss();
                Intent intent = new Intent(this, BoomerangVideoProgressActivity.class);
                intent.putExtra(app.ffmpeg.args.AppConstants.EXTRA_SOURCE, "boomerang_video");
                intent.putExtra("file_name", file_name);
                intent.putExtra("input_file_path", videoPath);
                intent.putExtra("video_duration", videoDuration);
                startActivity(intent);
                finish();
            }
        });
        cancelButton.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }


    private void releasePlayer() {
        if (player != null) {
            // The state is read before release so initPlayer can restore it. player is set to null
            // so a second call, as from onBackPressed and then onDestroy, does nothing.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }


    private void initPlayer() {
        if (player == null) {
            // Focus is requested before the player is built. AUDIOFOCUS_GAIN_TRANSIENT asks for
            // focus for a short playback.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            PlayerView playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            player = new SimpleExoPlayer.Builder(VideoBoomerangActivity.this).setTrackSelector(new DefaultTrackSelector(VideoBoomerangActivity.this)).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);
            // Set before prepare, so with true the clip plays as soon as it is ready.
            player.setPlayWhenReady(playWhenReady);
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(
                    mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(videoPath)));
            player.prepare(videoSource);

            try {
                // The extractor only opens the file. Nothing is read from it, and it is released
                // at once.
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(videoPath);
                extractor.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Each state change while play is wanted asks for focus again, so pressing play after
            // a focus loss regains it.
            if (playWhenReady)
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            // At the end the clip is rewound and paused, so the next play starts from the
            // beginning.
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }
    }

    private void setupClickListeners() {
        // The back arrow goes through onBackPressed, so it also deletes the clip.
        backArrow.setOnClickListener(view -> onBackPressed());

        boomerangButton.setOnClickListener(view -> {
            // Playback is paused before the dialog so the clip does not keep playing behind it.
            // The null check covers a player that was already released.
            if (player != null) player.setPlayWhenReady(false);
            showConfirmDialog();
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving by back deletes the clip, so a discarded recording does not stay on disk.
        if (videoPath != null) {
            File file = new File(videoPath);
            if (file.exists())
                file.delete();
        }
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving other than by back (finish, rotation, the system) releases the player too.
        releasePlayer();
        // audioManager is set in initViews during onCreate, so it is non-null here after a normal
        // start.
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_boomerang_activity);
        // VideoBoomerangTakeActivity sends all three extras. Without extras, videoPath stays null
        // and videoDuration stays 0.
        if (getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("video_title");
            videoPath = getIntent().getStringExtra("video_path");
            videoDuration = getIntent().getExtras().getInt("video_duration", 0);
        }
        // Views are bound first, since setupClickListeners uses boomerangButton and backArrow.
        initViews();
        setupClickListeners();
    }

}
