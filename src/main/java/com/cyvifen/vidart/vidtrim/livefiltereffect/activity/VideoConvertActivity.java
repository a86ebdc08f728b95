/*
 * Previews an incoming video with ExoPlayer and lets the user pick a target format from a grid.
 * After a file-name dialog it starts VideoProgressActivity with the input path, format, duration,
 * name and mode. onCreate reads the mode and the VideoItem from the intent, then calls initViews,
 * initPlayer and initListeners in that order. The later steps depend on the audio manager, data
 * source factory and views set up in earlier ones. The chosen format lives in outputFormat, which
 * the adapter sets through onFormatSelected and the convert button reads. Audio focus is requested
 * when the player is built and whenever it changes state while set to play. The player is released
 * and focus abandoned when the activity is destroyed.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.cyvifen.vidart.vidtrim.View.CustomEditText;
import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.PlaybackParameters;

import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.media.adapter.OutputFormatAdapter;
import app.media.listener.OutputFormatListener;
import app.media.video.editor.model.item.VideoItem;

import java.io.IOException;
import java.util.ArrayList;

public class VideoConvertActivity extends AppCompatActivity implements OutputFormatListener {

    /**
     * Built in initViews; initPlayer uses it for the media source, so it must exist before the
     * player is created.
     */
    private DataSource.Factory dataSourceFactory;
    SimpleExoPlayer player;

    /**
     * Set true in initViews and read by initPlayer; releasePlayer copies the player's own flag
     * back here before releasing it.
     */
    boolean playWhenReady;
    RecyclerView formatRecycler;
    OutputFormatAdapter formatAdapter;
    CustomTextView formatText,buttonText;
    RelativeLayout cutNowLayout;
    VideoItem videoInfo;
    ImageView backArrow;

    private AudioManager audioManager;
    /**
     * The same listener instance is used for every focus request and for abandonAudioFocus in
     * onDestroy, so the requests and the abandon refer to one listener.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new ConvertAudioFocusListener(this);

    /**
     * mediaType stays null until onCreate reads it; outputFormat starts empty, which the convert
     * button treats as "no format chosen".
     */
    String mediaType, outputFormat = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_convert_preview_activity);
        // initViews dereferences both videoInfo and mediaType, so callers must send MODE_KEY and a
        // "video" parcelable.
        if (getIntent().getExtras() != null) {
            mediaType = getIntent().getStringExtra(AppConstants.MODE_KEY);
            videoInfo = getIntent().getParcelableExtra("video");
        }
        initViews();
        initPlayer();
        initListeners();
    }

    private void initViews() {
        // Fetched here because initPlayer requests focus through it right after initViews.
        audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
        playWhenReady = true;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(VideoConvertActivity.this, Util.getUserAgent(this, "mediaPlayerSample"), bandwidthMeter);
        cutNowLayout = findViewById(R.id.cut_now_layout);
        buttonText = findViewById(R.id.button_text);
        backArrow = findViewById(R.id.back_arrow);
        formatRecycler = findViewById(R.id.output_format_recycle);
        formatText = findViewById(R.id.format_type);
        // Shows the source file's current extension from its path.
        formatText.setText(AppPaths.getExtension(videoInfo.getPath()));
        // Needs mediaType and videoInfo, which is why this comes after onCreate reads the extras.
        setupFormatList();

        // matches tests the whole mode string against MODE_VIDEO as a regular expression; any
        // other mode gets the audio label.
        if (mediaType.matches(AppConstants.MODE_VIDEO)) {
            buttonText.setText(getResources().getString(R.string.convert));
        } else {
            buttonText.setText(getResources().getString(R.string.video_to_audio));
        }
    }

    /**
     * The null check makes repeat calls harmless: onBackPressed releases first, and the later call
     * from onDestroy then does nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            // The flag is saved before release because the player can't be queried afterwards.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    private void initListeners() {

        backArrow.setOnClickListener(view -> onBackPressed());
        cutNowLayout.setOnClickListener(view -> {
            // No format chosen yet shows an error and does not open the dialog.
            if (outputFormat.isEmpty()) {
                AppPaths.showMessage(this, getResources().getString(R.string.output_format_error));
            } else {
                if (player != null) {
                    // Pauses the preview so it doesn't play behind the dialog.
                    player.setPlayWhenReady(false);
                }
                showConfirmDialog();
            }
        });
    }

    private void initPlayer() {

        // The guard keeps a second call from building another player while one exists.
        if (player == null) {
            // A transient gain asks other apps to pause only while this preview plays.
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            PlayerView playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            player = new SimpleExoPlayer.Builder(VideoConvertActivity.this).setTrackSelector(new DefaultTrackSelector(VideoConvertActivity.this)).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new VideoConvertActivity.PlayerEventListener());
            playerView.setPlayer(player);
            // On first creation playWhenReady is true, so playback starts as soon as preparation
            // finishes.
            player.setPlayWhenReady(playWhenReady);
            Uri mp4VideoUri = Uri.parse(videoInfo.getPath());
            player.prepare(new ProgressiveMediaSource.Factory(
                    dataSourceFactory).createMediaSource(MediaItem.fromUri(mp4VideoUri)));
            try {
                MediaExtractor mex = new MediaExtractor();
                mex.setDataSource(videoInfo.getPath());
                mex.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void showConfirmDialog() {

        // The dialog is built fresh on every click, so values are never carried over between
        // opens.
        final Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
        dialog.setContentView(R.layout.layout_confirm_dialog);
        // getWindow can be null, in which case the dialog keeps its default size.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        CustomEditText fileNameEdit = dialog.findViewById(R.id.file_name);
        TextView okButton = dialog.findViewById(R.id.ok_btn);
        TextView cancelButton = dialog.findViewById(R.id.cancel_btn);
        CustomTextView errorText = dialog.findViewById(R.id.error_message_text);
        // Prefills the name from the source item's name through AppPaths.formatFileName.
        fileNameEdit.setText(AppPaths.formatFileName(videoInfo.getName()));

        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        if (mediaType.matches(AppConstants.MODE_VIDEO)) {
            convertImage.setImageResource(R.drawable.ic_convert);
        } else {
            convertImage.setImageResource(R.drawable.ic_video_to_audio);
        }

        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        okButton.setOnClickListener(view -> {
            // Only an empty name is rejected, and the dialog stays open; a name of spaces passes.
            if (fileNameEdit.getText().toString().isEmpty()) {
                errorText.setVisibility(View.VISIBLE);
                AppPaths.showFieldError(fileNameEdit, errorText);
            } else {
                dialog.dismiss();
                // These extra keys and the MODE_KEY mode are the contract VideoProgressActivity
                // receives.
                Intent intent = new Intent(VideoConvertActivity.this, VideoProgressActivity.class);
                intent.putExtra("file_name", fileNameEdit.getText().toString());
                intent.putExtra("input_file_path", videoInfo.getPath());
                intent.putExtra("output_format", outputFormat);
                intent.putExtra("video_duration", videoInfo.getDuration());
                intent.putExtra(AppConstants.MODE_KEY, mediaType);
                startActivity(intent);
            }
        });
        cancelButton.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    public void setupFormatList() {
        // Five choices per mode in a three-column grid fill one row of three and one of two.
        ArrayList<String> formatList = new ArrayList<>();
        // Any mode other than MODE_VIDEO gets the audio formats, matching the label choice in
        // initViews.
        if (mediaType.matches(AppConstants.MODE_VIDEO)) {
            formatList.add("mp4");
            formatList.add("avi");
            formatList.add("flv");
            formatList.add("mkv");
            formatList.add("mov");
        } else {
            formatList.add("mp3");
            formatList.add("wav");
            formatList.add("flac");
            formatList.add("m4a");
            formatList.add("aac");
        }
        formatRecycler.setLayoutManager(new GridLayoutManager(VideoConvertActivity.this, 3));
        formatRecycler.setHasFixedSize(true);
        // The adapter also gets the source extension, as shown in formatText.
        formatAdapter = new OutputFormatAdapter(formatList, VideoConvertActivity.this, AppPaths.getExtension(videoInfo.getPath()));
        // Selections come back through onFormatSelected, which is what fills outputFormat.
        formatAdapter.setListener(VideoConvertActivity.this);
        formatRecycler.setAdapter(formatAdapter);

    }

    @Override
    public void onBackPressed() {
        // Releases before super so the player stops and frees its resources before the activity
        // finishes.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses without releasing, and onResume does not restart playback, so the user presses
        // play again on return.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving other than by back (finish, rotation, the system) releases the player too.
        releasePlayer();
        // Abandons the same listener that every request used.
        audioManager.abandonAudioFocus(focusListener);
    }

    @Override
    public void onFormatSelected(String outputFormat) {
        // The stored value is what the convert button checks and what the progress intent carries
        // as "output_format".
        this.outputFormat = outputFormat;
    }

    /**
     * An inner class, so its callbacks read player and audioManager from the activity.
     */
    class PlayerEventListener implements Player.EventListener {

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }

        @Override
        public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray group, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }


        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                // Focus is requested again on every state change while set to play, covering a
                // restart after a pause or a focus loss.
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            // 4: playback has ended, rewind and pause
            if (playbackState == Player.STATE_ENDED) {
                // Seeking before pausing leaves the player at the start, so the next play begins
                // from 0.
                player.seekTo(0L);
                player.setPlayWhenReady(false);
            }
        }

        /**
         * The remaining callbacks have empty bodies; only onPlayerStateChanged reacts.
         */
        @Override
        public void onShuffleModeEnabledChanged(boolean isShuffling) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException e) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    }


}
