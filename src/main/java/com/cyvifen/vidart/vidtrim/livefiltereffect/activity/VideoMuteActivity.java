/*
 * Previews one chosen video in an ExoPlayer and, once the user confirms an output file name,
 * passes the job to VideoProgressActivity. onCreate reads the feature type, the VideoItem and, for
 * COMBINE_VIDEO only, a video type from the intent. It then runs initViews, initPlayer,
 * setClickListeners and showConfirmDialog in that order. The player needs the audio manager and
 * data source factory set up first, and the dialog must exist before the action button can show
 * it. The feature type picks both the action button's label and the dialog's icon.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.cyvifen.vidart.vidtrim.View.CustomEditText;
import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.media.video.editor.model.item.VideoItem;
import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;

import java.io.IOException;

/**
 * Holds the player, the audio manager and the dialog as state shared by the lifecycle callbacks,
 * the click listeners and the inner PlaybackListener.
 */
public class VideoMuteActivity extends AppCompatActivity {

    ImageView backArrow;
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * Stays empty unless the feature type is COMBINE_VIDEO, and is forwarded to
     * VideoProgressActivity only in that case.
     */
    String videoType = "";
    SimpleExoPlayer player;
    /**
     * Set to true in initViews, refreshed from the player's last state by releasePlayer, and
     * applied to each new player by initPlayer.
     */
    boolean playWhenReady;
    String featureType;
    /**
     * Built once by showConfirmDialog and shown only by the action button; its OK and cancel
     * handlers dismiss it.
     */
    Dialog confirmDialog;
    /**
     * The same listener instance is used for every focus request and for abandonAudioFocus in
     * onDestroy, so the request being released matches the one made.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new VideoMuteAudioFocusListener(this);
    private AudioManager audioManager;
    /**
     * Read from the "video" extra; its path feeds the player and the result intent, its name the
     * default file name, and its duration is forwarded.
     */
    VideoItem videoItem;
    CustomTextView buttonText;
    RelativeLayout muteButton;

    /**
     * Initializes the views and the media data source factory.
     */
    @SuppressLint("WrongConstant")
    private void initViews() {

        // Must be set before initPlayer runs, because initPlayer requests audio focus through it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        playWhenReady = true;

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // initPlayer uses this factory to read the video; the string is the application-name part
        // of the user agent.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), bandwidthMeter);

        buttonText = findViewById(R.id.button_text);
        muteButton = findViewById(R.id.mute_btn);
        backArrow = findViewById(R.id.back_arrow);

        // String.matches treats each AppConstants value as a regular expression that must match
        // the whole type. The first match in the chain wins, and a type not listed leaves the
        // layout's default label.
        if (featureType.matches(AppConstants.MUTE)) {
            buttonText.setText(getResources().getString(R.string.mute));
        }

        else if (featureType.matches(AppConstants.VIDEO_THUMBNAIL)) {
            buttonText.setText(getResources().getString(R.string.video_thumbnail));
        }

        else if (featureType.matches(AppConstants.COMBINE_VIDEO)) {
            buttonText.setText(getResources().getString(R.string.combine_video));
        }

        else if (featureType.matches(AppConstants.MIRROR_EFFECT)) {
            buttonText.setText(getResources().getString(R.string.mirror_effect));
        }

        else if (featureType.matches(AppConstants.REVERSE_VIDEO)) {
            buttonText.setText(getResources().getString(R.string.reverse_video));
        }

        else if (featureType.matches(AppConstants.BLACK_WHITE)) {
            buttonText.setText(getResources().getString(R.string.black_white));
        }
    }

    /**
     * Releases the player from memory.
     */
    private void releasePlayer() {
        if (player != null) {
            // Saves the play state before release so that a later initPlayer resumes the same way.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            // Clearing the field lets initPlayer's null check build a fresh player and turns a
            // second release into a no-op.
            player = null;
        }
    }

    private void setClickListeners() {

        // Goes through onBackPressed so the player is released before the activity closes.
        backArrow.setOnClickListener(v -> onBackPressed());

        muteButton.setOnClickListener(v -> {

            // Pauses first so the video does not keep playing behind the dialog; neither dialog
            // button resumes it.
            if (player != null) player.setPlayWhenReady(false);

            // The dialog is read at click time; showConfirmDialog already built it at the end of
            // onCreate.
            confirmDialog.show();
        });
    }

