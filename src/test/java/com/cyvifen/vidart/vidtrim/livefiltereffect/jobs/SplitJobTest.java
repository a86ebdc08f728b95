/*
 * Robolectric tests of VideoSplitActivity, which serves the split, speed and volume tools by
 * KEY_TYPE. Each test opens the screen on a clip, sets a seek bar, confirms an output name,
 * follows the two screens started after the save to VideoPlayerActivity and probes the output with
 * ffmpeg.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoSplitActivity;

import org.junit.Test;

import java.io.File;

import app.ffmpeg.args.AppConstants;

import static org.junit.Assert.assertEquals;

public class SplitJobTest extends JobTest {

    static Activity splitScreen(File in, String type) {
        return open(VideoSplitActivity.class, intent(VideoSplitActivity.class).putExtra("video", item(in))
                .putExtra(AppConstants.KEY_TYPE, type));
    }

    @Test
    public void splitWritesTwoPartsThatAddUpAndPlaysBoth() {
        // A keyframe each second, as cameras record: split copies the streams, so a part starts at a keyframe.
        File in = new File(dir, "clip.mp4");
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-f", "lavfi", "-i",
                "sine=frequency=440", "-t", "3", "-c:v", "libx264", "-g", "25", "-pix_fmt", "yuv420p", "-c:a", "aac",
                "-shortest", in.getPath());
        feed(in);
        Activity screen = splitScreen(in, AppConstants.SPLIT);
        ((SeekBar) screen.findViewById(R.id.range_seek_bar)).setProgress(1000);
        // Range bar progress 1000 puts the split 1 s in, as part a's length shows; confirmName
        // names part a only, and part b keeps clip_2, made from the input name.
        click(screen, R.id.split_now_btn);
        confirmName("head");
        Activity player = follow(follow(screen));
        assertEquals(VideoPlayerActivity.class, player.getClass());
        File a = new File(player.getIntent().getStringExtra("play_path"));
        File b = new File(player.getIntent().getStringExtra("play_path_1"));
        assertEquals("head.mp4", a.getName());
        assertEquals("clip_2.mp4", b.getName());
        assertEquals("video,audio", streams(a));
        assertEquals("video,audio", streams(b));
        assertEquals(1, seconds(a), 0.25);
        // Together the parts must match the input within 0.3 s, e.g. 1 s + 2 s for the 3 s clip.
        assertEquals(seconds(in), seconds(a) + seconds(b), 0.3);
        assertEquals("clip_2", ((TextView) player.findViewById(R.id.video_name_2)).getText().toString());
        assertEquals(2, media.count("video"));
    }

    @Test
    public void speedTwoTimesHalvesTheLength() {
        File in = video("clip.mp4", 2, 320, 240);
        Activity screen = splitScreen(in, AppConstants.SPEED);
        ((SeekBar) screen.findViewById(R.id.speed_seek_bar)).setProgress(150);
        // Speed bar progress 150 is the setting the test name calls two times, so the 2 s input
        // should give 1 s, within 0.15 s.
        click(screen, R.id.split_now_btn);
        confirmName("fast");
        Activity player = follow(follow(screen));
        assertEquals(VideoPlayerActivity.class, player.getClass());
        File out = new File(player.getIntent().getStringExtra("play_path"));
        assertEquals("fast.mp4", out.getName());
        assertEquals("video,audio", streams(out));
        assertEquals(seconds(in) / 2, seconds(out), 0.15);
        assertEquals(1, media.count("video"));
    }

    @Test
    public void leavingWithoutBackReleasesThePlayer() {
        // Reuses the mute screen's check that the player is released at destroy, here for the
        // split type on a 1 s clip.
        MuteScreenJobTest.releasedAtDestroy(VideoSplitActivity.class, intent(VideoSplitActivity.class)
                .putExtra("video", item(video("clip.mp4", 1, 160, 120))).putExtra(AppConstants.KEY_TYPE, AppConstants.SPLIT));
    }
}
