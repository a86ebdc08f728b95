/*
 * Runs the mute tool end to end: a clip with sound goes through the mute screen, the name prompt
 * and the progress screen, and the test checks that the player gets a file of the chosen name
 * holding only a video stream, with one video in media.count.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoMuteActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;

import org.junit.Test;

import java.io.File;

import app.ffmpeg.args.AppConstants;

import static org.junit.Assert.assertEquals;

public class MuteJobTest extends JobTest {

    @Test
    public void muteDropsTheSoundAndPlaysTheResult() {
        File in = video("clip.mp4", 2, 320, 240);
        // Proves the input has sound, so the video-only result below shows the tool removed it.
        assertEquals("video,audio", streams(in));
        Activity screen = open(VideoMuteActivity.class, intent(VideoMuteActivity.class)
                .putExtra("video", item(in)).putExtra(AppConstants.FEATURE_TYPE_KEY, AppConstants.MUTE));
        click(screen, R.id.mute_btn);
        confirmName("quiet");
        Activity progress = follow(screen);
        Activity player = follow(progress);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        File out = new File(player.getIntent().getStringExtra("play_path"));
        assertEquals("quiet.mp4", out.getName());
        assertEquals("video", streams(out));
        // Exactly one video is counted after the save.
        assertEquals(1, media.count("video"));
    }
}