    /**
     * Loads and initializes the exoplayer.
     */
    private void initPlayer() {

        // Builds a player only when none exists, so repeated calls do not create a second one.
        if (player == null) {

            // Request transient audio focus on the music stream
            audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            PlayerView playerView = findViewById(R.id.player_view);

            playerView.requestFocus();

            DefaultTrackSelector trackSelector = new DefaultTrackSelector();

            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new PlaybackListener());
            playerView.setPlayer(player);
            // Applies the saved state: true on first launch (from initViews), or whatever
            // releasePlayer last recorded.
            player.setPlayWhenReady(playWhenReady);

            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoItem.getPath())));
            // Starts loading; because playWhenReady was set before prepare, playback begins as
            // soon as enough is buffered.
            player.prepare(mediaSource);

            try {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(videoItem.getPath());
                extractor.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Class to listen video playback events
     */
    class PlaybackListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            //Add focus if playing
            if (playWhenReady) {
                // Runs on every state change reported while playWhenReady is true, so focus is
                // requested again after each resume, not just once.
                audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            // Playback ended: rewind and pause
            if (playbackState == Player.STATE_ENDED) {
                // At the end the preview rewinds to the start and stays paused instead of looping.
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
        @Override
        public void onSeekProcessed() {

        }
        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }
        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }
        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }
        @Override
        public void onPositionDiscontinuity(int reason) {
        }
        @Override
        public void onLoadingChanged(boolean loading) {
        }
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }
    }


    public void showConfirmDialog() {
        // Creates a new dialog on each call; onCreate calls it once.
        confirmDialog = new Dialog(this, R.style.CustomDialogStyle);
        confirmDialog.setContentView(R.layout.layout_confirm_dialog);
        if (confirmDialog.getWindow() != null)
            confirmDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        CustomEditText customEditText = confirmDialog.findViewById(R.id.file_name);
        TextView okBtn = confirmDialog.findViewById(R.id.ok_btn);
        TextView cancelBtn = confirmDialog.findViewById(R.id.cancel_btn);
        CustomTextView errorMessageText = confirmDialog.findViewById(R.id.error_message_text);

        // Pre-fills the output name from AppPaths.formatFileName applied to the source video's
        // name.
        customEditText.setText(AppPaths.formatFileName(videoItem.getName()));

        ImageView imageView = confirmDialog.findViewById(R.id.convert_image);

        // Uses the same whole-string regex chain as initViews, here to pick the dialog icon.
        if (featureType.matches(AppConstants.MUTE)) {
            imageView.setImageResource(R.drawable.ic_mute);
        }

        else if (featureType.matches(AppConstants.VIDEO_THUMBNAIL)) {
            imageView.setImageResource(R.drawable.ic_video_thumb);
        }

        else if (featureType.matches(AppConstants.COMBINE_VIDEO)) {
            imageView.setImageResource(R.drawable.ic_combine_video);
        }

        else if (featureType.matches(AppConstants.MIRROR_EFFECT)) {
            imageView.setImageResource(R.drawable.ic_mirror_effect);
        }

        else if (featureType.matches(AppConstants.REVERSE_VIDEO)) {
            imageView.setImageResource(R.drawable.ic_reverse);
        }

        else if (featureType.matches(AppConstants.BLACK_WHITE)) {
            imageView.setImageResource(R.drawable.ic_black_white);
        }

        confirmDialog.findViewById(R.id.cancel_image).setOnClickListener(v -> confirmDialog.dismiss());
        okBtn.setOnClickListener(v -> {

            // Only a fully empty field is rejected; a name of spaces passes through to the next
            // screen.
            if (customEditText.getText().toString().isEmpty()) {
                errorMessageText.setVisibility(View.VISIBLE);
                AppPaths.showFieldError(customEditText, errorMessageText);
            }

            else {
                confirmDialog.dismiss();
                // VideoProgressActivity receives the input path, the chosen name, the duration and
                // the feature type. This activity is not finished, so it stays on the back stack.
                Intent i = new Intent(VideoMuteActivity.this, VideoProgressActivity.class);
                i.putExtra("input_file_path", videoItem.getPath());
                i.putExtra("file_name", customEditText.getText().toString());
                i.putExtra("video_duration", videoItem.getDuration());
                // Mirrors the condition in onCreate that filled videoType.
                if (featureType.matches(AppConstants.COMBINE_VIDEO)) {
                    i.putExtra("video_type", videoType);
                }
                i.putExtra(AppConstants.FEATURE_TYPE_KEY, featureType);
                startActivity(i);
            }
        });
        cancelBtn.setOnClickListener(v -> confirmDialog.dismiss());
    }

    @Override
    public void onBackPressed() {
        // Releases before super so the player is stopped before the activity finishes.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_mute_preview_activity);

        if(getIntent().getExtras() != null) {
            featureType = getIntent().getStringExtra(AppConstants.FEATURE_TYPE_KEY);
            videoItem = getIntent().getParcelableExtra("video");
            if (featureType.matches(AppConstants.COMBINE_VIDEO)) {
                videoType = getIntent().getStringExtra("video_type");
            }
        }

        // initViews must come first: it sets audioManager and the data source factory that
        // initPlayer needs.
        initViews();
        initPlayer();
        setClickListeners();
        // Only builds and wires the dialog; it is first shown from the action button.
        showConfirmDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // Pauses but keeps the player and its position; this activity has no onResume that
            // restarts it.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving other than by back (finish, rotation, the system) releases the player too.
        releasePlayer();
        // Gives up focus with the same listener that requested it.
        audioManager.abandonAudioFocus(audioFocusChangeListener);
    }
}
