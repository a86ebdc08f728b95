/*
 * Checks the result player screen: it starts playing the path it was given at once, shows name,
 * duration and format, shares through a chooser carrying a content uri, switches one player
 * between the two parts of a split, and releases the player when destroyed without back. player
 * and playing read the player behind the PlayerView, and text reads a label, so every check goes
 * through the visible views.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;


import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoPlayerActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerJobTest extends JobTest {

    static Player player(Activity a) {
        return ((PlayerView) a.findViewById(R.id.player_view)).getPlayer();
    }

    static Uri playing(Activity a) {
        // The uri of the loaded media item, compared in the tests with Uri.parse of the plain file
        // path.
        return player(a).getCurrentMediaItem().playbackProperties.uri;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The share button's chooser holds a send intent with the file's content uri, readable by the receiver. */
    static void shares(Activity a, int button, File f) throws Exception {
        click(a, button);
        // The share tap must start a chooser wrapping the real send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Scheme and authority are joined into one string to compare with the provider authority
        // in AppPaths.
        assertEquals("content://" + AppPaths.AUTHORITY, uri.getScheme() + "://" + uri.getAuthority());
        // The file is exposed under /cache/in/ by its own name, so a.mp4 becomes /cache/in/a.mp4.
        assertEquals("/cache/in/" + f.getName(), uri.getPath());
        // Without this read grant the receiving app could not open the content uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void oneResultPlaysAtOnceAndShares() throws Exception {
        File a = video("a.mp4", 1, 160, 120);
        Activity screen = open(VideoPlayerActivity.class, intent(VideoPlayerActivity.class).putExtra("play_path", a.getPath())
                .putExtra("video_duration", "00:01").putExtra(AppConstants.EXTRA_OPERATION, AppConstants.MUTE));
        // Not idle means the player was prepared on open, and playWhenReady means playback starts
        // without a tap.
        assertNotEquals(Player.STATE_IDLE, player(screen).getPlaybackState());
        assertTrue(player(screen).getPlayWhenReady());
        assertEquals(Uri.parse(a.getPath()), playing(screen));
        // The name without its extension, the duration extra as given and the extension as format:
        // a.mp4 with 00:01 reads "a 00:01 mp4".
        assertEquals("a 00:01 mp4", text(screen, R.id.video_name) + " " + text(screen, R.id.duration_text_preview) + " "
                + text(screen, R.id.format_text_preview));
        // With a single result the second preview row stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.preview_layout_2).getVisibility());
        shares(screen, R.id.share_video, a);
    }

    /** Closed other than by back (recreated, or ended by the system), the screen still releases its player. */
    @Test
    public void aScreenClosedWithoutBackReleasesItsPlayer() {
        File a = video("a.mp4", 1, 160, 120);
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class,
                intent(VideoPlayerActivity.class).putExtra("play_path", a.getPath()).putExtra("video_duration", "00:01")
                        .putExtra(AppConstants.EXTRA_OPERATION, AppConstants.MUTE)).setup();
        Player p = player(screen.get());
        assertNotEquals(Player.STATE_IDLE, p.getPlaybackState());
        // The lifecycle ends with no back press, so the player read earlier must now be idle.
        screen.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, p.getPlaybackState());
    }

    @Test
    public void bothSplitPartsPlayAndShare() throws Exception {
        File a = video("a.mp4", 1, 160, 120), b = video("b.mp4", 1, 160, 120);
        Activity screen = open(VideoPlayerActivity.class, intent(VideoPlayerActivity.class).putExtra("play_path", a.getPath())
                .putExtra("play_path_1", b.getPath()).putExtra("video_duration", "00:01").putExtra("video_duration_2", "00:01")
                .putExtra(AppConstants.EXTRA_OPERATION, AppConstants.OP_SPLIT));
        // With OP_SPLIT and play_path_1, the second row shows, labelled with b's name.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.preview_layout_2).getVisibility());
        assertEquals("b", text(screen, R.id.video_name_2));
        assertEquals(Uri.parse(a.getPath()), playing(screen));
        // Each play button loads its own part into the one shared player.
        click(screen, R.id.play_video2);
        assertEquals(Uri.parse(b.getPath()), playing(screen));
        click(screen, R.id.play_video);
        assertEquals(Uri.parse(a.getPath()), playing(screen));
        // Sharing from the second row sends b even though a is the part playing.
        shares(screen, R.id.share_video_2, b);
    }
}
