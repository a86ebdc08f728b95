/*
 * Runs one chosen visual effect over a source video through the nl.bravobit FFmpeg wrapper, then
 * hands the finished file to a player. onCreate reads the launch extras, matches the effect name
 * against AppController's effect names and calls one render method. Each render method picks a
 * free output file in AppPaths.outputDir, builds an FFmpeg argument array and passes it to
 * startProcessing. The task handle and outputPath are shared fields: the back key, the cancel
 * dialog and the failure path use them to stop the job and delete the partial file.
 * openResultVideo and insertIntoMediaStore act on the written file and depend on outputPath and
 * videoTitle being set by a render method first.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cyvifen.vidart.vidtrim.View.CircularSeekBar;
import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.ffmpeg.args.FfmpegArgs;
import app.ffmpeg.args.FfmpegCommands;
import app.ffmpeg.args.FfmpegFilters;
import app.ffmpeg.args.VideoCommands;

import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFtask;

import java.io.File;
import java.util.Locale;

public class VideoEffectsProgressActivity extends AppCompatActivity {

    /**
     * videoPath is the source file, fileName the base name for the output, fromWhere is forwarded
     * to the player, and videoTitle holds the base name actually chosen after the collision loop,
     * which can carry a numeric suffix.
     */
    String videoPath, effectName, fileName, fromWhere, videoTitle;

    /**
     * Absolute path of the file FFmpeg writes to; null until a render method runs, which is why
     * showFailureState checks it before deleting.
     */
    String outputPath;

    ImageView backArrow, appIcon;

    CircularSeekBar seekBar;
    CustomTextView progressText, durationText, warningMessage;
    /**
     * Read from the extras and later divided by 1000 in openResultVideo before being formatted for
     * the player; stays 0 when the extra is absent.
     */
    int videoDuration;

    /**
     * While a command is still running, back opens a confirmation instead of leaving, so the user
     * cannot silently abandon a job that is still writing the output file.
     */
    @Override
    public void onBackPressed() {
        // processor is null on a device that failed the support check, so the null test keeps
        // isCommandRunning from being called on it.
        if (processor != null && processor.isCommandRunning(taskId)) {
            showCancelDialog(getResources().getString(R.string.cancel_process_alert), new File(outputPath));
        } else {
            // The keep-screen-on flag added in onCreate is cleared only on this path, once no work
            // is in progress.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }

    /**
     * The FFmpeg instance, assigned only by initProcessor and only when the device reports
     * support; every later use must cope with it being null.
     */
    FFmpeg processor;
    /**
     * Handle returned by execute in startProcessing; onBackPressed, the cancel dialog and
     * showFailureState pass it back to the processor to query or kill that run.
     */
    private FFtask taskId;
    ProgressBar progressBar;
    LinearLayout progressLayout, progressBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is kept on while processing so the device does not sleep partway through a
        // long encode.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_video_progress_activity);
        // initProcessor and bindViews must both run before any render method. A render call can
        // fail at once into showFailureState, and that method touches the bound views.
        initProcessor();
        bindViews();
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is read and no command starts, so the screen stays in its initial
        // layout.
        if (bundle != null) {
            fromWhere = bundle.getString("from_where");
            effectName = bundle.getString("effect_name");
            // Only the "video_effect" origin triggers processing. The branches compare effectName
            // with AppController.getEffectName for keys t_1 to t_30 and t_last in order, and the
            // first match wins. A name matching none of them starts no command.
            if (fromWhere.equals("video_effect")) {
                // Every branch reads the same three extras (video_path, video_duration, file_name)
                // before rendering, because the render methods read them from the fields rather
                // than from parameters.
                if (effectName.equals(AppController.getEffectName("t_1"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderSepiaEffect();
                } else if (effectName.equals(AppController.getEffectName("t_2"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    // The vignette branch additionally reads an amount under the key
                    // "vignetee_amount" and a flicker switch; an absent int extra reads as 0 and
                    // an absent boolean as false.
                    int vignetteAmount = bundle.getInt("vignetee_amount");
                    boolean isFlickering = bundle.getBoolean("is_flickering");
                    renderVignetteEffect(vignetteAmount, isFlickering);
                } else if (effectName.equals(AppController.getEffectName("t_3"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderWaveEffect();
                } else if (effectName.equals(AppController.getEffectName("t_4"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderPosterizeEffect();
                } else if (effectName.equals(AppController.getEffectName("t_5"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderSoftenEffect();
                } else if (effectName.equals(AppController.getEffectName("t_6"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderNegativeEffect();
                } else if (effectName.equals(AppController.getEffectName("t_7"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    // The two ints are the raw low and high settings that renderEdgeDetectEffect
                    // scales into thresholds.
                    int cannyProgressO = bundle.getInt("canny_progress1");
                    int cannyProgressT = bundle.getInt("canny_progress2");
                    renderEdgeDetectEffect(cannyProgressO, cannyProgressT);
                } else if (effectName.equals(AppController.getEffectName("t_8"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderSolarizeEffect();
                } else if (effectName.equals(AppController.getEffectName("t_9"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderSwirlEffect();
                } else if (effectName.equals(AppController.getEffectName("t_10"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    // Blur, frame and noise branches likewise pull their own numeric settings from
                    // the extras and pass them straight into their render method.
                    int blurAmount = bundle.getInt("blur_amount");
                    renderBlurEffect(blurAmount);
                } else if (effectName.equals(AppController.getEffectName("t_11"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderGrayscaleEffect();
                } else if (effectName.equals(AppController.getEffectName("t_12"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderRotateEffect();
                } else if (effectName.equals(AppController.getEffectName("t_13"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderInvertEffect();
                } else if (effectName.equals(AppController.getEffectName("t_14"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    int frameWidth = bundle.getInt("frame_width");
                    // A frame colour of 0 is treated later as "use the app's primary colour"
                    // instead of a literal colour.
                    int frameColor = bundle.getInt("frame_color");
                    renderFrameBorderEffect(frameWidth, frameColor);
                } else if (effectName.equals(AppController.getEffectName("t_15"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderCompositeEffect();
                } else if (effectName.equals(AppController.getEffectName("t_16"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderBrightenEffect();
                } else if (effectName.equals(AppController.getEffectName("t_17"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderTwirlEffect();
                } else if (effectName.equals(AppController.getEffectName("t_18"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderDistortEffect();
                } else if (effectName.equals(AppController.getEffectName("t_19"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderTintEffect();
                } else if (effectName.equals(AppController.getEffectName("t_20"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    int noiseAmount = bundle.getInt("noise_amount");
                    renderNoiseEffect(noiseAmount);
                } else if (effectName.equals(AppController.getEffectName("t_21"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderSharpenEffect();
                } else if (effectName.equals(AppController.getEffectName("t_22"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderContrastEffect();
                } else if (effectName.equals(AppController.getEffectName("t_23"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderRippleEffect();
                } else if (effectName.equals(AppController.getEffectName("t_24"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderOverlayEffect();
                } else if (effectName.equals(AppController.getEffectName("t_25"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderSaturateEffect();
                } else if (effectName.equals(AppController.getEffectName("t_26"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderDarkenEffect();
                } else if (effectName.equals(AppController.getEffectName("t_27"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderHueEffect();
                } else if (effectName.equals(AppController.getEffectName("t_28"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderEmbossEffect();
                } else if (effectName.equals(AppController.getEffectName("t_29"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderVintageEffect();
                } else if (effectName.equals(AppController.getEffectName("t_30"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderPixelateEffect();
                } else if (effectName.equals(AppController.getEffectName("t_last"))) {
                    videoPath = bundle.getString("video_path");
                    videoDuration = bundle.getInt("video_duration");
                    fileName = bundle.getString("file_name");
                    renderMirrorEffect();
                }
            }
        }

    }

    /**
     * Draws a solid rectangle outline over the whole frame. The steps up to outputPath are the
     * output-naming routine that every render method repeats, and the remaining lines build the
     * drawbox filter.
     */
    private void renderFrameBorderEffect(int frameWidth, int frameColor) {
        // The output directory is created on demand; mkdirs' result is not checked, so a directory
        // that cannot be created shows up later as an FFmpeg failure.
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        // Collision loop: the first candidate is name.ext, then name1.ext, name2.ext and so on
        // until a free name is found. For example, if clip.mp4 and clip1.mp4 exist, the output is
        // clip2.mp4 and videoTitle becomes clip2.
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        // outputPath must be set before the command is built, because the cancel and failure paths
        // delete whatever file this field names.
        outputPath = files.getAbsolutePath();


        // Only half the chosen width is used as the box thickness, and the cast truncates, so
        // width 5 gives thickness 2 and width 1 gives thickness 0.
        double halfWidth = frameWidth * 0.5;

        String borderFilter;
        // 0 selects the primary colour resource. Only a fully transparent black int equals 0, so
        // an opaque black pick (alpha FF) still takes the else branch.
        if (frameColor == 0) {
            // Masking with 0xFFFFFF drops the alpha byte so %06X prints exactly six hex digits:
            // 0xFF336699 becomes #336699. Locale.US keeps the digits ASCII whatever the device
            // locale.
            borderFilter = String.format(Locale.US, "drawbox=x=0:y=0:w=iw:h=ih:color=#%06X:t=%d", (getResources().getColor(R.color.colorPrimary)) & 0xFFFFFF, (int) halfWidth);
        } else {
            borderFilter = String.format(Locale.US, "drawbox=x=0:y=0:w=iw:h=ih:color=#%06X:t=%d", (frameColor) & 0xFFFFFF, (int) halfWidth);
        }

        String[] frameBorder = FfmpegArgs.presetVideoFilter(videoPath, borderFilter, outputPath);
        startProcessing(frameBorder);

    }


    /**
     * Converts two 0-255 style settings into FFmpeg edgedetect thresholds; output naming follows
     * the same routine as renderFrameBorderEffect.
     */
    private void renderEdgeDetectEffect(int cannyProgressO, int cannyProgressT) {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();
        // The low threshold is the setting over 255, so 51 gives 0.20.
        float lowThreshold = (cannyProgressO / 255.0f);
        // Dividing by 0.5 doubles the ratio, so a high setting of 51 gives 0.40. A setting of 200
        // gives about 1.57, which passes through unclamped.
        float highThreshold = (cannyProgressT / 255.0f) / 0.5f;

        // %.2f rounds to two decimals, and Locale.US forces a dot separator, since a comma would
        // break FFmpeg's colon-separated option syntax.
        String edgeEffect = String.format(Locale.US, "edgedetect=low=%.2f:high=%.2f", lowThreshold, highThreshold);

        String[] cmd = FfmpegArgs.presetVideoFilter(videoPath, edgeEffect, outputPath);
        startProcessing(cmd);

    }


    /**
     * Builds either a fixed vignette or one whose angle changes on every frame, chosen by
     * isFlickering.
     */
    private void renderVignetteEffect(int vignetteAmount, boolean isFlickering) {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();
        double angleUnit = 0.01570796326794897;
        // The amount is scaled by angleUnit and then by 2/8, i.e. a quarter of amount times
        // angleUnit, e.g. 100 gives about 0.39.
        double angle = (vignetteAmount * angleUnit) * 2.0 / 8;
        String fixedVignette = String.format(Locale.US, "vignette=angle=%.2f", angle);
        // In the flicker form, eval=frame makes FFmpeg re-evaluate the angle expression per frame,
        // with random(1) adding a fresh 0-1 factor of angle each time. angleUnit itself prints as
        // 0.02 after %.2f rounding, so amount 100 gives "vignette=0.02+random(1)*0.39:eval=frame".
        String flickerVignette = String.format(Locale.US, "vignette=%.2f+random(1)*%.2f:eval=frame", angleUnit, angle);

        String filter;
        // With isFlickering false, amount 100 yields "vignette=angle=0.39", a constant darkening
        // for the whole clip.
        if (isFlickering) {
            filter = flickerVignette;

        } else filter = fixedVignette;
        String[] cmd = FfmpegArgs.presetVideoFilter(videoPath, filter, outputPath);
        startProcessing(cmd);

    }


    /**
     * Uses the shared naming routine and then a prebuilt sepia command from FfmpegArgs that needs
     * only the two paths.
     */
    private void renderSepiaEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegArgs.sepiaFilterComplex(videoPath, outputPath);
        startProcessing(cmd);

    }


    /**
     * Takes no settings from the extras; only the source and chosen output paths reach the wave
     * command.
     */
    private void renderWaveEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegArgs.waveCommand(videoPath, outputPath);
        startProcessing(cmd);

    }


    /**
     * Same naming steps as the frame effect; the posterize command is fully fixed apart from the
     * paths.
     */
    private void renderPosterizeEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegCommands.posterizeCommand(videoPath, outputPath);
        startProcessing(cmd);

    }

    /**
     * The blur strength 2 is fixed here rather than read from the extras, unlike renderBlurEffect,
     * which takes the user's amount.
     */
    private void renderSoftenEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegCommands.blurBox(videoPath, outputPath, 2);
        startProcessing(cmd);

    }

    /**
     * Parameterless effect: the command is built from the two paths by VideoCommands.
     */
    private void renderNegativeEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = VideoCommands.buildNegativeVideo(videoPath, outputPath);
        startProcessing(cmd);

    }

    /**
     * Same pattern as renderNegativeEffect, using VideoCommands' sharpen builder.
     */
    private void renderSharpenEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = VideoCommands.buildSharpenVideo(videoPath, outputPath);
        startProcessing(cmd);

    }

    /**
     * Saturation is not adjustable from the launch extras; the builder receives only the paths.
     */
    private void renderSaturateEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegCommands.saturateCommand(videoPath, outputPath);
        startProcessing(cmd);

    }

    /**
     * Shared naming routine followed by a fixed grayscale command from VideoCommands.
     */
    private void renderGrayscaleEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = VideoCommands.buildGrayChromaLook(videoPath, outputPath);
        startProcessing(cmd);

    }


    /**
     * The overlay command is built solely from the input and output paths; no extra files are
     * passed from this class.
     */
    private void renderOverlayEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegFilters.overlayCommand(videoPath, outputPath);
        startProcessing(cmd);

    }

    /**
     * Colour inversion with no tunable values; only the output path depends on the collision loop.
     */
    private void renderInvertEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegCommands.invertColors(videoPath, outputPath);
        startProcessing(cmd);

    }


    /**
     * Fixed-strength darkening; brightness is not taken from the extras.
     */
    private void renderDarkenEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegArgs.darkenCommand(videoPath, outputPath);
        startProcessing(cmd);

    }

    /**
     * Fixed-strength brightening built by FfmpegCommands from the two paths.
     */
    private void renderBrightenEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegCommands.brightenLuma(videoPath, outputPath);
        startProcessing(cmd);

    }

    /**
     * Distortion with no parameters from the caller; the output name follows the suffix rule.
     */
    private void renderDistortEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegCommands.distortCommand(videoPath, outputPath);
        startProcessing(cmd);

    }

    /**
     * Twirl command from FfmpegFilters, given only the source and chosen output.
     */
    private void renderTwirlEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegFilters.twirlCommand(videoPath, outputPath);
        startProcessing(cmd);


    }

    /**
     * Tint colour is not configurable from the extras; the builder sees only paths.
     */
    private void renderTintEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();


        String[] cmd = FfmpegFilters.tintCommand(videoPath, outputPath);
        startProcessing(cmd);

    }


    /**
     * Contrast is applied through the curves-based builder in FfmpegArgs, with no user level
     * passed in.
     */
    private void renderContrastEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegArgs.curvesFilterComplexContrast(videoPath, outputPath);
        startProcessing(cmd);

    }

    /**
     * Hue shift with a fixed setting inside the builder; only the paths vary.
     */
    private void renderHueEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegCommands.hueCommand(videoPath, outputPath);
        startProcessing(cmd);

    }

    /**
     * Emboss command built from the two paths; naming is identical to the other effects.
     */
    private void renderEmbossEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegFilters.embossCommand(videoPath, outputPath);
        startProcessing(cmd);

    }

    /**
     * The naming loop here uses the local name ext instead of extensionNaming but yields the same
     * name.ext, name1.ext sequence.
     */
    private void renderSwirlEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String ext = "." + extension;
        File files = new File(file, naming + ext);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + ext);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegArgs.swirlCommand(videoPath, outputPath);
        startProcessing(cmd);
    }


    /**
     * Vintage look from VideoCommands, taking no values beyond the paths.
     */
    private void renderVintageEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = VideoCommands.buildVintageVideo(videoPath, outputPath);
        startProcessing(cmd);

    }

    /**
     * Ripple effect with no caller-supplied strength.
     */
    private void renderRippleEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegCommands.rippleCommand(videoPath, outputPath);
        startProcessing(cmd);

    }

    /**
     * The only box-blur path that forwards the user's amount; renderSoftenEffect uses a fixed
     * value instead.
     */
    private void renderBlurEffect(int blurAmount) {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        // blurAmount is passed unchanged, so its valid range is whatever FfmpegArgs.boxBlur
        // accepts.
        String[] cmd = FfmpegArgs.boxBlur(videoPath, blurAmount, outputPath);
        startProcessing(cmd);

    }


    /**
     * Composite command from FfmpegFilters, taking just the two paths.
     */
    private void renderCompositeEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegFilters.compositeCommand(videoPath, outputPath);
        startProcessing(cmd);

    }


    /**
     * Solarize with no parameters from the extras.
     */
    private void renderSolarizeEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegArgs.solarizeCommand(videoPath, outputPath);
        startProcessing(cmd);

    }


    /**
     * Handles the t_last effect key; the mirror command splits and mirrors the frame using only
     * the two paths.
     */
    private void renderMirrorEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegArgs.splitMirrorVideo(videoPath, outputPath);
        startProcessing(cmd);

    }


    /**
     * The rotation argument is the fixed string "1" rather than a value from the extras.
     */
    private void renderRotateEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        // The rotate builder takes its option between the input and output paths, unlike most
        // builders here, which take only the two paths.
        String[] cmd = VideoCommands.rotateVideo(videoPath, "1", outputPath);
        startProcessing(cmd);

    }


    /**
     * Forwards the noise amount from the extras to FfmpegCommands.addNoise unchanged.
     */
    private void renderNoiseEffect(int noiseAmount) {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegCommands.addNoise(videoPath, noiseAmount, outputPath);
        startProcessing(cmd);

    }


    /**
     * Pixelation with a fixed block setting inside the builder; only the output naming varies.
     */
    private void renderPixelateEffect() {
        File file = new File(AppPaths.outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String naming = fileName;
        String extension = AppPaths.getExtension(videoPath);
        videoTitle = naming;
        String extensionNaming = "." + extension;
        File files = new File(file, naming + extensionNaming);
        int i = 0;
        while (files.exists()) {
            i++;
            files = new File(file, naming + i + extensionNaming);
            videoTitle = naming + i;
        }
        outputPath = files.getAbsolutePath();

        String[] cmd = FfmpegFilters.pixelateCommand(videoPath, outputPath);
        startProcessing(cmd);
    }


    /**
     * All lookups use the layout set in onCreate, so this must follow setContentView; several
     * bound views are not touched elsewhere in this class.
     */
    private void bindViews() {
        backArrow = findViewById(R.id.back_arrow);
        progressLayout = findViewById(R.id.progress_layout);
        seekBar = findViewById(R.id.seek_bar);
        durationText = findViewById(R.id.duration_text);
        progressText = findViewById(R.id.progress_text);
        progressBar = findViewById(R.id.progressbar);
        warningMessage = findViewById(R.id.warning_msg);
        appIcon = findViewById(R.id.app_icon);
        progressBarLayout = findViewById(R.id.progressbar_layout);
    }

    /**
     * Chooses how to show the finished file by its extension. avi and flv go to any external app
     * that can view video, and every other extension opens the in-app VideoPlayerActivity. Both
     * paths finish this screen so back does not return to a completed progress view.
     */
    final void openResultVideo() {
        String extension = AppPaths.getExtension(outputPath);

        // avi and flv results are handed to an external player
        if (extension.equals("avi") || extension.equals("flv")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri dataAndType;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                dataAndType = Uri.fromFile(new File(outputPath));
            } else {
                dataAndType = FileProvider.getUriForFile(this, AppPaths.fileProviderAuthority, new File(outputPath));
            }
            intent.setDataAndType(dataAndType, "video/*");
            // Grants the receiving app read access to the content URI, without which it could not
            // open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
            finish();
        } else {
            // Integer division drops milliseconds before formatting, so 65432 becomes 65.
            String duration = AppPaths.formatDuration(this, videoDuration / 1000);
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("play_path", outputPath);
            intent.putExtra("video_duration", duration);
            intent.putExtra(AppConstants.KEY_FROM_WHERE, fromWhere);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Switches the screen to its error state and discards any partial output. Killing the task
     * comes before the delete so FFmpeg is not still writing the file being removed.
     */
    final void showFailureState() {
        // The partly written output is removed so that a failed run leaves no truncated file
        // behind.
        // processor stays null on a device that failed the support check.
        if (processor != null) {
            processor.killRunningProcesses(taskId);
        }
        if (outputPath != null) {
            File path = new File(outputPath);
            if (path.exists()) {
                path.delete();
            }
        }
        // The progress views are hidden and the icon, failure text and progress-bar container are
        // shown.
        progressBar.setVisibility(View.GONE);
        appIcon.setVisibility(View.VISIBLE);
        warningMessage.setVisibility(View.VISIBLE);
        warningMessage.setText(getResources().getString(R.string.fail_message));
        progressBarLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Confirmation shown from onBackPressed while a command runs. "No" just closes the dialog, and
     * "Yes" kills the task, deletes the given output file and closes the screen. Touching outside
     * does not dismiss it.
     */
    public void showCancelDialog(String message, File destination) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
        dialog.setContentView(R.layout.layout_dialog_permission);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView messageText = dialog.findViewById(R.id.message_text);
        TextView ok = dialog.findViewById(R.id.ok_text);
        TextView cancel = dialog.findViewById(R.id.cancel_text);
        ok.setText(getResources().getString(R.string.yes));
        cancel.setText(getResources().getString(R.string.no));
        cancel.setVisibility(View.VISIBLE);
        messageText.setText(message);
        cancel.setOnClickListener(v -> dialog.dismiss());
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            // processor is not null-checked here because onBackPressed opens this dialog only
            // after confirming processor is non-null.
            processor.killRunningProcesses(taskId);
            // The file may not exist yet if FFmpeg had not started writing, hence the exists
            // check.
            if (destination != null && destination.exists()) {
                destination.delete();
            }
            finish();
        });
        dialog.show();
    }

    /**
     * Registers a finished video with the media store so gallery apps can see it. The parameter
     * shadows the videoPath field, so the path recorded is whatever the caller passes, while the
     * title comes from the videoTitle field set by the render method's collision loop.
     */
    void insertIntoMediaStore(String videoPath, float duration) {
        ContentValues values = new ContentValues();
        long currentTime = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE, videoTitle);
        // DATE_ADDED is in seconds, so milliseconds are divided by 1000 and narrowed to int.
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (currentTime / 1000));
        // The MIME type is always recorded as video/mp4 regardless of the file's extension.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, videoPath);
        values.put(MediaStore.Video.Media.DURATION, duration);
        ContentResolver resolver = getContentResolver();
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The scanner takes a file URI.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoPath))));
    }


    /**
     * Leaves processor null and shows a message if the device is unsupported or the check throws.
     * A later startProcessing then hits a NullPointerException, caught there, so the screen moves
     * to its failure state instead of crashing.
     */
    private void initProcessor() {
        try {
            if (processor == null) {
                // getInstance is called twice, once for the check and once for the assignment; the
                // result is stored only after isSupported returns true.
                if (FFmpeg.getInstance(this).isSupported()) {
                    processor = FFmpeg.getInstance(this);
                } else {
                    showUnsupportedError();
                }
            }
        } catch (Exception e) {
            showUnsupportedError();
        }
    }

    private void showUnsupportedError() {
        AppPaths.showMessage(this, getResources().getString(R.string.not_support_error));
    }

    /**
     * Starts the FFmpeg job asynchronously, with progress and completion delivered to a
     * VideoEffectsProgressCommandListener bound to this activity. Any exception thrown while
     * starting, including a null processor, goes straight to showFailureState.
     */
    private void startProcessing(String[] cmd) {
        try {
            // The returned handle is kept in taskId so the back key, the cancel dialog and the
            // failure path can find and stop this specific run.
            taskId = processor.execute(cmd, new VideoEffectsProgressCommandListener(this));
        } catch (Exception e) {
            showFailureState();
        }
    }

}
