/*
 * One Robolectric test of the checks the split screen makes before it saves: the split point must
 * lie strictly inside the clip, and the naming dialog must get both part names.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ffmpeg.args.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplitRulesTest extends JobTest {

    @Test
    public void splitNeedsAPointInsideTheVideoAndBothNames() {
        File in = video("clip.mp4", 2, 320, 240);
        Activity screen = SplitJobTest.splitScreen(in, AppConstants.SPLIT);
        SeekBar bar = screen.findViewById(R.id.range_seek_bar);
        // With the bar still at 0, the click toasts output_split_value_error.
        click(screen, R.id.split_now_btn);
        assertEquals(screen.getString(R.string.output_split_value_error), ShadowToast.getTextOfLatestToast());
        // At the bar's max the point is the clip's end, which toasts error_omit_end; neither click
        // has opened the naming dialog.
        bar.setProgress(bar.getMax());
        click(screen, R.id.split_now_btn);
        assertEquals(screen.getString(R.string.error_omit_end), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        bar.setProgress(1000);
        click(screen, R.id.split_now_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name_2)).setText("");
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text2).getVisibility());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
