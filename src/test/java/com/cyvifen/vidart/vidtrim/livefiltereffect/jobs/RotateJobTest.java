/*
 * Rotates clips through VideoRotateActivity, one radio option per run, and checks by size and PSNR
 * against ffmpeg transposes that each option turns the picture the way its label says. rotate
 * picks the option, saves under a name and returns the file the player received.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.widget.RadioButton;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoRotateActivity;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RotateJobTest extends JobTest {

    File rotate(File in, int option, String name) {
        Activity screen = open(VideoRotateActivity.class, intent(VideoRotateActivity.class).putExtra("video", item(in)));
        ((RadioButton) screen.findViewById(option)).setChecked(true);
        click(screen, R.id.save_btn);
        confirmName(name);
        // The two follows pass through progress to the player, whose play_path gives the output
        // file.
        return MuteScreenJobTest.played(follow(follow(screen)));
    }

    @Test
    public void quarterTurnClockwiseSwapsWidthAndHeight() {
        File in = video("clip.mp4", 1, 320, 240);
        File out = rotate(in, R.id.rotate_option_2, "turned");
        assertEquals("turned.mp4", out.getName());
        // A quarter turn swaps 320x240 to 240x320.
        assertEquals("240,320", probe(out, "stream=width,height"));
        assertEquals("video,audio", streams(out));
        assertEquals(1, seconds(out), 0.1);
        assertTrue(MuteScreenJobTest.psnr(out, in, "transpose=clock") > 30);
        // A low score against the counter-clockwise turn proves the direction, not just the
        // swapped size.
        assertTrue(MuteScreenJobTest.psnr(out, in, "transpose=cclock") < 20);
        assertEquals(1, media.count("video"));
    }

    /** The other labels turn the way they say (each a transpose of its own). */
    @Test
    public void eachRotationLabelTurnsAsItSays() {
        File in = video("clip.mp4", 1, 160, 120);
        int[] options = {R.id.rotate_option_1, R.id.rotate_option_3, R.id.rotate_option_4};
        String[] turns = {"cclock_flip", "cclock", "clock_flip"};
        for (int i = 0; i < 3; i++) {
            File out = rotate(in, options[i], "r" + i);
            // Every one of these turns is a transpose, so 160x120 always becomes 120x160.
            assertEquals("120,160", probe(out, "stream=width,height"));
            assertTrue(turns[i], MuteScreenJobTest.psnr(out, in, "transpose=" + turns[i]) > 30);
        }
    }
}
