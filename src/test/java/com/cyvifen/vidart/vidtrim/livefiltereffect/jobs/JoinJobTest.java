/*
 * Checks the join job from start to finish. Clips made by ffmpeg are either picked through the
 * real picker or handed straight to the progress screen. The result is checked for its length, its
 * streams, its order and its MediaStore row. Order is proved by comparing one frame of the result
 * with the frame expected from one input, using ReverseJobTest.psnr.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoJoinActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoProgressActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoSelectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.media.video.editor.model.item.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JoinJobTest extends JobTest {

    @Test
    public void joinsThePickedClipsInTheirOrder() {
        File a = video("a.mp4", 2, 320, 240), b = video("b.mp4", 3, 320, 240), c = video("c.mp4", 1, 320, 240);
        // The picker lists videos from the fake MediaStore, so each clip gets a row with its
        // duration.
        for (File f : new File[]{a, b, c}) media.addVideo(f, item(f).getDuration());
        Activity join = open(VideoJoinActivity.class, intent(VideoJoinActivity.class)
                .putExtra(AppConstants.EXTRA_FEATURE, AppConstants.JOIN));
        add(join, 0);
        // After only one clip the join button must stay hidden.
        assertEquals(View.GONE, join.findViewById(R.id.join_btn).getVisibility());
        add(join, 1);
        add(join, 2);
        assertEquals(3, ((RecyclerView) join.findViewById(R.id.video_list)).getAdapter().getItemCount());
        click(join, R.id.join_btn);
        confirmName("all");
        // The join screen starts the progress screen, which then starts the player with the output
        // path.
        Activity player = follow(follow(join));
        assertEquals(VideoPlayerActivity.class, player.getClass());
        File out = new File(player.getIntent().getStringExtra("play_path"));
        assertEquals("all.mp4", out.getName());
        assertEquals("video,audio", streams(out));
        // 2 + 3 + 1 = 6 seconds, allowing 0.3 s either way.
        assertEquals(6, seconds(out), 0.3);
        // All clips show the same timer from 0, so frame 112 (4.5 s) is b's frame 62 only in the order a, b, c.
        double db = ReverseJobTest.psnr(out, "trim=start_frame=112,", b, "trim=start_frame=62,");
        // A value above 35 dB is taken to mean the two frames match.
        assertTrue(db + " dB", db > 35);
        // Three input rows plus one row for the saved result.
        assertEquals(4, media.count("video"));
    }

    /** Eleven clips c1..c11 (c11 twice as long) join in their order; their folder keeps just them, unchanged. */
    @Test
    public void elevenClipsJoinInOrderAndTheirFolderStaysAsItWas() {
        new File(dir, "clips").mkdirs();
        ArrayList<VideoItem> clips = new ArrayList<>();
        // Ten one-second clips and a two-second c11, in a subfolder of their own so its file count
        // can be checked.
        for (int i = 1; i <= 11; i++) clips.add(item(video("clips/c" + i + ".mp4", i == 11 ? 2 : 1, 160, 120)));
        File last = new File(clips.get(10).getPath());
        // The progress screen is opened directly with a merge operation, an output name and the
        // clip list, without the join screen.
        Activity progress = open(VideoProgressActivity.class, intent(VideoProgressActivity.class)
                .putExtra(AppConstants.EXTRA_OPERATION, AppConstants.OP_MERGE).putExtra("file_name", "eleven")
                .putParcelableArrayListExtra("video_list", clips));
        File out = new File(follow(progress).getIntent().getStringExtra("play_path"));
        // 10 × 1 s + 2 s = 12 s; at 25 fps, frame 287 is 11.48 s into the result and frame 37 is
        // 1.48 s into c11.
        assertEquals(12, seconds(out), 0.3);
        // 11.5 s into the result is 1.5 s into c11 only when c11 comes last.
        double db = ReverseJobTest.psnr(out, "trim=start_frame=287,", last, "trim=start_frame=37,");
        assertTrue(db + " dB", db > 35);
        // Only the eleven inputs may remain in their folder and c11 must keep its 2 s, so no file
        // is left beside the inputs or written over them; the merge conversion folder must not
        // exist afterwards either.
        assertEquals(11, last.getParentFile().list().length);
        assertEquals(2, seconds(last), 0.1);
        assertFalse(new File(AppPaths.mergeConvertDir).exists());
    }

    /** Back while the clips are still being converted asks, and yes closes the screen. */
    @Test
    public void backDuringTheFirstConversionAsksAndCancels() {
        // The 10 s clip keeps the first conversion running when back is pressed.
        ArrayList<VideoItem> clips = new ArrayList<>(Arrays.asList(item(video("a.mp4", 10, 320, 240)), item(video("b.mp4", 1, 320, 240))));
        Activity progress = Robolectric.buildActivity(VideoProgressActivity.class, intent(VideoProgressActivity.class)
                .putExtra(AppConstants.EXTRA_OPERATION, AppConstants.OP_MERGE).putExtra("file_name", "halted")
                .putParcelableArrayListExtra("video_list", clips)).create().get(); // a's conversion has just started
        progress.onBackPressed();
        // ok_text on the confirm dialog is the yes answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        assertTrue(progress.isFinishing());
    }

    /** Adds the picker's row to the join list through VideoSelectionActivity's result. */
    private static void add(Activity join, int row) {
        // The add button starts the picker for a result; the request intent is kept so the answer
        // can be matched to it.
        click(join, R.id.add_video_btn);
        Intent request = shadowOf(join).getNextStartedActivity();
        Activity picker = open(VideoSelectionActivity.class, request);
        RecyclerView rows = picker.findViewById(R.id.video_recycler_view);
        // The picker loads its rows in the background, so the wait ends when all three clips are
        // listed.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3, 10000);
        PickerJobTest.tap(PickerJobTest.row(rows, row));
        assertTrue(picker.isFinishing());
        // Passes the picker's result code and intent to the join screen, as Android would after
        // the picker finishes.
        shadowOf(join).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
