/*
 * Previews one video and collects the input for one of three operations, chosen by the intent's
 * type extra: a split point, a playback speed or a volume factor. onCreate reads the type and the
 * video, then runs setupViews, initializePlayer, setupListeners and setupConfirmDialog in that
 * order, each using fields set by the ones before it. The action button checks the chosen value
 * and opens the confirm dialog. The dialog's OK button starts VideoProgressActivity with the
 * video's path and duration, the value, the file names and the type. Playback pauses in onPause,
 * and the player is released on back or in onDestroy.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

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
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import app.media.video.editor.model.item.VideoItem;
import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;

import java.io.IOException;

public class VideoSplitActivity extends AppCompatActivity {
    /**
     * Null before initializePlayer and after releasePlayer.
     */
    SimpleExoPlayer player;
    /**
     * Play or pause state carried across player rebuilds: releasePlayer saves it from the player
     * and initializePlayer applies it. setupViews sets it to true so the preview starts playing.
     */
    boolean playWhenReady;
    RelativeLayout splitNowButton;
    ImageView backArrow;
    CustomTextView speedText;
    CustomTextView maxValueText;
    CustomTextView minValueText;
    CustomTextView buttonText;
    CustomTextView selectRangeText;
    SeekBar rangeSeekBar;
    SeekBar speedSeekBar;
    /**
     * Built once in setupConfirmDialog and shown again on each accepted button press.
     */
    Dialog confirmDialog;
    /**
     * Speed or volume factor sent to the next screen; it defaults to 1.0, and a value of 0 blocks
     * the speed operation.
     */
    float playbackValue = 1.0f;
    /**
     * Type extra, compared with matches against TYPE_SPLIT, TYPE_SPEED and TYPE_VOLUME; it must be
     * present, because setupViews calls matches on it straight away.
     */
    String operationType;
    /**
     * Read from the "video" extra; setupViews, initializePlayer and setupConfirmDialog all read
     * it, so it must be present.
     */
    VideoItem selectedVideo;
    private AudioManager audioManager;
    /**
     * Created in setupViews and used by initializePlayer for the media source, which is one reason
     * setupViews must run first.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * The same object is passed to every focus request and to abandonAudioFocus in onDestroy, so
     * the abandon matches the requests.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new VideoSplitAudioFocusListener(this);
    /**
     * Chosen split point, in the units of the video's duration, which is the range bar's maximum.
     * The button refuses 0, meaning nothing chosen, and refuses a value equal to the duration.
     */
    int splitDurationInt = 0;

    private void setupViews() {
        // Fetched first because initializePlayer and the player listener request focus through it.
        audioManager =
                (AudioManager) getSystemService(AUDIO_SERVICE);

        playWhenReady = true;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The factory gets the bandwidth meter as its transfer listener.
        dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), bandwidthMeter);

        maxValueText = findViewById(R.id.max_value);
        minValueText = findViewById(R.id.min_value);
        buttonText = findViewById(R.id.button_text);
        rangeSeekBar = findViewById(R.id.range_seek_bar);
        speedSeekBar = findViewById(R.id.speed_seek_bar);
        backArrow = findViewById(R.id.back_arrow);
        selectRangeText = findViewById(R.id.select_range);
        speedText = findViewById(R.id.speed_text);
        splitNowButton = findViewById(R.id.split_now_btn);
        // The maximum label formats the duration divided by 1000 with integer division; for
        // example, 65500 gives 65.
        maxValueText.setText(AppPaths.formatDuration(this, selectedVideo.getDuration() / 1000));
        // Each branch shows only its own controls: split uses the range bar with min and max
        // labels, while speed and volume share speedSeekBar and speedText with different starting
        // labels. A type matching none of the three leaves the layout's defaults.
        if (operationType.matches(AppConstants.TYPE_SPLIT)) {
            buttonText.setText(getResources().getString(R.string.split));
            speedText.setVisibility(View.GONE);
            selectRangeText.setText(getResources().getString(R.string.select_range));
            maxValueText.setVisibility(View.VISIBLE);
            minValueText.setVisibility(View.VISIBLE);
            // The range bar runs from 0 to the video's duration, so its progress is in the
            // duration's units.
            rangeSeekBar.setMax(selectedVideo.duration);
            speedSeekBar.setVisibility(View.GONE);
        } else if (operationType.matches(AppConstants.TYPE_SPEED)) {
            buttonText.setText(getResources().getString(R.string.speed));
            selectRangeText.setText(getResources().getString(R.string.only_speed));
            rangeSeekBar.setVisibility(View.GONE);
            speedSeekBar.setVisibility(View.VISIBLE);
            speedText.setVisibility(View.VISIBLE);
            speedText.setText("1x");
            maxValueText.setVisibility(View.GONE);
            minValueText.setVisibility(View.GONE);
        } else if (operationType.matches(AppConstants.TYPE_VOLUME)) {
            buttonText.setText(getResources().getString(R.string.volume));
            selectRangeText.setText(getResources().getString(R.string.volume));
            rangeSeekBar.setVisibility(View.GONE);
            speedSeekBar.setVisibility(View.VISIBLE);
            speedText.setVisibility(View.VISIBLE);
            speedText.setText("1.0");
            maxValueText.setVisibility(View.GONE);
            minValueText.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the current play or pause state before release so the next initializePlayer resumes
     * the same way. Clearing the field lets a later call build a new player and makes repeat calls
     * do nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    private void setupListeners() {
        backArrow.setOnClickListener(view -> onBackPressed());
        // Both bars get listeners that are handed this activity; the speed bar also serves the
        // volume type.
        speedSeekBar.setOnSeekBarChangeListener(
                new VideoSplitSpeedSeekListener(this));

        rangeSeekBar.setOnSeekBarChangeListener(new VideoSplitSeekListener(this));

        // Checks the value for the current type before confirming. Split needs a point strictly
        // between 0 and the video's duration, so with 10000 both 0 and 10000 are refused with a
        // message. Speed refuses 0, and volume has no check. Playback pauses before the dialog
        // shows so the preview doesn't run behind it.
        splitNowButton.setOnClickListener(view -> {
            if (operationType.matches(AppConstants.TYPE_SPLIT)) {
                if (splitDurationInt == 0) {
                    AppPaths.showMessage(this, getResources().getString(R.string.output_split_value_error));
                } else if (splitDurationInt == selectedVideo.getDuration()) {
                    AppPaths.showMessage(this, getResources().getString(R.string.error_omit_end));
                } else {
                    if (player != null)
                        player.setPlayWhenReady(false);
                    confirmDialog.show();
                }
            } else if (operationType.matches(AppConstants.TYPE_SPEED)) {
                if (playbackValue == 0) {
                    AppPaths.showMessage(this, getResources().getString(R.string.output_speed_value_error));
                } else {
                    if (player != null)
                        player.setPlayWhenReady(false);
                    confirmDialog.show();
                }
            } else if (operationType.matches(AppConstants.TYPE_VOLUME)) {
                if (player != null)
                    player.setPlayWhenReady(false);
                confirmDialog.show();
            }
        });
    }

    /**
     * Acts only on state changes; the other callbacks are empty.
     */
    class PlayerEventListener implements Player.EventListener {
        PlayerEventListener() {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Each report with play-when-ready true requests transient focus again, not only the
            // first one.
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            // Playback ended: rewind and pause.
            if (playbackState == Player.STATE_ENDED) {
                // Returns to the start paused, so pressing play replays the video instead of
                // staying at the end.
                player.seekTo(0L);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {

        }
    }

    private void initializePlayer() {
        // Builds only when no player exists, so calling it with a live player does nothing.
        if (player == null) {
            // Focus is requested before the player is built, with the same transient gain the
            // state listener uses.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            PlayerView playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this)).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new VideoSplitActivity.PlayerEventListener());
            playerView.setPlayer(player);
            // playWhenReady is applied before prepare, so when it is true playback begins as soon
            // as the media is ready.
            player.setPlayWhenReady(playWhenReady);
            // The video path is parsed as a Uri and read through the factory built in setupViews.
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                    dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(selectedVideo.getPath())));
            player.prepare(mediaSource);
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(selectedVideo.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();
        }
    }

    public void setupConfirmDialog() {
        // Builds the dialog once; its controls and texts depend on operationType and
        // selectedVideo, so both must be set first.
        confirmDialog = new Dialog(this, R.style.CustomDialogStyle);
        confirmDialog.setContentView(R.layout.layout_confirm_dialog);
        if (confirmDialog.getWindow() != null) {
            // The width fills the screen while the height wraps the content.
            confirmDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        CustomEditText fileNameEdit = confirmDialog.findViewById(R.id.file_name);
        CustomEditText fileNameEdit2 = confirmDialog.findViewById(R.id.file_name_2);

        CustomTextView okButton = confirmDialog.findViewById(R.id.ok_btn);
        CustomTextView cancelTextView = confirmDialog.findViewById(R.id.cancel_btn);
        CustomTextView errorMessageText =
                confirmDialog.findViewById(R.id.error_message_text);
        CustomTextView errorMessageText2
                = confirmDialog.findViewById(R.id.error_message_text2);
        LinearLayout secondFilenameLayout =
                confirmDialog.findViewById(R.id.second_filename_layout);
        ImageView convertImage = confirmDialog.findViewById(R.id.convert_image);
        confirmDialog.findViewById(R.id.cancel_image).setOnClickListener(view -> confirmDialog.dismiss());


        // Split shows a second file-name field for the second part; speed and volume hide it.
        if (operationType.matches(AppConstants.TYPE_SPLIT)) {
            convertImage.setImageResource(R.drawable.ic_split);
            secondFilenameLayout.setVisibility(View.VISIBLE);
        } else if (operationType.matches(AppConstants.TYPE_SPEED)) {
            convertImage.setImageResource(R.drawable.ic_speed);
            secondFilenameLayout.setVisibility(View.GONE);
        } else if (operationType.matches(AppConstants.TYPE_VOLUME)) {
            convertImage.setImageResource(R.drawable.ic_volume);
            secondFilenameLayout.setVisibility(View.GONE);
        }

        fileNameEdit.setText(AppPaths.formatFileName(selectedVideo.getTitle()));
        // The second name is the title with "_2" appended before formatting, so the two outputs
        // start with different names.
        fileNameEdit2.setText(AppPaths.formatFileName(selectedVideo.getTitle() + "_2"));

        // An empty name shows its error and keeps the dialog open. Split checks both names and
        // speed checks one. Any other type, volume included, takes the last branch and sends
        // playbackValue as "volume".
        okButton.setOnClickListener(view -> {
            if (operationType.matches(AppConstants.TYPE_SPLIT)) {
                if (fileNameEdit.getText().toString().isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppPaths.showFieldError(fileNameEdit, errorMessageText);
                } else if (fileNameEdit2.getText().toString().isEmpty()) {
                    errorMessageText2.setVisibility(View.VISIBLE);
                    AppPaths.showFieldError(fileNameEdit2, errorMessageText2);
                } else {
                    confirmDialog.dismiss();
                    // Split passes the path, the duration, the split point, both names and the
                    // type.
                    Intent intent = new Intent(this, VideoProgressActivity.class);
                    intent.putExtra("input_file_path", selectedVideo.getPath());
                    intent.putExtra("video_duration", selectedVideo.getDuration());
                    intent.putExtra("split_duration", splitDurationInt);
                    intent.putExtra("file_name_1", fileNameEdit.getText().toString());
                    intent.putExtra("file_name_2", fileNameEdit2.getText().toString());
                    intent.putExtra(AppConstants.KEY_TYPE, operationType);
                    startActivity(intent);
                }
            } else if (operationType.matches(AppConstants.TYPE_SPEED)) {
                if (fileNameEdit.getText().toString().isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppPaths.showFieldError(fileNameEdit, errorMessageText);
                } else {
                    confirmDialog.dismiss();
                    Intent intent =
                            new Intent(this, VideoProgressActivity.class);
                    intent.putExtra("file_name", fileNameEdit.getText().toString());
                    intent.putExtra("input_file_path", selectedVideo.getPath());
                    intent.putExtra("video_duration", selectedVideo.getDuration());
                    // Speed sends the same playbackValue under the key "speed" instead of
                    // "volume".
                    intent.putExtra("speed",playbackValue);
                    intent.putExtra(AppConstants.KEY_TYPE, operationType);
                    startActivity(intent);
                }
            } else {
                if (fileNameEdit.getText().toString().isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppPaths.showFieldError(fileNameEdit, errorMessageText);
                } else {
                    confirmDialog.dismiss();
                    Intent intent = new Intent(this, VideoProgressActivity.class);
                    intent.putExtra("file_name", fileNameEdit.getText().toString());
                    intent.putExtra("input_file_path", selectedVideo.getPath());
                    intent.putExtra("video_duration", selectedVideo.getDuration());
                    intent.putExtra("volume", playbackValue);
                    intent.putExtra(AppConstants.KEY_TYPE, operationType);
                    startActivity(intent);
                }
            }
        });

        cancelTextView.setOnClickListener(view -> confirmDialog.dismiss());
    }

    @Override
    public void onBackPressed() {
        // Releases the player before the superclass finishes the activity, saving the play state
        // first.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_videosplit_preview_activity);
        if (getIntent().getExtras() != null) {
            operationType = getIntent().getStringExtra(AppConstants.KEY_TYPE);
            selectedVideo =
                    getIntent().getParcelableExtra("video");
        }
        setupViews();
        initializePlayer();
        setupListeners();
        setupConfirmDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses; the player is kept and released on back or at destroy.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving other than by back (finish, rotation, the system) releases the player too.
        releasePlayer();
        // Gives up audio focus using the listener passed to every request.
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    // Gives the other classes of this package access to setPlaybackParameters.
    static void applyPlaybackParameters(VideoSplitActivity activity, float speed, float pitch) {
        activity.setPlaybackParameters(speed, pitch);
    }

    /**
     * Maps progress p to (p + 50) / 100 in float: 0 gives 0.5, 50 gives 1.0 and 150 gives 2.0.
     */
    public float progressToValue(SeekBar seekBar) {
        return (seekBar.getProgress() + 50) / 100.0f;
    }

    /**
     * Does nothing without a player; speed and pitch are set together in one PlaybackParameters.
     */
    private void setPlaybackParameters(float speed, float pitch) {
        if (player != null) {
            PlaybackParameters param = new PlaybackParameters(speed, pitch);
            player.setPlaybackParameters(param);
        }
    }
}
