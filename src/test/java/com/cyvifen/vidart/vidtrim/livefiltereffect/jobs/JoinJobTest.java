package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoJoinActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoSelectionActivity;

import org.junit.Test;

import java.io.File;

import app.ffmpeg.args.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JoinJobTest extends JobTest {

    @Test
    public void joinsThePickedClipsInTheirOrder() {
        File a = video("a.mp4", 2, 320, 240), b = video("b.mp4", 3, 320, 240), c = video("c.mp4", 1, 320, 240);
        for (File f : new File[]{a, b, c}) media.addVideo(f, item(f).getDuration());
        Activity join = open(VideoJoinActivity.class, intent(VideoJoinActivity.class)
                .putExtra(AppConstants.EXTRA_FEATURE, AppConstants.JOIN));
        add(join, 0);
        assertEquals(View.GONE, join.findViewById(R.id.join_btn).getVisibility());
        add(join, 1);
        add(join, 2);
        assertEquals(3, ((RecyclerView) join.findViewById(R.id.video_list)).getAdapter().getItemCount());
        click(join, R.id.join_btn);
        confirmName("all");
        Activity player = follow(follow(join));
        assertEquals(VideoPlayerActivity.class, player.getClass());
        File out = new File(player.getIntent().getStringExtra("play_path"));
        assertEquals("all.mp4", out.getName());
        assertEquals("video,audio", streams(out));
        assertEquals(6, seconds(out), 0.3);
        // All clips show the same timer from 0, so frame 112 (4.5 s) is b's frame 62 only in the order a, b, c.
        double db = ReverseJobTest.psnr(out, "trim=start_frame=112,", b, "trim=start_frame=62,");
        assertTrue(db + " dB", db > 35);
        assertEquals(4, media.count("video"));
    }

    /** Adds the picker's row to the join list through VideoSelectionActivity's result. */
    private static void add(Activity join, int row) {
        click(join, R.id.add_video_btn);
        Intent request = shadowOf(join).getNextStartedActivity();
        Activity picker = open(VideoSelectionActivity.class, request);
        RecyclerView rows = picker.findViewById(R.id.video_recycler_view);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3, 10000);
        PickerJobTest.tap(PickerJobTest.row(rows, row));
        assertTrue(picker.isFinishing());
        shadowOf(join).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
