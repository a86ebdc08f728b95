/*
 * Builds a boomerang clip from one input video by chaining four FFmpeg commands: mute the input,
 * reverse the muted copy, join the forward and reversed copies, then rescale timestamps into the
 * named output. Each start*Step method picks a free file name, stores it in a path field and calls
 * runFfmpegCommand with its step number. ProcessCallback then either starts the next step or calls
 * handleFailure with that number. The path fields are shared state that the callback and both
 * cleanup paths read. After step 4 the activity registers the output with MediaStore and opens the
 * player.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.ffmpeg.args.FfmpegCommands;

import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFtask;

import java.io.File;

public class BoomerangVideoProgressActivity extends AppCompatActivity {
    ImageView backArrow;
    ProgressBar progressBar;
    CustomTextView warningText;
    /**
     * Handle of the most recently launched command; each runFfmpegCommand call replaces it, so
     * killing or checking it only affects the current step.
     */
    private FFtask processTask;
    String inputPath;
    String outputPath;
    String displayName;
    /**
     * Each of these paths stays null until its step starts, which is why every cleanup checks for
     * null before deleting.
     */
    String muteVideoPath;
    String reverseVideoPath;
    String joinedVideoPath;
    String fileName;
    /**
     * Filled from an int extra; openPlayer divides it by 1000, so it is treated as milliseconds.
     */
    float videoDuration;
    RelativeLayout failLayout;
    String extension;
    /**
     * Stays null if the device check fails or initProcessor throws.
     */
    FFmpeg videoProcessor;


    // step: 1 mute, 2 reverse, 3 join, 4 final output
    void handleFailure(int step) {
        // The running command is stopped first, then only the file that the failed step was
        // writing is removed; files from earlier, completed steps are not touched here.
        videoProcessor.killRunningProcesses(processTask);

        if (step == 1) {

            if (muteVideoPath != null) {
                File file1 = new File(muteVideoPath);
                if (file1.exists()) {
                    file1.delete();
                }
            }
        } else if (step == 2) {
            if (reverseVideoPath != null) {
                File file2 = new File(reverseVideoPath);
                if (file2.exists()) {
                    file2.delete();
                }
            }
        } else if (step == 3) {
            if (joinedVideoPath != null) {
                File file3 = new File(joinedVideoPath);
                if (file3.exists()) {
                    file3.delete();
                }
            }
        } else if (step == 4) {
            if (outputPath != null) {
                File file4 = new File(outputPath);
                if (file4.exists()) {
                    file4.delete();
                }
            }
        }

        // The progress UI is swapped for the failure layout so the screen stops showing work in
        // progress.
        progressBar.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);

    }


    private void bindViews() {
        backArrow = findViewById(R.id.back_arrow);
        progressBar = findViewById(R.id.progressbar);
        warningText = findViewById(R.id.warning_text);
        failLayout = findViewById(R.id.fail_layout);

    }

    private void initProcessor() {


        // Any exception from the FFmpeg setup is caught and ignored, which leaves videoProcessor
        // null.
        try {
            // The null check makes repeated calls reuse an existing processor instead of fetching
            // it again.
            if (videoProcessor == null) {
                if (FFmpeg.getInstance(this).isSupported()) {
                    videoProcessor = FFmpeg.getInstance(this);

                } else {
                    // its not supported
                    showNotSupported();

                }
            }

        } catch (Exception error) {


        }
    }

    void startJoinStep() {

        File dirFile = new File(AppPaths.outputDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();


        }

        // Probes for a free name: if boomerang_join_video.mp4 exists it tries
        // boomerang_join_video1.mp4, then 2, and so on, using the first name not on disk.
        int i = 0;
        String baseName = "boomerang_join_video";
        String ext = "." + extension;
        File mfile = new File(dirFile, baseName + ext);
        while (mfile.exists()) {
            ++i;
            mfile = new File(dirFile, baseName + i + ext);
        }
        joinedVideoPath = mfile.getAbsolutePath();

        // The muted forward copy comes first and the reversed copy second, so the joined clip
        // plays forward and then backward; this needs steps 1 and 2 to have set both paths.
        String[] cmd = FfmpegCommands.concatVideos(muteVideoPath, reverseVideoPath, joinedVideoPath);
        runFfmpegCommand(cmd, 3);

    }

    private void startMuteStep() {


        File dirFile = new File(AppPaths.outputDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();


        }

        int i = 0;
        String baseName = "boomerang_mute_video";
        String ext = "." + extension;
        File mfile = new File(dirFile, baseName + ext);
        while (mfile.exists()) {
            ++i;
            mfile = new File(dirFile, baseName + i + ext);
        }
        muteVideoPath = mfile.getAbsolutePath();

        // Step 1 is the only one that reads the original input; every later step reads files that
        // this pipeline produced.
        String[] cmd = FfmpegCommands.removeAudio(inputPath, muteVideoPath);
        runFfmpegCommand(cmd, 1);


    }

    void startReverseStep() {


        File dirFile = new File(AppPaths.outputDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();


        }

        int i = 0;
        String baseName = "boomerang_reverse_video";
        String ext = "." + extension;
        File mfile = new File(dirFile, baseName + ext);
        while (mfile.exists()) {
            ++i;
            mfile = new File(dirFile, baseName + i + ext);
        }
        reverseVideoPath = mfile.getAbsolutePath();

        // Reads muteVideoPath, so this must only run after step 1 has succeeded.
        String[] cmd = FfmpegCommands.reverseVideo(muteVideoPath, reverseVideoPath);
        runFfmpegCommand(cmd, 2);


    }

    void startOutputStep() {

        File dirFile = new File(AppPaths.outputDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        int i = 0;
        String name = fileName;
        String videoSuffix = "." + extension;
        // displayName follows the numeric suffix: if clip.mp4 and clip1.mp4 exist, the output is
        // clip2.mp4 and displayName is clip2, which later becomes the MediaStore title.
        displayName = name;
        File mfile = new File(dirFile, name + videoSuffix);
        while (mfile.exists()) {
            ++i;
            mfile = new File(dirFile, name + i + videoSuffix);
            displayName = name + i;
        }
        outputPath = mfile.getAbsolutePath();
        // Reads joinedVideoPath from step 3 and writes the final file as step 4.
        String[] cmd = FfmpegCommands.scaleTimestamps(joinedVideoPath, outputPath);
        runFfmpegCommand(cmd, 4);
    }


    private void setListeners() {

        backArrow.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    private void showNotSupported() {
        AppPaths.showToast(this, getResources().getString(R.string.device_not_supported));

        // Device Not Supported Toast


    }


    void openPlayer() {


        // Milliseconds become whole seconds by truncation, for example 4500 becomes 4.
        long videoDur = (long) (videoDuration / 1000.0f);
        String durationText = AppPaths.formatDuration(this, videoDur);
        Intent mIntent = new Intent(BoomerangVideoProgressActivity.this, VideoPlayerActivity.class);
        mIntent.putExtra("video_duration", durationText);
        mIntent.putExtra("play_path", outputPath);
        mIntent.putExtra(AppConstants.EXTRA_SOURCE, AppConstants.SOURCE_BOOMERANG);
        startActivity(mIntent);
        // Finishing here means back from the player does not return to this progress screen.
        finish();


    }

    @Override
    public void onBackPressed() {
        // While a command is still running, back shows a confirmation dialog instead of leaving.
        if (videoProcessor != null && videoProcessor.isCommandRunning(processTask)) {
            String message = getResources().getString(R.string.cancel_process_alert);
            showConfirmDialog(message);
            return;
        }
        // Clears the keep-screen-on flag that onCreate set, before leaving normally.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole time the commands run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_boomerang_video_progress_activity);

        AppController.ensureDirectory(AppPaths.outputDir);
        initProcessor();


        // Without extras no step starts, but the progress UI below is still shown.
        if (getIntent().getExtras() != null) {

            inputPath = getIntent().getStringExtra("input_file_path");
            fileName = getIntent().getStringExtra("file_name");
            extension = AppPaths.getExtension(inputPath);
            Bundle bundle = getIntent().getExtras();
            videoDuration = bundle.getInt("video_duration");
            // The pipeline starts before bindViews, so handleFailure depends on the view fields
            // being set by the time a callback arrives.
            startMuteStep();
        }


        bindViews();
        setListeners();

        progressBar.setVisibility(View.VISIBLE);
        warningText.setVisibility(View.VISIBLE);


    }

    public void showConfirmDialog(String message) {
        // Reuses the permission dialog layout, relabelling its buttons as yes and no for this
        // question.
        final Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
        dialog.setContentView(R.layout.layout_dialog_permission);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView messageText = dialog.findViewById(R.id.message_text);
        TextView okText = dialog.findViewById(R.id.ok_text);
        TextView cancelText = dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        okText.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));
        cancelText.setVisibility(View.VISIBLE);
        messageText.setText(message);


        cancelImage.setOnClickListener(view -> {
            dialog.dismiss();
        });


        cancelText.setOnClickListener(view -> {
            dialog.dismiss();
        });


        // Confirming cancels the task and deletes every intermediate file and a partial final
        // output.
        okText.setOnClickListener(view -> {
            dialog.dismiss();
            videoProcessor.killRunningProcesses(processTask);

            if (muteVideoPath != null) {
                File file1 = new File(muteVideoPath);
                if (file1.exists()) {
                    file1.delete();
                }
            }
            if (reverseVideoPath != null) {
                File file2 = new File(reverseVideoPath);
                if (file2.exists()) {
                    file2.delete();
                }
            }
            if (joinedVideoPath != null) {
                File file3 = new File(joinedVideoPath);
                if (file3.exists()) {
                    file3.delete();
                }
            }
            if (outputPath != null) {
                File file4 = new File(outputPath);
                if (file4.exists()) {
                    file4.delete();
                }
            }
            // Calls finish directly rather than onBackPressed, so the confirmation is not shown a
            // second time.
            finish();
        });
        dialog.show();


    }


    private void runFfmpegCommand(String[] cmd, int step) {
        try {
            // Exceptions while launching are caught and ignored, so no callback and no failure
            // layout follow from them.
            processTask = videoProcessor
                    .execute(cmd, new ProcessCallback(this, step));
        } catch (Exception error) {

        }
    }

    void insertIntoMediaStore(String path, float duration) {
        ContentValues values = new ContentValues();
        long timestamp = System.currentTimeMillis();

        values.put(MediaStore.Video.Media.TITLE, displayName);
        // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000, for
        // example 5000 ms becomes 5.
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (timestamp / 1000));
        // The MIME type is fixed as mp4 whatever extension the input had.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DURATION, duration);
        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        // The scanner takes a file URI.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(path))));
    }




}
