/*
 * Resizes a clip through VideoResizeActivity and checks the saved file's name, size, streams and
 * media count. slide moves a seek bar with key presses and is reused by ResizeRulesTest.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoResizeActivity;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;

public class ResizeJobTest extends JobTest {

    /** Moves a bar with the arrow keys, as a user does (the listeners only follow user changes). */
    static void slide(SeekBar bar, int to) {
        // Each press moves one step toward the target; the 100-press cap ends the loop if a key
        // step can never land on it, and the assertion then fails.
        for (int i = 0; i < 100 && bar.getProgress() != to; i++) {
            int key = bar.getProgress() > to ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
            bar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertEquals(to, bar.getProgress());
    }

    static Activity resizeScreen(File in) {
        return open(VideoResizeActivity.class, intent(VideoResizeActivity.class).putExtra("video", item(in)));
    }

    @Test
    public void resizeToHalfGivesA160x120VideoAndPlaysIt() {
        File in = video("clip.mp4", 2, 320, 240);
        Activity screen = resizeScreen(in);
        // Width 160 of 320 brings height to 120 through the ratio link, as the size check below
        // expects.
        slide(screen.findViewById(R.id.width_seek_bar), 160);
        click(screen, R.id.save_btn);
        confirmName("small");
        // One follow reaches progress, the second reaches the player.
        Activity player = follow(follow(screen));
        assertEquals(VideoPlayerActivity.class, player.getClass());
        File out = new File(player.getIntent().getStringExtra("play_path"));
        assertEquals("small.mp4", out.getName());
        assertEquals("160,120", probe(out, "stream=width,height"));
        // The resized file keeps its audio stream.
        assertEquals("video,audio", streams(out));
        assertEquals(1, media.count("video"));
    }
}
