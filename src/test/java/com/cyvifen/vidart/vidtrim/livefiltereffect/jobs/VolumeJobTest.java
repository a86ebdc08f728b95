/*
 * Robolectric test of the volume mode of VideoSplitActivity, comparing the mean loudness of input
 * and output with ffmpeg's volumedetect filter.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoSplitActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ffmpeg.args.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VolumeJobTest extends JobTest {

    static double loudness(File f) {
        // Decodes the whole file through volumedetect into the null muxer and reads mean_volume in
        // dB from the text run returns; the assert fails the test if no such line appears.
        Matcher m = Pattern.compile("mean_volume: (\\S+) dB").matcher(run("ffmpeg", "-i", f.getPath(), "-af", "volumedetect", "-f", "null", "-"));
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }

    @Test
    public void lowestLevelHalvesTheSoundAndPreviewsIt() {
        File in = video("clip.mp4", 1, 320, 240);
        Activity screen = open(VideoSplitActivity.class, intent(VideoSplitActivity.class).putExtra("video", item(in))
                .putExtra(AppConstants.KEY_TYPE, AppConstants.TYPE_VOLUME));
        SeekBar bar = screen.findViewById(R.id.speed_seek_bar);
        bar.setProgress(0);
        // setProgress does not call onStopTrackingTouch, so it is called by hand as a finished
        // drag would; after it the label and the preview player's volume both read 0.5.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("0.5", ((TextView) screen.findViewById(R.id.speed_text)).getText().toString());
        assertEquals(0.5f, ((SimpleExoPlayer) ((PlayerView) screen.findViewById(R.id.player_view)).getPlayer()).getVolume(), 0.01);
        click(screen, R.id.split_now_btn);
        confirmName("quiet");
        File out = MuteScreenJobTest.played(follow(follow(screen)));
        assertEquals("quiet.mp4", out.getName());
        assertEquals("video,audio", streams(out));
        // Halving the amplitude lowers the mean level by 20·log10(0.5), about -6.02 dB, checked
        // within 0.5 dB.
        assertEquals(-6, loudness(out) - loudness(in), 0.5);
        assertEquals(1, media.count("video"));
    }
}
