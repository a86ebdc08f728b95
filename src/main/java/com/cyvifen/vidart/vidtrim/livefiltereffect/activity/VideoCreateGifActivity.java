/*
 * Lets the user pick a time range, an output width and height and a frame rate for a video passed
 * in the intent, previews the video in an ExoPlayer, and hands the choices to
 * VideoProgressActivity to make a GIF. onCreate runs loadVideoInfo, then initPlayer, then
 * setListeners, in that order because each step uses fields the earlier one sets. Dragging the
 * range thumbs seeks the preview, while the committed range is kept in rangeStart and rangeEnd,
 * written only when a drag is released. The create button checks the range, size and frame rate,
 * then requestConversion pauses playback and opens the file-name dialog, whose OK button starts
 * the conversion activity.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.cyvifen.vidart.vidtrim.View.CrystalRangeSeekBar;
import com.cyvifen.vidart.vidtrim.View.CustomEditText;
import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.media.video.editor.model.item.VideoItem;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class VideoCreateGifActivity extends AppCompatActivity {

    CustomTextView widthText,heightText,minValueText,maxValueText;
    RelativeLayout createGifButton;
    ImageView backArrow;
    boolean playWhenReady;
    /**
     * rangeStart and rangeEnd are the last released thumb positions in milliseconds, truncated to
     * int; both 0 means no range has been committed yet. videoWidth and videoHeight keep 400
     * unless a frame can be decoded.
     */
    int rangeStart,rangeEnd,videoHeight = 400,videoWidth = 400;
    CrystalRangeSeekBar rangeSeekBar;
    SeekBar widthSeekBar,heightSeekBar;
    CustomEditText frameEditText;
    /**
     * resolution is "widthxheight" from the decoded frame, or null if decoding failed; dimensions
     * is its split, so dimensions[0] is the width and dimensions[1] the height, or null as well.
     * mode is copied from the incoming intent and passed on unchanged.
     */
    String resolution,mode;
    String[] dimensions;
    private AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new GifAudioFocusListener(this);
    VideoItem video;
    private DataSource.Factory dataSourceFactory;
    SimpleExoPlayer player;


    /**
     * Opens the confirm dialog unless the chosen size equals the decoded size on both axes. For
     * example, a 640x360 video left at 640 and 360 gets the same-size toast, while 640 and 300
     * proceeds. With dimensions null the comparison is skipped, since there is no decoded size to
     * compare against.
     */
    private void requestConversion(String framePerRate) {

        if (dimensions == null){
            if (player != null){
                // Pause the preview so it is not playing behind the dialog.
                player.setPlayWhenReady(false);
            }
            showConfirmDialog(framePerRate);
        } else {
            if ((widthSeekBar.getProgress() == Integer.parseInt(dimensions[0])
                    && (heightSeekBar.getProgress() == Integer.parseInt(dimensions[1]))) )
            {
                AppPaths.showToast(this, getResources().getString(R.string.same_width_height_error));

            } else {
                if (player != null){
                    player.setPlayWhenReady(false);
                }
                showConfirmDialog(framePerRate);
            }
        }
    }


    /**
     * Binds the views, builds the data source factory and reads the frame size from the first
     * decodable frame. Must run before initPlayer, which needs audioManager and dataSourceFactory set
     * here.
     */
    private void loadVideoInfo() {
        playWhenReady = true;
        audioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"),bandwidthMeter);

        maxValueText = findViewById(R.id.max_value);
        minValueText = findViewById(R.id.min_value);
        backArrow = findViewById(R.id.back_arrow);
        createGifButton = findViewById(R.id.create_gif);

        widthSeekBar = findViewById(R.id.seek_bar_1);
        heightSeekBar = findViewById(R.id.seek_bar_2);

        widthText = findViewById(R.id.width_text);
        heightText = findViewById(R.id.height_text);
        rangeSeekBar = findViewById(R.id.range_seek_bar);

        frameEditText = findViewById(R.id.frame_edit_text);
        // Prefill the frame-rate field with the limit AppPaths reports for this file. A reported 0
        // shows as "0", which the create button rejects until the user types another value.
        frameEditText.setText(String.format("%s", "" + AppPaths.getFrameLimit(video.dataPath)));

        // Configure the range bar 100 ms later through a handler on the calling thread rather than
        // immediately. Both thumbs start at the ends, 0 and video.duration, on the same
        // millisecond scale the listeners read back.
        new Handler().postDelayed(() -> rangeSeekBar
                .setMinValue(0f)
                .setMaxValue(video.duration)
                .setMinStartValue(0f)
                .setMaxStartValue(video.duration).apply(), 100);

        MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
        try {
            mMMR.setDataSource(video.getFilePath());
            // If setDataSource throws, or no frame can be decoded so b is null and getHeight
            // throws, the catch leaves resolution null and keeps the 400 defaults.
            Bitmap b = mMMR.getFrameAtTime();
            videoHeight = b.getHeight();
            videoWidth = b.getWidth();
            resolution = videoWidth + "x" + videoHeight;
            mMMR.release();

        } catch (Exception ex) {
            //ignore
        }

        if (resolution != null){
           // Example: a 1280x720 frame gives "1280x720", which splits into "1280" and "720". Each
           // seek bar's maximum and starting progress are the full size, so the user can only
           // shrink it.
           dimensions = resolution.split("x");
            widthText.setText(dimensions[0]);
            heightText.setText(dimensions[1]);
            widthSeekBar.setMax(Integer.parseInt(dimensions[0]));
            heightSeekBar.setMax(Integer.parseInt(dimensions[1]));
            widthSeekBar.setProgress(Integer.parseInt(dimensions[0]));
            heightSeekBar.setProgress(Integer.parseInt(dimensions[1]));

        } else {
            // Without a decoded size both bars run from 0 to 100 and start at 0. With both at 0
            // the create button refuses, so the user has to move at least one of them.
            widthText.setText("0");
            heightText.setText("0");
            widthSeekBar.setMax(100);
            heightSeekBar.setMax(100);
            widthSeekBar.setProgress(0);
            heightSeekBar.setProgress(0);

        }
    }

    /**
     * Returns twice the width bar's maximum, e.g. 2560 for a 1280-wide video, or 200 when the size
     * is unknown.
     */
    public int getMaxWidth(){
        return widthSeekBar.getMax()*2;
    }

    /**
     * Same doubling for the height bar: a maximum of 720 gives 1440.
     */
    public int getMaxHeight(){
        return heightSeekBar.getMax()*2;
    }


    /**
     * Remembers whether playback was set to run, so a later initPlayer restarts in the same state,
     * then frees the player. Setting player to null lets initPlayer build a new one and makes the
     * null checks elsewhere skip it.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    /**
     * Builds a player only when none exists, requests transient audio focus, attaches the player
     * to the view and prepares a progressive source from the video's file path. Depends on
     * audioManager and dataSourceFactory from loadVideoInfo.
     */
    private void initPlayer() {
        if (player == null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            PlayerView playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            TrackSelector trackSelector  = new DefaultTrackSelector();
            LoadControl loadControl =  new DefaultLoadControl();
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
            player.addListener(new PlayerListener());
            playerView.setPlayer(player);
            // playWhenReady is true on the first run, set in loadVideoInfo, so the preview starts
            // by itself once ready.
            player.setPlayWhenReady(playWhenReady);
            MediaExtractor extractor = new MediaExtractor();

            final ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(video.getFilePath())));
            player.prepare(videoSource);
            try {
                extractor.setDataSource(video.getFilePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();
        }
    }


    private void setListeners() {

        backArrow.setOnClickListener(v-> onBackPressed());

        // seek the preview to whichever end of the range is being dragged
        rangeSeekBar.setOnRangeSeekBarChangeListener((minValue, maxValue) -> {

            long minDuration = minValue.longValue() ;
            long maxDuration = maxValue.longValue() ;

            // The labels show whole seconds: 65400 ms is passed as 65.
            minValueText.setText(AppPaths.formatDuration(this,minDuration/1000));
            maxValueText.setText(AppPaths.formatDuration(this,maxDuration/1000));
            // Seek to the left thumb only when it differs from the committed start. The right
            // thumb seeks only after a range has been released once: before that rangeEnd is 0, so
            // dragging the right thumb to 8000 ms leaves the preview where it is.
            if (rangeStart != minDuration){
                player.seekTo(minDuration);
            }

            if (rangeEnd != 0 && rangeEnd != maxDuration){
                player.seekTo(maxDuration);
            }

        });

        rangeSeekBar.setOnRangeSeekBarFinalValueListener(
                (minValue, maxValue) -> {

                    // Only released values are stored, so these lag behind the thumbs during a
                    // drag. They are what the dialog sends as min_value and max_value.
                    rangeStart = minValue.intValue();
                    rangeEnd = maxValue.intValue();

                });


        createGifButton.setOnClickListener(v -> {

            String framePerRate = frameEditText.getText().toString();

            // The checks run in order and stop at the first failure: an uncommitted range, a 0x0
            // size, an empty frame rate, then a frame rate of 0.
            if (rangeStart == 0 && rangeEnd == 0){
                AppPaths.showToast(this, getResources().getString(R.string.select_range_error));
            } else if (widthSeekBar.getProgress() == 0 && heightSeekBar.getProgress() == 0){
                AppPaths.showToast(this, getResources().getString(R.string.width_height_error));
            } else if (framePerRate.isEmpty()) {
                AppPaths.showToast(this, getResources().getString(R.string.frame_per_second_error));
            } else if (Integer.parseInt(framePerRate) == 0) {
                AppPaths.showToast(this, getResources().getString(R.string.frame_per_second_error));
            } else {

                // When AppPaths reports 0 the cap is 25; otherwise the reported value is the cap.
                // Example: a limit of 15 with input 20 shows "1 to 15", while a limit of 0 with
                // input 20 proceeds.
                if (AppPaths.getFrameLimit(video.dataPath) == 0){

                    if (Integer.parseInt(framePerRate) <= 25){
                        requestConversion(framePerRate);
                    } else {
                        AppPaths.showToast(this,getResources().getString(R.string.allowed_range)+" 1 "+ getResources().getString(R.string.to) +" 25");
                    }

                } else {
                    if (Integer.parseInt(framePerRate) > AppPaths.getFrameLimit(video.dataPath)){
                        AppPaths.showToast(this,getResources().getString(R.string.allowed_range)+" 1 "+ getResources().getString(R.string.to) +" " + AppPaths.getFrameLimit(video.dataPath));

                    } else {
                        requestConversion(framePerRate);
                    }

                }
            }

        });

        widthSeekBar.setOnSeekBarChangeListener(new ForwardGifSeekBarListener(this));
        heightSeekBar.setOnSeekBarChangeListener(new ReverseGifSeekBarListener(this));
    }

    @Override
    public void onBackPressed() {
        // Release before finishing; the later releasePlayer in onDestroy then does nothing,
        // because player is already null.
        releasePlayer();
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_gif_preview_activity);

        if (getIntent().getExtras() != null){
            mode = getIntent().getStringExtra(AppConstants.MODE_EXTRA);
            video = getIntent().getParcelableExtra("video");
        }

        // Order matters: loadVideoInfo sets audioManager and dataSourceFactory for initPlayer and
        // binds the views setListeners attaches to. Both read video, which stays null if the
        // intent had no extras.
        loadVideoInfo();
        initPlayer();
        setListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving other than by back (finish, rotation, the system) releases the player too.
        releasePlayer();
        // Pairs with the focus requests made in initPlayer and onPlayerStateChanged.
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Only pauses playback. The player is released through onBackPressed or onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null){
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Only onPlayerStateChanged does any work; every other callback here is empty.
     */
    class PlayerListener implements Player.EventListener {


        @Override
        public void onSeekProcessed() {

        }


        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }


        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady){
                // Focus is requested on every state change while playWhenReady is true, not just
                // when play starts, so buffering changes repeat the request.
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // rewind and pause once playback reaches the end
            if (playbackState == Player.STATE_ENDED) {
                // Uses the activity's player field, which is non-null while this listener is
                // attached.
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }
    }


    public void showConfirmDialog(String framePerSecond) {
        // A new dialog is built on every call, so its name field is refilled from the video name
        // each time.
        final Dialog confirmDialog = new Dialog(this, R.style.CustomDialogStyle);
        confirmDialog.setContentView(R.layout.layout_confirm_dialog);

        if (confirmDialog.getWindow() !=null){
            confirmDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }


        CustomEditText fileNameText = confirmDialog.findViewById(R.id.file_name);
        TextView okButton = confirmDialog.findViewById(R.id.ok_btn);
        TextView cancelButton = confirmDialog.findViewById(R.id.cancel_btn);
        CustomTextView errorText  = confirmDialog.findViewById(R.id.error_message_text);
        fileNameText.setText(AppPaths.formatFileName(video.getName()));
        ImageView convertImage = confirmDialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_gif);

        confirmDialog.findViewById(R.id.cancel_image).setOnClickListener(v->{
            confirmDialog.dismiss();
        });


        okButton.setOnClickListener(v -> {
            // An empty name keeps the dialog open and shows the field error. Any other text
            // dismisses the dialog and starts the conversion.
            if (fileNameText.getText().toString().isEmpty()){
                errorText.setVisibility(View.VISIBLE);
                AppPaths.showFieldError(fileNameText,errorText);
            } else {
                confirmDialog.dismiss();
                // Extras carry the size from the two bars' progress, the committed range in ms as
                // min_value and max_value, the frame rate as the typed string, and the mode from
                // the incoming intent.
                Intent task_intent = new Intent(this,VideoProgressActivity.class);
                task_intent.putExtra("file_name", fileNameText.getText().toString());
                task_intent.putExtra("input_file_path",  video.getFilePath());
                task_intent.putExtra("video_duration", video.getDuration());
                task_intent.putExtra("height", heightSeekBar.getProgress());
                task_intent.putExtra("width",widthSeekBar.getProgress());
                task_intent.putExtra("max_value", rangeEnd);
                task_intent.putExtra("min_value", rangeStart);
                task_intent.putExtra("frame_per_rate",framePerSecond);
                task_intent.putExtra(AppConstants.MODE_EXTRA,mode);
                startActivity(task_intent);
            }

        });
        cancelButton.setOnClickListener(v->{
            confirmDialog.dismiss();
        });

        confirmDialog.show();
    }
}
