/*
 * Drives the video-to-audio mode of the convert screen end to end on a 2 s 320x240 clip. The test
 * checks that the first output format row reads mp3 and picks it, starts the job, names it, and
 * follows two started activities to the player. It then probes the played file for a single audio
 * stream whose length is within 0.2 s of the input's. Last, it checks the media count holds one
 * audio item and no video.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoConvertActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;

import org.junit.Test;

import java.io.File;

import app.ffmpeg.args.AppConstants;

import static org.junit.Assert.assertEquals;

public class AudioJobTest extends JobTest {

    @Test
    public void videoToAudioWritesAnAudioFileAndPlaysIt() {
        File in = video("clip.mp4", 2, 320, 240);
        Activity screen = open(VideoConvertActivity.class, intent(VideoConvertActivity.class).putExtra("video", item(in))
                .putExtra(AppConstants.MODE_KEY, AppConstants.VIDEO_TO_AUDIO));
        RecyclerView formats = screen.findViewById(R.id.output_format_recycle);
        assertEquals("mp3", ((TextView) formats.getChildAt(0).findViewById(R.id.output_format_text)).getText().toString());
        formats.getChildAt(0).performClick();
        click(screen, R.id.cut_now_layout);
        confirmName("sound");
        // Two hops: the convert screen starts one activity, and that activity starts the player.
        Activity player = follow(follow(screen));
        assertEquals(VideoPlayerActivity.class, player.getClass());
        File out = new File(player.getIntent().getStringExtra("play_path"));
        assertEquals("sound.mp3", out.getName());
        assertEquals("audio", streams(out));
        assertEquals(seconds(in), seconds(out), 0.2);
        assertEquals(1, media.count("audio"));
        assertEquals(0, media.count("video"));
    }
}
