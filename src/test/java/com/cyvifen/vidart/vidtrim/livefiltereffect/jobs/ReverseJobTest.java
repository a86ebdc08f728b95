/*
 * Checks the reverse job by picture content: a short clip run from the mute screen, and a
 * 20-second clip started straight at the progress screen, must come out at the input's length with
 * frame k matching input frame n-1-k. psnr cuts each side to one chosen frame and compares them,
 * so a single frame position is tested at a time.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoMuteActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoProgressActivity;

import org.junit.Test;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ffmpeg.args.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReverseJobTest extends JobTest {

    @Test
    public void reverseFlipsTheTimelineAtTheSameLength() {
        File in = video("ride.mp4", 2, 320, 240);
        Activity screen = open(VideoMuteActivity.class, intent(VideoMuteActivity.class)
                .putExtra("video", item(in)).putExtra(AppConstants.FEATURE_TYPE_KEY, AppConstants.REVERSE_VIDEO));
        click(screen, R.id.mute_btn);
        confirmName("backwards");
        Activity player = follow(follow(screen));
        assertEquals(VideoPlayerActivity.class, player.getClass());
        File out = new File(player.getIntent().getStringExtra("play_path"));
        assertEquals("backwards.mp4", out.getName());
        // Only a video stream remains in the reversed result.
        assertEquals("video", streams(out));
        assertEquals(seconds(in), seconds(out), 0.1);
        // The output's first frame should match the input's last frame, since reverse is applied
        // to the input, and should differ from its first.
        double toLast = psnr(out, "", in, "reverse,"), toFirst = psnr(out, "", in, "");
        assertTrue(toLast + " dB to the input's last frame, " + toFirst + " dB to its first", toLast > 35 && toFirst < 30);
    }

    /** A clip of four 6-second segments comes out as the whole timeline backwards, segment by segment. */
    @Test
    public void longClipReversesAcrossItsSegments() {
        File in = new File(dir, "long.mp4");
        // 20 s at 25 fps is 500 frames, numbered 0 to 499, with a keyframe every 25.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25", "-t", "20", "-g", "25",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", in.getPath());
        // The job starts at the progress screen itself, with the duration given as 20000 ms.
        Activity progress = open(VideoProgressActivity.class, intent(VideoProgressActivity.class)
                .putExtra(AppConstants.EXTRA_OPERATION, AppConstants.OP_REVERSE).putExtra("input_file_path", in.getPath())
                .putExtra("file_name", "longback").putExtra("video_duration", 20000));
        File out = new File(follow(progress).getIntent().getStringExtra("play_path"));
        assertEquals(seconds(in), seconds(out), 0.2);
        for (int k : new int[]{25, 125, 275, 425}) { // one frame in each reversed segment: output frame k is input frame 499 - k
            // trim=start_frame drops the frames before the given index, so the helper compares
            // output frame k with input frame 499 - k; for k = 125 that is input frame 374.
            double db = psnr(out, "trim=start_frame=" + k + ",", in, "trim=start_frame=" + (499 - k) + ",");
            assertTrue(k + ": " + db + " dB", db > 35);
        }
    }

    /** PSNR between the first frames of a and b after the given filters (such as "trim=start_frame=9,"). */
    static double psnr(File a, String fa, File b, String fb) {
        // Each side is filtered, cut to its first frame and re-timed to zero, so psnr pairs
        // exactly one frame from each file.
        Matcher m = Pattern.compile("average:(\\S+)").matcher(run("ffmpeg", "-i", a.getPath(), "-i", b.getPath(), "-lavfi",
                "[0:v]" + fa + "trim=end_frame=1,setpts=PTS-STARTPTS[a];[1:v]" + fb + "trim=end_frame=1,setpts=PTS-STARTPTS[b];[a][b]psnr",
                "-f", "null", "-"));
        assertTrue(m.find());
        // Identical frames print inf, kept as infinity so any greater-than check passes.
        return m.group(1).equals("inf") ? Double.POSITIVE_INFINITY : Double.parseDouble(m.group(1));
    }
}
