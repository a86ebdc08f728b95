/*
 * Exercises the tools that share VideoMuteActivity as their preview screen, and holds helpers that
 * other job tests reuse. save walks the tool button, the name prompt and the progress screen, and
 * preview builds the intent that opens the screen for one feature. played reads the output path
 * handed to the player. psnr and stat run ffmpeg and read its log, so the checks rest on picture
 * content, not file names. releasedAtDestroy ends a screen through its lifecycle alone and checks
 * that its player is idle and its audio focus was given back.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.PicsSelectActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoCombineFramesActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoGifPlayActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoMuteActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static app.ffmpeg.args.AppConstants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tools whose screen is VideoMuteActivity: thumbnail, combine, mirror, black and white. */
public class MuteScreenJobTest extends JobTest {

    /** Presses the tool's button, names the output and waits through the progress screen; returns the next one. */
    static Activity save(Intent toPreview, String name) {
        Activity screen = open(VideoMuteActivity.class, toPreview);
        click(screen, R.id.mute_btn);
        confirmName(name);
        // The first follow leaves the tool screen for progress, and the second leaves progress for
        // the result screen; both are needed to reach the finished file.
        return follow(follow(screen));
    }

    static Intent preview(File in, String feature) {
        // The feature extra chooses which tool the shared screen runs, and "video" carries the
        // clip as item(in).
        return intent(VideoMuteActivity.class).putExtra("video", item(in)).putExtra(FEATURE_TYPE_KEY, feature);
    }

    static File played(Activity player) {
        assertEquals(VideoPlayerActivity.class, player.getClass());
        // Fails at once if the job ended anywhere but the player, before the play_path extra is
        // read.
        return new File(player.getIntent().getStringExtra("play_path"));
    }

    /** Leaves a preview screen other than by back, as the system may: its player and audio focus go with it. */
    static void releasedAtDestroy(Class<? extends Activity> screen, Intent toScreen) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, toScreen).setup();
        // The player is kept in a local before destroy, so its state can still be checked once the
        // screen is gone.
        Player player = ((PlayerView) c.get().findViewById(R.id.player_view)).getPlayer();
        // No back press happens here, so any release must come from the pause, stop or destroy
        // callbacks.
        c.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        ShadowAudioManager audio = shadowOf((AudioManager) c.get().getSystemService(Context.AUDIO_SERVICE));
        // The listener abandoned last must be the very one requested last, meaning the focus this
        // screen took is the focus it returned.
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }

    /** Average PSNR of a's frames against b's frames passed through filter (99 for identical). */
    static double psnr(File a, File b, String filter) {
        // b passes through the filter before the compare, so with hflip the graph reads
        // [1:v]hflip[b];[0:v][b]psnr; output goes to the null muxer and only the log is used.
        String log = run("ffmpeg", "-i", a.getPath(), "-i", b.getPath(), "-lavfi", "[1:v]" + filter + "[b];[0:v][b]psnr",
                "-f", "null", "-");
        Matcher m = Pattern.compile("average:(\\S+)").matcher(log);
        assertTrue(log, m.find());
        // Identical frames print an average of inf, and 99 stands in so the result stays a finite
        // number that a greater-than check accepts.
        return m.group(1).equals("inf") ? 99 : Double.parseDouble(m.group(1));
    }

    /** A signalstats value (YAVG, UAVG, VAVG...) of the first frame. */
    static double stat(File f, String key) {
        // Only one frame is decoded; metadata=print writes each signalstats value as KEY=value in
        // the log, which the pattern reads.
        String log = run("ffmpeg", "-i", f.getPath(), "-vf", "signalstats,metadata=print", "-frames:v", "1", "-f", "null", "-");
        Matcher m = Pattern.compile(key + "=(\\S+)").matcher(log);
        assertTrue(log, m.find());
        return Double.parseDouble(m.group(1));
    }

    @Test
    public void thumbnailIsOneSheetOfFramesShownAsAnImage() {
        File in = video("clip.mp4", 2, 320, 240);
        Activity shown = save(preview(in, VIDEO_THUMBNAIL), "sheet");
        assertEquals(VideoGifPlayActivity.class, shown.getClass());
        File out = new File(shown.getIntent().getStringExtra("input_file_path"));
        assertEquals("sheet.png", out.getName());
        // A 2-second 320x240 clip still gives an 800x600 PNG, so the sheet size does not follow
        // the source.
        assertEquals("png,800,600", probe(out, "stream=codec_name,width,height"));
        // An image result adds nothing to the video count.
        assertEquals(0, media.count("video"));
    }

    @Test
    public void combineFromTheLayoutMenuStacksTwoCopies() {
        new File(dir, "Camera").mkdirs();
        File in = video("Camera/clip.mp4", 2, 320, 240);
        // The clip is registered with its length in milliseconds, about 2000 here, so the picker
        // opened below can list it.
        media.addVideo(in, Math.round(seconds(in) * 1000));
        Activity menu = open(VideoCombineFramesActivity.class, intent(VideoCombineFramesActivity.class));
        click(menu, R.id.vertical_linear);
        Activity picker = open(PicsSelectActivity.class, shadowOf(menu).getNextStartedActivity());
        PickerJobTest.tap(PickerJobTest.row(picker.findViewById(R.id.pics_folder_recycler), 0).findViewById(R.id.clickableView));
        Intent toPreview = PickerJobTest.pick(picker);
        // The vertical layout tile must ask the preview for a two-copy stack, tagged "2v".
        assertEquals("2v", toPreview.getStringExtra("video_type"));
        File out = played(save(toPreview, "stack"));
        assertEquals("stack.mp4", out.getName());
        // Two 320x240 copies stacked top to bottom give 320 wide and 240 + 240 = 480 high, at the
        // source's 2-second length.
        assertEquals("320,480", probe(out, "stream=width,height"));
        assertEquals(2, seconds(out), 0.2);
        // Two videos are counted: the registered source and the saved stack.
        assertEquals(2, media.count("video"));
    }

    @Test
    public void mirrorReflectsTheLeftHalfAtTheSameSize() {
        File in = video("clip.mp4", 1, 320, 240);
        File out = played(save(preview(in, MIRROR_EFFECT), "mirrored"));
        assertEquals("320,240", probe(out, "stream=width,height"));
        // The source scores under 25 dB against its own mirror image, so it is not symmetric and
        // the high score below can only come from the effect.
        assertTrue(psnr(in, in, "hflip") < 25);
        // Above 35 dB against its own horizontal flip, the output is left-right symmetric.
        assertTrue(psnr(out, out, "hflip") > 35);
        assertEquals("video,audio", streams(out));
    }

    @Test
    public void blackAndWhiteLeavesNoColour() {
        File in = video("clip.mp4", 1, 320, 240);
        File out = played(save(preview(in, BLACK_WHITE), "grey"));
        // The source must carry colour, otherwise a grey result would prove nothing.
        assertTrue(stat(in, "SATAVG") > 50);
        // The greatest saturation of the first frame is within 1 of zero, so no pixel keeps
        // colour.
        assertEquals(0, stat(out, "SATMAX"), 1);
        assertEquals("mpeg4,320,240", probe(out, "stream=codec_name,width,height"));
        assertEquals(1, media.count("video"));
    }

    @Test
    public void leavingWithoutBackReleasesThePlayer() {
        // MUTE only opens the shared screen; the check concerns release, not the feature.
        releasedAtDestroy(VideoMuteActivity.class, preview(video("clip.mp4", 1, 160, 120), MUTE));
    }
}
