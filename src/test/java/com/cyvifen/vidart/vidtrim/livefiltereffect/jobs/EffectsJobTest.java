/*
 * Covers the effects screen and its progress screen with real ffmpeg runs. The first test waits
 * for a rendered preview, then picks the effect at strip position 13 and gets a colour from the
 * chooser, handing the result back by hand. It then saves and checks that the output keeps the
 * input size, shows the colour at its corner and keeps the source picture at its centre. The
 * second test builds 31 progress activities, one per effect name, and collects each result as a
 * player is started, requiring every output to differ. The third checks that an avi result is sent
 * out as a view intent that grants read access.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoColorChooserActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoEffectsActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoEffectsProgressActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EffectsJobTest extends JobTest {

    @Test
    public void frameInThePickedColourIsPreviewedSavedAndPlayed() throws Exception {
        File in = video("fx.mp4", 1, 320, 240);
        VideoEffectsActivity screen = open(VideoEffectsActivity.class, intent(VideoEffectsActivity.class).putExtra("video", item(in)));
        ImageView preview = screen.findViewById(R.id.preview_image);
        // The preview is made off the main thread. Wait up to 20 s, then check the cached preview
        // PNG has the input's 320x240 size.
        await(() -> preview.getDrawable() != null, 20000);
        assertEquals("320,240", probe(new File(screen.getCacheDir(), "effect_preview.png"), "stream=width,height"));
        RecyclerView strip = screen.findViewById(R.id.effects_recycler);
        // The view holder for position 13 exists only once it is laid out after the scroll, hence
        // the wait before clicking it.
        strip.scrollToPosition(13);
        await(() -> strip.findViewHolderForAdapterPosition(13) != null, 5000);
        strip.findViewHolderForAdapterPosition(13).itemView.performClick();
        // Effect 13 is one that needs a colour, so its button must be shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.color_btn).getVisibility());
        click(screen, R.id.color_btn);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The chooser is built as its own activity from the captured intent. Its result is passed
        // back with receiveResult, because the two are not linked here.
        Activity chooser = open(VideoColorChooserActivity.class, pick);
        ((RecyclerView) chooser.findViewById(R.id.color_recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(chooser.isFinishing());
        int colour = shadowOf(chooser).getResultIntent().getIntExtra("color_code", 0);
        // Position 0 of the colour list is #F44336.
        assertEquals(Color.parseColor("#F44336"), colour);
        shadowOf(screen).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        click(screen, R.id.save_btn);
        confirmName("framed");
        Activity progress = follow(screen);
        Activity player = follow(progress);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        File out = new File(player.getIntent().getStringExtra("play_path"));
        assertEquals("framed.mp4", out.getName());
        assertEquals("320,240", probe(out, "stream=width,height"));
        // The top-left block of the result, its centre, and the input's centre.
        int[] edge = pixel(out, 0, 0), centre = pixel(out, 160, 120), before = pixel(in, 160, 120);
        int[] want = {Color.red(colour), Color.green(colour), Color.blue(colour)};
        for (int c = 0; c < 3; c++) {
            // Each channel may differ by up to 40 to allow for encoding loss. The edge must match
            // the picked colour, and the centre must match the input's.
            assertEquals(want[c], edge[c], 40);
            assertEquals(before[c], centre[c], 40);
        }
        assertEquals(1, media.count("video"));
    }

    /** t_1..t_30, t_last: each name runs a builder of its own (outputs of one tiny clip all differ) that works. */
    @Test
    public void everyEffectNameRunsItsOwnFilter() throws Exception {
        File in = video("tiny.mp4", 1, 64, 48);
        // After the loop this holds only the last-built activity, which is what awaitStarted is
        // given.
        Activity run = null;
        for (int i = 0; i < 31; i++) {
            // Indices 0..29 map to t_1..t_30 and index 30 to t_last. Every extra an effect may
            // read is supplied, and file_name e<i> ties each output to its index.
            run = Robolectric.buildActivity(VideoEffectsProgressActivity.class, intent(VideoEffectsProgressActivity.class)
                    .putExtra("from_where", "video_effect").putExtra("video_path", in.getPath())
                    .putExtra("effect_name", AppController.getEffectName(i < 30 ? "t_" + (i + 1) : "t_last"))
                    .putExtra("video_duration", 1000).putExtra("file_name", "e" + i).putExtra("vignetee_amount", 100)
                    .putExtra("canny_progress1", 20).putExtra("canny_progress2", 50).putExtra("blur_amount", 5)
                    .putExtra("frame_width", 10).putExtra("noise_amount", 30)).create().get();
        }
        Set<String> outputs = new HashSet<>();
        for (int i = 0; i < 31; i++) { // the results come in any order
            File out = new File(awaitStarted(run, 60000).getStringExtra("play_path"));
            // Hashes each output's bytes. Set.add returns false on a repeat, so two effects
            // writing identical files fail with that file's name.
            assertTrue(out.getName(), outputs.add(Arrays.toString(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(out.toPath())))));
            if (out.getName().equals("e1.mp4")) { // the vignette's amount darkens the edges
                // e1 is index 1, that is t_2. Its YAVG stat must fall by more than 5 from input to
                // output.
                assertTrue(MuteScreenJobTest.stat(in, "YAVG") - MuteScreenJobTest.stat(out, "YAVG") > 5);
            }
        }
    }

    /** An avi result goes to an outside player, which may read it. */
    @Test
    public void aviResultIsHandedOnReadable() {
        File in = video("fx.avi", 1, 64, 48);
        Activity run = open(VideoEffectsProgressActivity.class, intent(VideoEffectsProgressActivity.class)
                .putExtra("from_where", "video_effect").putExtra("video_path", in.getPath())
                .putExtra("effect_name", AppController.getEffectName("t_1")).putExtra("video_duration", 1000).putExtra("file_name", "old"));
        // An avi input leads to ACTION_VIEW rather than the app's own player, and the
        // read-permission flag must be set.
        Intent view = awaitStarted(run, 60000);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The colour (r, g, b) of the 2x2 block at x, y of the first frame. */
    int[] pixel(File f, int x, int y) throws Exception {
        File p = new File(dir, "px.ppm");
        // -y overwrites the previous px.ppm. The crop takes the 2x2 block at x, y, the scale
        // averages it to one pixel, and only the first frame is written.
        run("ffmpeg", "-y", "-v", "error", "-i", f.getPath(), "-vf", "crop=2:2:" + x + ":" + y + ",scale=1:1", "-frames:v", "1", p.getPath());
        byte[] b = Files.readAllBytes(p.toPath());
        // A one-pixel binary PPM ends in that pixel's three bytes, so the last three are r, g, b.
        // & 255 turns the signed bytes into 0..255.
        int n = b.length;
        return new int[]{b[n - 3] & 255, b[n - 2] & 255, b[n - 1] & 255};
    }
}
