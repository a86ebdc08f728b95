/*
 * Checks the GIF screen's input rules. One test runs the shared ratio check from ResizeRulesTest
 * on both size bars. The other walks the create button through its refusals in order: no range,
 * the size bars left at the source size, a rate above the clip's 10 fps, and a rate of zero. It
 * confirms no dialog appears until a valid rate is given and that the dialog then shows. It ends
 * with a clip that has no frame count, where the upper limit is 25.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.widget.EditText;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvifen.vidart.vidtrim.livefiltereffect.jobs.FramesJobTest.selectWholeRange;
import static com.cyvifen.vidart.vidtrim.livefiltereffect.jobs.GifJobTest.gifScreen;
import static com.cyvifen.vidart.vidtrim.livefiltereffect.jobs.GifJobTest.withFrame;
import static com.cyvifen.vidart.vidtrim.livefiltereffect.jobs.ResizeJobTest.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GifRulesTest extends JobTest {

    @Test
    public void eachSizeBarKeepsTheSourceRatio() {
        ResizeRulesTest.keepsRatio(gifScreen(withFrame(video("clip.mp4", 1, 320, 240))), R.id.seek_bar_1, R.id.seek_bar_2);
    }

    @Test
    public void createChecksRangeSizeAndTheClipsFrameRate() {
        Activity screen = gifScreen(GifJobTest.clip(dir, "slow.mp4", 10));
        EditText rate = screen.findViewById(R.id.frame_edit_text);
        // The rate field starts at the clip's own 10 fps, which follows from the registered frame
        // count.
        assertEquals("10", rate.getText().toString());
        click(screen, R.id.create_gif);
        assertEquals(screen.getString(R.string.select_range_error), ShadowToast.getTextOfLatestToast());
        selectWholeRange(screen.findViewById(R.id.range_seek_bar));
        click(screen, R.id.create_gif);
        assertEquals(screen.getString(R.string.same_width_height_error), ShadowToast.getTextOfLatestToast());
        slide(screen.findViewById(R.id.seek_bar_1), 160);
        rate.setText("11");
        click(screen, R.id.create_gif);
        // 11 is over the clip's 10 fps, so the toast gives the range 1 to 10.
        assertEquals(range(screen, 10), ShadowToast.getTextOfLatestToast());
        rate.setText("0");
        click(screen, R.id.create_gif);
        assertEquals(screen.getString(R.string.frame_per_second_error), ShadowToast.getTextOfLatestToast());
        // Every refusal so far stopped before any dialog was shown.
        assertNull(ShadowDialog.getLatestDialog());
        rate.setText("10");
        click(screen, R.id.create_gif);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Rate unknown (no frame count): 1 to 25.
        Activity plain = gifScreen(withFrame(video("plain.mp4", 1, 320, 240)));
        selectWholeRange(plain.findViewById(R.id.range_seek_bar));
        slide(plain.findViewById(R.id.seek_bar_1), 160);
        ((EditText) plain.findViewById(R.id.frame_edit_text)).setText("26");
        click(plain, R.id.create_gif);
        assertEquals(range(plain, 25), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the expected toast. For max 10 it is allowed_range, then " 1 ", then to, then " 10".
     */
    private static String range(Activity a, int max) {
        return a.getString(R.string.allowed_range) + " 1 " + a.getString(R.string.to) + " " + max;
    }
}
