/*
 * Previews a video from the intent and lets the user choose a time range. Depending on mode, it
 * either confirms a cut or omit through a dialog that starts VideoProgressActivity, or extracts
 * frames in place with ffmpeg. onCreate runs initViews, initPlayer, setListeners and then
 * showConfirmDialog, which only builds the dialog; the button shows it later. Range thumbs seek
 * the preview, while released positions go to rangeStartMs and rangeEndMs. In extract-frame mode
 * an ffmpeg instance is looked up, a fresh output folder is made and the command runs with
 * VideoCutCommandListener; pressing back while it runs offers to kill it and delete the folder.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.ffmpeg.args.FfmpegCommands;
import app.media.video.editor.model.item.VideoItem;

import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFtask;

import java.io.File;
import java.io.IOException;

@SuppressWarnings({"ConstantConditions", "deprecation", "FieldCanBeLocal"})
public class VideoCutActivity extends AppCompatActivity {

    CustomTextView minValueText,maxValueText,buttonText;
    RelativeLayout cutNowLayout,progressLayout;
    CrystalRangeSeekBar rangeSeekBar;
    boolean playWhenReady;
    // Released thumb positions in milliseconds; both 0 means nothing has been committed yet.
    long rangeStartMs=0,rangeEndMs = 0;
    VideoItem video;
    private FFtask ffmpegTask;
    ImageView backArrow;
    // outputPath stays "" until extractFrames creates a folder; showFramesDialog, the cancel
    // dialog and runFfmpeg's failure path use it to find that folder.
    String mode ,outputPath = "";
    private AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new CutAudioFocusListener(this);
    // Set only through checkDeviceSupport, which runs only in extract-frame mode. onBackPressed
    // treats null as meaning no ffmpeg task can be running.
    private FFmpeg ffmpeg;
    // Built once by showConfirmDialog in onCreate and shown again on each valid button click.
    Dialog confirmDialog;
    private DataSource.Factory dataSourceFactory;
    SimpleExoPlayer player;


    @SuppressLint("WrongConstant")
    private void initViews() {

        audioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
        playWhenReady = true;

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"),bandwidthMeter);
        buttonText = findViewById(R.id.button_text);
        maxValueText = findViewById(R.id.max_value);
        minValueText = findViewById(R.id.min_value);
        rangeSeekBar = findViewById(R.id.range_seek_bar);
        backArrow = findViewById(R.id.back_arrow);
        cutNowLayout = findViewById(R.id.cut_now_layout);
        progressLayout = findViewById(R.id.progress_layout);

        // Set the range bar 100 ms later through a handler, with both thumbs at the ends, 0 and
        // video.duration, in milliseconds.
        new Handler().postDelayed(() -> rangeSeekBar
                .setMinValue(0)
                .setMaxValue(video.duration)
                .setMinStartValue(0f)
                .setMaxStartValue(video.duration).apply(), 100);



        // The right label shows the full duration in seconds before the bar reports any change.
        maxValueText.setText(AppPaths.formatDuration(this,video.duration/1000));

        // mode is matched as a regular expression against each constant. A mode that matches none
        // keeps the layout's button text and skips the ffmpeg lookup.
        if (mode.matches(AppConstants.CUT_MODE)){
            buttonText.setText(getResources().getString(R.string.cut));
        } else if (mode.matches(AppConstants.OMIT_MODE)) {
            buttonText.setText(getResources().getString(R.string.omit));
        } else if (mode.matches(AppConstants.EXTRACT_FRAME_MODE)) {
            // Frame extraction needs the frames folder and an ffmpeg instance; cut and omit only
            // preview here and leave ffmpeg null.
            AppController.ensureDirectory(AppPaths.framesDir);
            checkDeviceSupport();
            buttonText.setText(getResources().getString(R.string.extract_frame));
        }


    }

    // Leaves ffmpeg null when the device is unsupported or when lookup throws. runFfmpeg then
    // throws inside its own try block, hides the progress layout and reports the failure.
    private void checkDeviceSupport() {
        try {
            if (ffmpeg == null) {
                if (FFmpeg.getInstance(this).isSupported()) {
                    ffmpeg = FFmpeg.getInstance(this);
                } else {
                    AppPaths.showToast(this,getResources().getString(R.string.device_not_supported));
                }

            }
        } catch (Exception e) {
        }
    }

    // Keeps the play state for a later initPlayer, then frees the player and nulls it so the null
    // checks elsewhere skip it.
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    private void setListeners() {

        backArrow.setOnClickListener(v-> onBackPressed());

        // seek the preview to whichever end of the range is being dragged
        rangeSeekBar.setOnRangeSeekBarChangeListener((numberMin, numberMax) -> {

            long minDuration = numberMin.longValue()  ;
            long maxDuration = numberMax.longValue()  ;

            // The labels show whole seconds, e.g. 65400 ms is shown as 65.
            minValueText.setText(AppPaths.formatDuration(this,minDuration/1000));
            maxValueText.setText(AppPaths.formatDuration(this,maxDuration/1000));

            // Seek to the left thumb only when it differs from the committed start. The right
            // thumb seeks only after a range has been released once, because before that
            // rangeEndMs is 0.
            if (rangeStartMs != minDuration){
                player.seekTo(minDuration);
            }

            if (rangeEndMs != 0 && rangeEndMs != maxDuration){
                player.seekTo( maxDuration);
            }

        });

        rangeSeekBar.setOnRangeSeekBarFinalValueListener(
                (minValue, maxValue) -> {
                    // Only released values are stored; they are what the dialog sends and what
                    // extractFrames uses.
                    rangeStartMs = minValue.longValue();
                    rangeEndMs = maxValue.longValue();

                });

        cutNowLayout.setOnClickListener(v -> {
            // Omit needs both thumbs moved inward, so a start of 0 or an end equal to the duration
            // is refused. On a 10000 ms video, releasing only the left thumb at 2000 also stores
            // an end of 10000 and is refused, while 2000 to 7000 opens the dialog.
            if (mode.matches(AppConstants.OMIT_MODE)){
                if (rangeStartMs == 0){
                    AppPaths.showToast(this, getResources().getString(R.string.error_omit_start));
                } else if (rangeEndMs == video.getDuration()){
                    AppPaths.showToast(this, getResources().getString(R.string.error_omit_end));
                } else {
                    if (player != null){
                        player.setPlayWhenReady(false);
                    }
                    confirmDialog.show();
                }

            } else {
                // Cut and extract refuse only when no range has been released.
                if (rangeEndMs == 0 && rangeStartMs == 0){
                    AppPaths.showToast(this, getResources().getString(R.string.select_range_error));
                } else {
                    if (mode.matches(AppConstants.EXTRACT_FRAME_MODE)){
                        // Frame extraction skips the dialog and runs at once with the progress
                        // layout shown; runFfmpeg hides the layout again if starting fails.
                        progressLayout.setVisibility(View.VISIBLE);
                        extractFrames();
                    } else {
                        if (player != null){
                            player.setPlayWhenReady(false);
                        }
                        confirmDialog.show();
                    }
                }
            }

        });
    }

    // Builds a player only when none exists, requests transient audio focus and prepares a
    // progressive source from the file path. Depends on audioManager and dataSourceFactory from
    // initViews.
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

    public void showConfirmDialog() {
         // Assigns the field rather than a local so the click handler can show it later. Because
         // the dialog is reused, text typed before a cancel is still there the next time it is
         // shown.
         confirmDialog = new Dialog(this, R.style.CustomDialogStyle);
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
        // The icon follows the mode; extract-frame mode normally goes to extractFrames instead of
        // this dialog.
        if (mode.matches(AppConstants.CUT_MODE)){
            convertImage.setImageResource(R.drawable.ic_cut);
        } else if (mode.matches(AppConstants.OMIT_MODE)){
            convertImage.setImageResource(R.drawable.ic_omit);
        }
        else if (mode.matches(AppConstants.EXTRACT_FRAME_MODE)){
            convertImage.setImageResource(R.drawable.ic_extract_frame);
        }

        confirmDialog.findViewById(R.id.cancel_image).setOnClickListener(v->{
            confirmDialog.dismiss();
        });


        okButton.setOnClickListener(v -> {
            if (fileNameText.getText().toString().isEmpty()){
                errorText.setVisibility(View.VISIBLE);
                AppPaths.showFieldError(fileNameText,errorText);
            } else {
                confirmDialog.dismiss();
                Intent task_intent = new Intent(this,VideoProgressActivity.class);
                task_intent.putExtra("file_name", fileNameText.getText().toString());
                // The range is sent as long milliseconds under min_range and max_range, read at OK
                // time.
                task_intent.putExtra("min_range", rangeStartMs);
                task_intent.putExtra("max_range", rangeEndMs);
                task_intent.putExtra("input_file_path",  video.getFilePath());
                task_intent.putExtra("video_duration", video.getDuration());
                task_intent.putExtra(AppConstants.MODE_EXTRA,mode);
                startActivity(task_intent);
            }

        });
        cancelButton.setOnClickListener(v->{
            confirmDialog.dismiss();
        });

    }


    // Asks whether to open the extracted frames. OK does nothing until extractFrames has set
    // outputPath; after that it opens VideoFramesActivity on that folder. Touching outside does
    // not close the dialog.
    public void showFramesDialog(){
        final Dialog cancelDialog = new Dialog(this, R.style.CustomDialogStyle);
        cancelDialog.setContentView(R.layout.layout_dialog_permission);
        cancelDialog.setCanceledOnTouchOutside(false);
        if (cancelDialog.getWindow() !=null){
            cancelDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        CustomTextView messageText = cancelDialog.findViewById(R.id.message_text);
        TextView okButton = cancelDialog.findViewById(R.id.ok_text);
        TextView cancelButton = cancelDialog.findViewById(R.id.cancel_text);
        okButton.setText(getResources().getString(R.string.ok));
        cancelButton.setText(getResources().getString(R.string.cancel));
        cancelButton.setVisibility(View.VISIBLE);
        messageText.setText(getResources().getString(R.string.file_save_extract_frame));

        cancelButton.setOnClickListener(v-> cancelDialog.dismiss());

        okButton.setOnClickListener(v -> {
            if (!outputPath.isEmpty()){
                cancelDialog.dismiss();
                Intent task_intent = new Intent(this,VideoFramesActivity.class);
                task_intent.putExtra("save_file_path", outputPath);
                task_intent.putExtra(AppConstants.MODE_EXTRA,mode);
                startActivity(task_intent);
            }

        });

        cancelDialog.show();
    }

    public void extractFrames() {
        /**Extract Frames from Video*/

        File temp = new File(AppPaths.framesDir);
        // Finds a folder name not yet taken: for "clip" it tries clip, then clip(1), clip(2) and
        // so on.
        int tempFileSuffix = 0;
        File moviesDir = new File(temp, video.getName());
        while (moviesDir.exists()) {
            tempFileSuffix++;
            moviesDir = new File(temp, video.getName()+"("+tempFileSuffix+")");
        }
        moviesDir.mkdir();
        // Set before the command starts, so a cancel or a failed start can find the folder.
        outputPath = moviesDir.getAbsolutePath();
        // %03d is left as is for ffmpeg to number the images, giving extract_frame001.jpg,
        // extract_frame002.jpg and onward.
        File saveTo = new File(moviesDir,"extract_frame" + "%03d" + ".jpg");
        // Start and length in ms come from the committed range: 2000 to 5000 passes 2000 and 3000.
        final String[] command = FfmpegCommands.extractFrames(video.dataPath,rangeStartMs,rangeEndMs - rangeStartMs, saveTo.getAbsolutePath());
        runFfmpeg(command);
    }


    @Override
    public void onBackPressed() {
        // A null ffmpeg means no frame task can exist (cut or omit mode, or an unsupported
        // device), so back just releases the player and leaves.
        if (ffmpeg == null){
            releasePlayer();
            super.onBackPressed();
        } else {
            // While a task runs, back asks before killing it and deleting outputPath; the screen
            // stays open unless the user says yes.
            if (ffmpeg.isCommandRunning(ffmpegTask)) {
                showCancelDialog(getResources().getString(R.string.cancel_process_alert),new File(outputPath));
            } else {
                releasePlayer();
                super.onBackPressed();
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_cut_preview_activity);

        if (getIntent().getExtras() != null){
            mode = getIntent().getStringExtra(AppConstants.MODE_EXTRA);
            video = getIntent().getParcelableExtra("video");
        }
        initViews();
        initPlayer();
        setListeners();

        // Built after initViews has set mode and video; it is only shown from the button handler.
        showConfirmDialog();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (player != null){
            player.setPlayWhenReady(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving other than by back (finish, rotation, the system) releases the player too.
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
    }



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
            // Focus is requested on every state change while playWhenReady is true, not just when
            // play starts.
            if (playWhenReady){
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // rewind and pause once playback reaches the end
            if (playbackState == Player.STATE_ENDED) {
                // Rewind and pause once playback ends, so pressing play again starts from the
                // beginning.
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


    private void runFfmpeg(String command[]) {

        try {
            // The returned task is kept so onBackPressed can ask whether it is running and the
            // cancel dialog can kill it; progress and results go to VideoCutCommandListener.
            ffmpegTask = ffmpeg.execute(command, new VideoCutCommandListener(this));
        } catch (Exception e) {
            progressLayout.setVisibility(View.GONE);
            // File.delete removes a directory only when it is empty.
            new File(outputPath).delete();
            AppPaths.showMessage(this, getResources().getString(R.string.fail_message_extract_frame));
        }
    }

    // Yes kills the task, deletes the given folder if it exists and finishes the screen. No only
    // dismisses, so the task keeps running.
    public void showCancelDialog(String message, File file) {
        final Dialog cancelDialog = new Dialog(this, R.style.CustomDialogStyle);
        cancelDialog.setContentView(R.layout.layout_dialog_permission);
        cancelDialog.setCanceledOnTouchOutside(false);
        if (cancelDialog.getWindow() !=null){
            cancelDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        CustomTextView messageText = cancelDialog.findViewById(R.id.message_text);
        TextView okButton = cancelDialog.findViewById(R.id.ok_text);
        TextView cancelButton = cancelDialog.findViewById(R.id.cancel_text);
        okButton.setText(getResources().getString(R.string.yes));
        cancelButton.setText(getResources().getString(R.string.no));
        cancelButton.setVisibility(View.VISIBLE);
        messageText.setText(message);

        cancelButton.setOnClickListener(v-> cancelDialog.dismiss());

        okButton.setOnClickListener(v -> {
            cancelDialog.dismiss();
            ffmpeg.killRunningProcesses(ffmpegTask);
            if (file != null) {
                if (file.exists()) {
                    // outputPath is a folder that may already hold frames, so they go with it.
                    AppPaths.deleteFile(file.getPath(), this);
                }
            }
            // Finishes without going through onBackPressed; onDestroy then releases the player and
            // abandons audio focus.
            finish();
        });

        cancelDialog.show();
    }
}
