/*
 * Tests frame extraction from the cut screen and the two screens that show the frames.
 * selectWholeRange is shared with the GIF tests and must run after the screen opens. The test
 * extracts frames from a 4 s clip, dismisses the completion dialog, and follows to the frames
 * screen. It checks the folder holds four numbered 320x240 JPEGs, that the pager has four pages,
 * and that clicking strip item 2 moves the pager there. A preview screen opened at position 3 must
 * show the same four frames and start on that page.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoCutActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoFramesActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoFramesPreviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import app.ffmpeg.args.AppConstants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FramesJobTest extends JobTest {

    /** Waits for the range bar's delayed set-up, then drags and releases the end thumb at its end: the whole clip. */
    static void selectWholeRange(View bar) {
        // Without this wait the touches would arrive before the bar is ready and select nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // x equal to the bar's width is its far right end. onTouchEvent is called directly,
            // with no dispatch through parents.
            bar.onTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth(), 0, 0));
        }
    }

    @Test
    public void extractFramesWritesOnePerSecondAndShowsThem() {
        File in = video("clip.mp4", 4, 320, 240);
        Activity screen = open(VideoCutActivity.class, intent(VideoCutActivity.class).putExtra("video", item(in))
                .putExtra(AppConstants.MODE_EXTRA, AppConstants.EXTRACT_FRAME));
        selectWholeRange(screen.findViewById(R.id.range_seek_bar));
        click(screen, R.id.cut_now_layout);
        // The extraction runs in the background, so wait up to 60 s for the completion dialog to
        // show.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 60000);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.ok_text).performClick();
        Activity frames = follow(screen);
        assertEquals(VideoFramesActivity.class, frames.getClass());
        File folder = new File(frames.getIntent().getStringExtra("save_file_path"));
        String[] names = folder.list();
        // File.list gives no fixed order, so sort before comparing names.
        Arrays.sort(names);
        assertArrayEquals(new String[]{"extract_frame001.jpg", "extract_frame002.jpg", "extract_frame003.jpg",
                "extract_frame004.jpg"}, names);
        // names[3] is the last frame, and ffprobe reports JPEG images as mjpeg.
        assertEquals("mjpeg,320,240", probe(new File(folder, names[3]), "stream=codec_name,width,height"));
        ViewPager pager = frames.findViewById(R.id.frames_pager);
        assertEquals(4, pager.getAdapter().getCount());
        RecyclerView strip = frames.findViewById(R.id.frames_recycler);
        strip.getChildAt(2).findViewById(R.id.item_frame).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Opened straight from the folder path and position, without going through the frames
        // screen.
        Activity preview = open(VideoFramesPreviewActivity.class, intent(VideoFramesPreviewActivity.class)
                .putExtra("save_path", folder.getPath()).putExtra("position", 3));
        ViewPager pages = preview.findViewById(R.id.frames_pager);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(3, pages.getCurrentItem());
    }
}
