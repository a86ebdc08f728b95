/*
 * Exercises the cut and omit modes of the cut screen on 3 s 320x240 clips by dragging the range
 * bar's thumbs with synthetic touches. screen() stores the clip's duration in max, which drag()
 * needs to turn milliseconds into x positions, so it must run first. Each test first checks the
 * toast for an incomplete range, then selects 1 s to 2 s. Cut keeps about 1 s and omit leaves
 * about 2 s. run() starts the job, names it, follows two activities to the player and returns the
 * played file.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyvifen.vidart.vidtrim.View.CrystalRangeSeekBar;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoCutActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.ffmpeg.args.AppConstants;
import app.media.video.editor.model.item.VideoItem;

import static org.junit.Assert.assertEquals;

public class CutJobTest extends JobTest {

    /**
     * Clip length in ms, set by screen(). drag() divides by it, so it is zero until screen() has
     * run.
     */
    private int max;

    @Test
    public void cutKeepsTheChosenRange() {
        Activity screen = screen("long.mp4", AppConstants.CUT);
        click(screen, R.id.cut_now_layout);
        assertEquals(screen.getString(R.string.select_range_error), ShadowToast.getTextOfLatestToast());
        // First the start thumb goes from 0 to 1000 ms, then the end thumb goes from 3000 to 2000
        // ms, selecting 1 s to 2 s.
        drag(screen, 0, 1000);
        drag(screen, 3000, 2000);
        File out = run(screen, "middle");
        assertEquals("video,audio", streams(out));
        assertEquals(1, seconds(out), 0.3);
    }

    @Test
    public void omitDropsTheChosenRange() {
        Activity screen = screen("talk.mp4", AppConstants.OMIT);
        click(screen, R.id.cut_now_layout);
        assertEquals(screen.getString(R.string.error_omit_start), ShadowToast.getTextOfLatestToast());
        drag(screen, 0, 1000);
        // With only the start moved, omit still refuses and asks for the end.
        click(screen, R.id.cut_now_layout);
        assertEquals(screen.getString(R.string.error_omit_end), ShadowToast.getTextOfLatestToast());
        drag(screen, 3000, 2000);
        File out = run(screen, "shorter");
        assertEquals("video,audio", streams(out));
        // Dropping 1 s of a 3 s clip leaves 2 s.
        assertEquals(2, seconds(out), 0.15);
    }

    private Activity screen(String name, String mode) {
        VideoItem video = item(video(name, 3, 320, 240));
        max = video.getDuration();
        Activity screen = open(VideoCutActivity.class, intent(VideoCutActivity.class)
                .putExtra("video", video).putExtra(AppConstants.MODE_EXTRA, mode));
        // Runs main-looper tasks due within 200 ms, so the screen's posted set-up is done before
        // the bar is touched.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return screen;
    }

    private static File run(Activity screen, String name) {
        click(screen, R.id.cut_now_layout);
        confirmName(name);
        Activity player = follow(follow(screen));
        assertEquals(VideoPlayerActivity.class, player.getClass());
        File out = new File(player.getIntent().getStringExtra("play_path"));
        assertEquals(name + ".mp4", out.getName());
        return out;
    }

    /** Drags the range bar's thumb at one time (ms) to another, as a finger would. */
    private void drag(Activity screen, int fromMs, int toMs) {
        CrystalRangeSeekBar bar = screen.findViewById(R.id.range_seek_bar);
        // r is a 10 dp inset at each end, w the usable track width, y the bar's vertical middle.
        // With density 1 and width 320, r = 10 and w = 300, so 1000 ms of a 3000 ms clip lands at
        // x = 10 + 1000*300/3000 = 110.
        float r = 10 * bar.getResources().getDisplayMetrics().density, w = bar.getWidth() - 2 * r, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // DOWN at fromMs, then MOVE and UP at toMs, each 1 ms after the last, so the bar sees one
        // continuous gesture.
        for (int i = 0; i < 3; i++) {
            float x = r + (i == 0 ? fromMs : toMs) * w / max;
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], x, y, 0));
        }
        // Runs whatever the release posted to the main looper before the next step reads the
        // range.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void leavingWithoutBackReleasesThePlayer() {
        MuteScreenJobTest.releasedAtDestroy(VideoCutActivity.class, intent(VideoCutActivity.class)
                .putExtra("video", item(video("clip.mp4", 1, 160, 120))).putExtra(AppConstants.MODE_EXTRA, AppConstants.CUT));
    }
}
