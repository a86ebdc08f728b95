/*
 * Lets the user pick one of 31 effects for the received video, tune it, and save. onCreate
 * resolves the names, builds the strip, wires the controls and selects position 0. Each selection
 * stores its index in selected, sets the visible controls and re-renders. effectCommand turns
 * selected and the current control values into an ffmpeg argument array. renderPreview narrows
 * that array to one PNG frame written to previewPath. Saving asks for a file name first, then
 * sends the effect's name and every setting on.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.FfmpegArgs;
import app.ffmpeg.args.FfmpegCommands;
import app.ffmpeg.args.FfmpegFilters;
import app.ffmpeg.args.VideoCommands;
import app.media.adapter.EffectsAdapter;
import app.media.listener.EffectSelectListener;
import app.media.video.editor.model.item.VideoItem;
import nl.bravobit.ffmpeg.FFmpeg;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Effects strip over the received video: previewImage shows its first frame through the chosen
 * effect (the builder VideoEffectsProgressActivity runs, limited to one PNG frame), the effects
 * with settings show them, and save hands the effect to VideoEffectsProgressActivity.
 */
public class VideoEffectsActivity extends AppCompatActivity implements EffectSelectListener {

    ImageView previewImage;
    LinearLayout optionsLayout;
    /**
     * amountSeekBar is shared by the vignette, blur, frame and noise effects; onItemSelected
     * resets its max and progress for each of them.
     */
    SeekBar amountSeekBar, cannySeekBar1, cannySeekBar2;
    CheckBox flickerCheck;
    View colorButton;
    VideoItem video;
    // Position i is effect "t_(i+1)"; the last one is "t_last".
    final String[] names = new String[31];
    /**
     * selected indexes both names and effectCommand's switch. frameColor stays 0 until a colour
     * comes back, and the preview treats 0 as no choice.
     */
    int selected, frameColor;
    /**
     * One fixed cache file that every render overwrites.
     */
    String previewPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_effects_activity);
        video = getIntent().getParcelableExtra("video");
        // Names are looked up once here; the strip and save both use this array, so its order must
        // match effectCommand's cases.
        for (int i = 0; i < names.length; i++) {
            names[i] = AppController.getEffectName(i < 30 ? "t_" + (i + 1) : "t_last");
        }
        previewPath = new File(getCacheDir(), "effect_preview.png").getAbsolutePath();
        previewImage = findViewById(R.id.preview_image);
        optionsLayout = findViewById(R.id.options_layout);
        amountSeekBar = findViewById(R.id.amount_seek_bar);
        cannySeekBar1 = findViewById(R.id.canny_seek_bar_1);
        cannySeekBar2 = findViewById(R.id.canny_seek_bar_2);
        flickerCheck = findViewById(R.id.flicker_check);
        colorButton = findViewById(R.id.color_btn);
        RecyclerView strip = findViewById(R.id.effects_recycler);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        EffectsAdapter adapter = new EffectsAdapter(names);
        adapter.setListener(this);
        strip.setAdapter(adapter);
        amountSeekBar.setOnSeekBarChangeListener(new VideoEffectsSeekListener(this));
        cannySeekBar1.setOnSeekBarChangeListener(new VideoEffectsSeekListener(this));
        cannySeekBar2.setOnSeekBarChangeListener(new VideoEffectsProgressSeekListener(this));
        flickerCheck.setOnCheckedChangeListener((button, checked) -> renderPreview());
        // Request code 1 is the one onActivityResult matches.
        colorButton.setOnClickListener(v -> startActivityForResult(new Intent(this, VideoColorChooserActivity.class), 1));
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
        // save(String) runs only after the dialog accepts a non-empty name.
        findViewById(R.id.save_btn).setOnClickListener(v -> OutputNameDialog.show(this, video.getName(), R.drawable.ic_video_effect, this::save));
        // Selecting 0 at start renders the first preview. Since 0 has no settings, it also takes
        // the panel-hide path.
        onItemSelected(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // A missing extra gives 0, which effectCommand replaces with colorPrimary.
            frameColor = data.getIntExtra("color_code", 0);
            colorButton.setBackgroundColor(frameColor);
            renderPreview();
        }
    }

    /**
     * Shows the settings of the effect (amount: vignette, blur, frame width, noise; flicker:
     * vignette; two thresholds: edge; colour: frame), hiding the panel when it has none.
     */
    @Override
    public void onItemSelected(int position) {
        selected = position;
        // Worked values: position 1 gets max 100 and progress 50, 9 gets 20/5, 13 gets 50/10, and
        // 19 gets 100/30. Each such selection resets the progress, so an earlier adjustment is
        // lost.
        int[] amount = position == 1 ? new int[]{100, 50} : position == 9 ? new int[]{20, 5}
                : position == 13 ? new int[]{50, 10} : position == 19 ? new int[]{100, 30} : null;
        if (amount != null) {
            amountSeekBar.setMax(amount[0]);
            amountSeekBar.setProgress(amount[1]);
        }
        findViewById(R.id.amount_layout).setVisibility(amount != null ? View.VISIBLE : View.GONE);
        flickerCheck.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.canny_layout).setVisibility(position == 6 ? View.VISIBLE : View.GONE);
        colorButton.setVisibility(position == 13 ? View.VISIBLE : View.GONE);
        Animation running = optionsLayout.getAnimation();
        // Effects with settings are the four amount ones plus 6, whose thresholds sit in the canny
        // layout.
        if (amount != null || position == 6) {
            // A running hide must not end by hiding the panel again.
            if (running != null) {
                running.setAnimationListener(null);
                optionsLayout.clearAnimation();
            }
            optionsLayout.setVisibility(View.VISIBLE);
        } else if (optionsLayout.getVisibility() == View.VISIBLE && running == null) {
            // Fades out over 300 ms. The running == null check keeps a second fade from restarting
            // one already under way.
            Animation hide = new AlphaAnimation(1f, 0f);
            hide.setDuration(300);
            hide.setAnimationListener(new LayoutHideAnimationListener(this, optionsLayout));
            optionsLayout.startAnimation(hide);
        }
        // Every selection re-renders, even when the panel state is unchanged.
        renderPreview();
    }

    /**
     * Renders the preview of the selected effect with the current settings.
     */
    void renderPreview() {
        // The preview reuses the full-video command for the same effect and settings, with its
        // output set to previewPath.
        ArrayList<String> cmd = new ArrayList<>(Arrays.asList(effectCommand(video.getPath(), previewPath)));
        // -y at the front lets ffmpeg overwrite the previous preview without asking.
        cmd.add(0, "-y");
        // These come last before the output, so they win over the video codec and audio options.
        cmd.addAll(cmd.indexOf(previewPath), Arrays.asList("-frames:v", "1", "-an", "-c:v", "png"));
        try {
            // The call runs asynchronously, and the listener gets the path to load. If it throws,
            // the exception is swallowed and no new preview appears.
            FFmpeg.getInstance(this).execute(cmd.toArray(new String[0]), new VideoEffectsPreviewCommandListener(this, previewPath));
        } catch (Exception e) {
        }
    }

    // The builder and filter values VideoEffectsProgressActivity uses for each effect.
    private String[] effectCommand(String in, String out) {
        // One progress value feeds whichever effect is selected; each case gives it its own
        // meaning.
        int amount = amountSeekBar.getProgress();
        switch (selected) {
            case 0: return FfmpegArgs.sepiaFilterComplex(in, out);
            case 1: {
                // Worked: amount 50 gives power = 50 × 0.0157… × 2 / 8 ≈ 0.196, printed as 0.20,
                // and 100 gives about 0.39. With flicker on, the filter reads
                // vignette=0.02+random(1)*0.20:eval=frame.
                double val = 0.01570796326794897, power = amount * val * 2.0 / 8;
                return FfmpegArgs.presetVideoFilter(in, flickerCheck.isChecked()
                        ? String.format(Locale.US, "vignette=%.2f+random(1)*%.2f:eval=frame", val, power)
                        : String.format(Locale.US, "vignette=angle=%.2f", power), out);
            }
            case 2: return FfmpegArgs.waveCommand(in, out);
            case 3: return FfmpegCommands.posterizeCommand(in, out);
            case 4: return FfmpegCommands.blurBox(in, out, 2);
            case 5: return VideoCommands.buildNegativeVideo(in, out);
            // Worked: bars at 51 and 102 give low = 51/255 = 0.20 and high = 102/255/0.5 = 0.80.
            // The division by 0.5 doubles the second value.
            case 6: return FfmpegArgs.presetVideoFilter(in, String.format(Locale.US, "edgedetect=low=%.2f:high=%.2f",
                    cannySeekBar1.getProgress() / 255.0f, cannySeekBar2.getProgress() / 255.0f / 0.5f), out);
            case 7: return FfmpegArgs.solarizeCommand(in, out);
            case 8: return FfmpegArgs.swirlCommand(in, out);
            case 9: return FfmpegArgs.boxBlur(in, amount, out);
            case 10: return VideoCommands.buildGrayChromaLook(in, out);
            case 11: return VideoCommands.rotateVideo(in, "1", out);
            case 12: return FfmpegCommands.invertColors(in, out);
            // Worked: amount 10 gives t = (int)(10 × 0.5) = 5. The mask drops the alpha byte so
            // %06X prints six digits; opaque red 0xFFFF0000 becomes #FF0000.
            case 13: return FfmpegArgs.presetVideoFilter(in, String.format(Locale.US, "drawbox=x=0:y=0:w=iw:h=ih:color=#%06X:t=%d",
                    (frameColor == 0 ? getResources().getColor(R.color.colorPrimary) : frameColor) & 0xFFFFFF, (int) (amount * 0.5)), out);
            case 14: return FfmpegFilters.compositeCommand(in, out);
            case 15: return FfmpegCommands.brightenLuma(in, out);
            case 16: return FfmpegFilters.twirlCommand(in, out);
            case 17: return FfmpegCommands.distortCommand(in, out);
            case 18: return FfmpegFilters.tintCommand(in, out);
            case 19: return FfmpegCommands.addNoise(in, amount, out);
            case 20: return VideoCommands.buildSharpenVideo(in, out);
            case 21: return FfmpegArgs.curvesFilterComplexContrast(in, out);
            case 22: return FfmpegCommands.rippleCommand(in, out);
            case 23: return FfmpegFilters.overlayCommand(in, out);
            case 24: return FfmpegCommands.saturateCommand(in, out);
            case 25: return FfmpegArgs.darkenCommand(in, out);
            case 26: return FfmpegCommands.hueCommand(in, out);
            case 27: return FfmpegFilters.embossCommand(in, out);
            case 28: return VideoCommands.buildVintageVideo(in, out);
            case 29: return FfmpegFilters.pixelateCommand(in, out);
            // The default case covers position 30, the t_last entry.
            default: return FfmpegArgs.splitMirrorVideo(in, out);
        }
    }

    // Every setting goes along; VideoEffectsProgressActivity reads those of the named effect.
    private void save(String fileName) {
        // Values are read at save time, so they match the controls as last set.
        int amount = amountSeekBar.getProgress();
        Intent intent = new Intent(this, VideoEffectsProgressActivity.class);
        intent.putExtra("from_where", "video_effect");
        // The effect travels by name rather than index, taken from the same array the strip shows.
        intent.putExtra("effect_name", names[selected]);
        intent.putExtra("video_path", video.getPath());
        intent.putExtra("video_duration", video.getDuration());
        intent.putExtra("file_name", fileName);
        intent.putExtra("vignetee_amount", amount);
        intent.putExtra("is_flickering", flickerCheck.isChecked());
        intent.putExtra("canny_progress1", cannySeekBar1.getProgress());
        intent.putExtra("canny_progress2", cannySeekBar2.getProgress());
        intent.putExtra("blur_amount", amount);
        intent.putExtra("frame_width", amount);
        // frameColor is sent raw, so 0 goes out when no colour was chosen; only the preview swaps
        // in colorPrimary.
        intent.putExtra("frame_color", frameColor);
        intent.putExtra("noise_amount", amount);
        startActivity(intent);
    }
}
