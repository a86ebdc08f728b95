/*
 * Checks the rules of the resize screen: the width and height bars keep the source ratio and
 * update their labels, saving is refused with a toast when the size is unchanged or zero, and an
 * empty name keeps the name dialog open without starting a job.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvifen.vidart.vidtrim.livefiltereffect.jobs.ResizeJobTest.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResizeRulesTest extends JobTest {

    @Test
    public void eachBarKeepsTheSourceRatio() {
        keepsRatio(ResizeJobTest.resizeScreen(video("clip.mp4", 1, 320, 240)), R.id.width_seek_bar, R.id.height_seek_bar);
    }

    /** On a 320x240 source, each size bar moves the other to keep 4:3, and the labels follow. */
    static void keepsRatio(Activity screen, int widthBar, int heightBar) {
        SeekBar width = screen.findViewById(widthBar), height = screen.findViewById(heightBar);
        slide(width, 160);
        // 160 x 240 / 320 = 120 keeps 4:3.
        assertEquals(120, height.getProgress());
        assertEquals("120", ((TextView) screen.findViewById(R.id.height_text)).getText().toString());
        slide(height, 180);
        // 180 x 320 / 240 = 240 keeps 4:3.
        assertEquals(240, width.getProgress());
        assertEquals("240", ((TextView) screen.findViewById(R.id.width_text)).getText().toString());
    }

    @Test
    public void sameOrZeroSizeAndAnEmptyNameStartNothing() {
        Activity screen = ResizeJobTest.resizeScreen(video("clip.mp4", 1, 320, 240));
        SeekBar width = screen.findViewById(R.id.width_seek_bar);
        // Nothing has moved, so the size equals the source and the same-size toast shows.
        click(screen, R.id.save_btn);
        assertEquals(screen.getString(R.string.same_width_height_error), ShadowToast.getTextOfLatestToast());
        slide(width, 0);
        click(screen, R.id.save_btn);
        assertEquals(screen.getString(R.string.width_height_error), ShadowToast.getTextOfLatestToast());
        // Neither refusal opened a name dialog.
        assertNull(ShadowDialog.getLatestDialog());
        slide(width, 160);
        click(screen, R.id.save_btn);
        confirmName("");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
        assertTrue(dialog.isShowing());
        // An empty name shows the error text and keeps the dialog up, and no job screen starts.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
