/*
 * Runs the convert mode of the convert screen. Row 0 of the format list is the input's own format
 * and must be refused with a toast, while row 3 yields an mkv. After the job is named, the test
 * follows two started activities to the player and probes the result for a matroska container with
 * video and audio lasting within 0.1 s of 2 s. The second test applies the shared
 * release-at-destroy check to this screen.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoConvertActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ffmpeg.args.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConvertJobTest extends JobTest {

    @Test
    public void convertRewritesTheVideoInTheChosenContainer() {
        Activity screen = open(VideoConvertActivity.class, intent(VideoConvertActivity.class)
                .putExtra("video", item(video("clip.mp4", 2, 320, 240))).putExtra(AppConstants.MODE_KEY, AppConstants.CONVERT));
        RecyclerView formats = screen.findViewById(R.id.output_format_recycle);
        String error = screen.getString(R.string.output_format_error);
        // Picking row 0 and pressing start must do nothing but show output_format_error.
        PickerJobTest.tap(PickerJobTest.row(formats, 0).findViewById(R.id.layout_output_format));
        click(screen, R.id.cut_now_layout);
        assertEquals("the input's own format cannot be chosen", error, ShadowToast.getTextOfLatestToast());
        // Row 3 is the entry that produces the .mkv name asserted below.
        PickerJobTest.tap(PickerJobTest.row(formats, 3).findViewById(R.id.layout_output_format));
        click(screen, R.id.cut_now_layout);
        confirmName("boxed");
        Activity player = follow(follow(screen));
        assertEquals(VideoPlayerActivity.class, player.getClass());
        File out = new File(player.getIntent().getStringExtra("play_path"));
        assertEquals("boxed.mkv", out.getName());
        // ffprobe names the container by its format list, so a check for "matroska" in it
        // suffices.
        assertTrue(probe(out, "format=format_name").contains("matroska"));
        assertEquals("video,audio", streams(out));
        assertEquals(2, seconds(out), 0.1);
    }

    @Test
    public void leavingWithoutBackReleasesThePlayer() {
        MuteScreenJobTest.releasedAtDestroy(VideoConvertActivity.class, intent(VideoConvertActivity.class)
                .putExtra("video", item(video("clip.mp4", 1, 160, 120))).putExtra(AppConstants.MODE_KEY, AppConstants.CONVERT));
    }
}
