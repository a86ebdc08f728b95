/*
 * Tests the boomerang flow across four screens: the capture screen records a clip, the preview
 * names the job, the progress screen runs it, and the player shows the result. The first test
 * checks that the recorded clip lands in the boomerang folder and that the output is a 2 s
 * video-only file. The source must score low and the output high on the shared psnr check. The
 * second test covers back on the preview and a job that fails on the progress screen. The third
 * reuses the shared check that the preview's player is released at destroy.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.view.View;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.BoomerangVideoProgressActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoBoomerangActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoBoomerangTakeActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import app.ffmpeg.args.AppPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BoomerangJobTest extends JobTest {

    @Test
    public void recordedClipPlaysForwardThenBackward() {
        Activity camera = open(VideoBoomerangTakeActivity.class, intent(VideoBoomerangTakeActivity.class));
        click(camera, R.id.btnCapture);
        Activity preview = follow(camera);
        assertEquals(VideoBoomerangActivity.class, preview.getClass());
        File clip = new File(preview.getIntent().getStringExtra("video_path"));
        // The capture must be written straight into the boomerang folder, and its recorded length
        // is checked to be within 0.2 s of 2 s.
        assertEquals(AppPaths.boomerangDir, clip.getParent());
        assertEquals(2, seconds(clip), 0.2);
        click(preview, R.id.boomrang_fl_btn);
        confirmName("boom");
        Activity progress = follow(preview);
        Activity player = follow(progress);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        File out = new File(player.getIntent().getStringExtra("play_path"));
        assertEquals("boom.mp4", out.getName());
        assertEquals("video", streams(out));
        assertEquals(2, seconds(out), 0.3);
        // psnr is given each file twice with "reverse". The plain clip must score under 25 and the
        // result over 27, so the result must match itself under that comparison far more closely
        // than its source does.
        assertTrue(MuteScreenJobTest.psnr(clip, clip, "reverse") < 25);
        assertTrue(MuteScreenJobTest.psnr(out, out, "reverse") > 27);
        // No file with the boomerang_ prefix may be left in the output folder once the job is
        // done.
        assertEquals(0, new File(AppPaths.outputDir).list((d, n) -> n.startsWith("boomerang_")).length);
        assertEquals(1, media.count("video"));
    }

    /** Back on the preview throws the clip away; a step that fails shows the failure and opens nothing. */
    @Test
    public void backDropsTheClipAndAFailedStepStops() throws Exception {
        File clip = video("take.mp4", 1, 160, 120);
        // The clip is passed by path. Back must delete that file and finish the preview, so
        // nothing of the take survives.
        Activity preview = open(VideoBoomerangActivity.class, intent(VideoBoomerangActivity.class)
                .putExtra("video_path", clip.getPath()).putExtra("video_duration", 2000).putExtra("video_title", "take"));
        preview.onBackPressed();
        assertFalse(clip.exists());
        assertTrue(preview.isFinishing());

        File bad = new File(dir, "bad.mp4");
        // Three bytes that are no valid media file, so the progress screen's job fails on its
        // first step.
        Files.write(bad.toPath(), new byte[]{1, 2, 3});
        Activity progress = open(BoomerangVideoProgressActivity.class, intent(BoomerangVideoProgressActivity.class)
                .putExtra("file_name", "x").putExtra("input_file_path", bad.getPath()).putExtra("video_duration", 2000));
        // Waits up to 20 s for the failure layout. After that, the progress bar must be gone and
        // no further activity may have been started.
        await(() -> progress.findViewById(R.id.fail_layout).getVisibility() == View.VISIBLE, 20000);
        assertEquals(View.GONE, progress.findViewById(R.id.progressbar).getVisibility());
        assertNull(shadowOf(progress).getNextStartedActivity());
    }

    /** Naming the clip finishes the preview without back; its player goes with it. */
    @Test
    public void leavingWithoutBackReleasesThePlayer() {
        MuteScreenJobTest.releasedAtDestroy(VideoBoomerangActivity.class, intent(VideoBoomerangActivity.class)
                .putExtra("video_path", video("take.mp4", 1, 160, 120).getPath()).putExtra("video_duration", 2000));
    }
}
