/*
 * Robolectric tests of the saved-files screen, VideoSaveActivity, run on real clips written into
 * the app's output folders and added to the test's media store. Each test opens the screen, turns
 * its ViewPager to a page, waits for that page's RecyclerView to bind rows, then clicks rows or
 * fires popup-menu items. It checks the Intents the screen starts, the files on disk and the
 * media-store count. The helpers idle the main looper after steps that post work, so views and
 * dialogs are current before the next assertion. As the tests use them, page 1 lists SAVED_CUT_DIR
 * and page 16 lists SAVED_AUDIO_DIR.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ffmpeg.args.AppPaths;
import app.media.video.editor.model.item.VideoItem;

import static app.ffmpeg.args.AppConstants.*;
import static com.cyvifen.vidart.vidtrim.livefiltereffect.jobs.HomeJobTest.next;
import static com.cyvifen.vidart.vidtrim.livefiltereffect.jobs.HomeJobTest.screen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SavedFilesJobTest extends JobTest {

    /** A clip in an output folder of the app, with its MediaStore row. */
    File saved(String folder, String name, int w, int h) {
        // The shared dir field is pointed at the output folder before video is called, so the new
        // clip lands in that folder; mkdirs also covers a folder that does not exist yet.
        dir = new File(folder);
        dir.mkdirs();
        File f = video(name, 1, w, h);
        // The media-store row gets the length in whole milliseconds: a clip probed at 1.0234 s is
        // stored as 1023.
        media.addVideo(f, Math.round(seconds(f) * 1000));
        return f;
    }

    static View row(RecyclerView list, int position) {
        // Waits up to 10000 for an adapter holding more than position items, so position 1 needs
        // at least two; the idle then lets the list lay out, since
        // findViewHolderForAdapterPosition gives null for a position not yet laid out.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position, 10000);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static RecyclerView list(VideoSaveActivity save, int page) {
        ((ViewPager) save.findViewById(R.id.save_pager)).setCurrentItem(page);
        // Idling after setCurrentItem lets the pager create the page's fragment before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this tag finds the chosen page's fragment without reaching the adapter.
        Fragment f = save.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.save_pager + ":" + page);
        return f.getView().findViewById(R.id.list_video);
    }

    static void menu(View row, int item) {
        // The popup is opened through the row's own popup_menu view, and its item listener is then
        // called directly with the item, since the shadow shows no menu that could be tapped.
        row.findViewById(R.id.popup_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savedVideoIsListedPlayedSharedAndDeleted() throws Exception {
        // The share check below compares the provider's size column with this file's byte length.
        File f = saved(AppPaths.SAVED_CUT_DIR, "cut.mp4", 320, 240);
        VideoSaveActivity save = open(VideoSaveActivity.class, intent(VideoSaveActivity.class));
        ((ViewPager) save.findViewById(R.id.save_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Fragment page = save.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.save_pager + ":1");
        View row = row(page.getView().findViewById(R.id.list_video), 0);
        // The row shows the file name split into base name and extension.
        assertEquals("cut", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        assertEquals("mp4", ((TextView) row.findViewById(R.id.video_format)).getText().toString());

        // Clicking the row opens the app's own player with the path in play_path; opening that
        // Intent checks the player starts on it.
        row.performClick();
        Intent play = next(save);
        assertEquals("VideoPlayerActivity", screen(play));
        assertEquals(f.getPath(), play.getStringExtra("play_path"));
        open(VideoPlayerActivity.class, play);

        menu(row, R.id.popup_song_share);
        Intent chooser = next(save);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(AppPaths.AUTHORITY, uri.getAuthority());
        // The provider must report the display name in column 0 and the byte length in column 1.
        try (Cursor c = save.getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            assertEquals("cut.mp4 " + f.length(), c.getString(0) + " " + c.getLong(1));
        }

        // The delete is confirmed in a SweetAlert dialog; one confirm click removes both the file
        // and its media-store row.
        menu(row, R.id.popup_song_delete);
        View confirm = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
        confirm.performClick();
        assertFalse(f.exists());
        assertEquals(0, media.count("video"));
        // After a second click on the same button and an idle, the page with no clips left shows
        // no_data_layout and hides main_content_layout.
        confirm.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.no_data_layout).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.main_content_layout).getVisibility());
    }

    @Test
    public void savedVideoGoesToEachToolFromTheListAndToDuet() {
        // a is in SAVED_CUT_DIR and b in SAVED_VOLUME_DIR; each list below is expected to put a at
        // row 0, so row 1 is b.
        File a = saved(AppPaths.SAVED_CUT_DIR, "a.mp4", 320, 240);
        File b = saved(AppPaths.SAVED_VOLUME_DIR, "b.mp4", 160, 120);
        // Features and screens pair by index as "Video" + name + "Activity": CUT opens
        // VideoCutActivity, VIDEO_TO_AUDIO opens VideoConvertActivity, BLACK_WHITE opens
        // VideoMuteActivity.
        String[] features = {CUT, OMIT, EXTRACT_FRAME, CONVERT, VIDEO_TO_AUDIO, SPLIT, SPEED, VOLUME, RESIZE, CREATE_GIF,
                ROTATE, VIDEO_EFFECT, MUTE, REVERSE, VIDEO_THUMBNAIL, COMBINE_VIDEO, MIRROR_EFFECT, BLACK_WHITE};
        String[] screens = {"Cut", "Cut", "Cut", "Convert", "Convert", "Split", "Split", "Split", "Resize", "CreateGif",
                "Rotate", "Effects", "Mute", "Mute", "Mute", "Mute", "Mute", "Mute"};
        for (int i = 0; i < features.length; i++) {
            Intent pick = intent(VideoSelectionActivity.class).putExtra(KEY_TYPE, features[i]);
            // Index 15 is COMBINE_VIDEO, whose list is reached through PicsSelectActivity with
            // video_type "2h"; that value must still be on the tool Intent.
            if (i == 15) {
                Activity picker = open(PicsSelectActivity.class, intent(PicsSelectActivity.class)
                        .putExtra(EXTRA_FEATURE, features[i]).putExtra("video_type", "2h"));
                click(picker, R.id.pics_list_button);
                pick = next(picker);
            }
            Activity list = open(VideoSelectionActivity.class, pick);
            row(list.findViewById(R.id.video_recycler_view), 0).performClick();
            Intent tool = next(list);
            assertEquals(features[i], "Video" + screens[i] + "Activity", screen(tool));
            assertEquals(a.getPath(), ((VideoItem) tool.getParcelableExtra("video")).getPath());
            // Index 11, VIDEO_EFFECT, is the one tool Intent not checked for FEATURE_TYPE_KEY.
            if (i != 11) assertEquals(features[i], tool.getStringExtra(FEATURE_TYPE_KEY));
            if (i == 15) assertEquals("2h", tool.getStringExtra("video_type"));
        }

        Activity saved = open(VideoSaveActivity.class, intent(VideoSaveActivity.class));
        // The duet screen gets a from the list, then b as its second clip through a list started
        // for a result.
        click(saved, R.id.save_duet);
        Activity list = open(VideoSelectionActivity.class, next(saved));
        row(list.findViewById(R.id.video_recycler_view), 0).performClick();
        Activity duet = HomeJobTest.launch(list, next(list));
        assertEquals(VideoDuetActivity.class, duet.getClass());
        click(duet, R.id.choose_btn);
        Intent pick = next(duet);
        Activity second = open(VideoSelectionActivity.class, pick);
        row(second.findViewById(R.id.video_recycler_view), 1).performClick();
        // Robolectric does not pass a finished activity's result back on its own, so the second
        // list's result code and Intent are delivered to the duet screen by hand.
        assertTrue(second.isFinishing());
        shadowOf(duet).receiveResult(pick, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        click(duet, R.id.save_btn);
        // Saving passes through two started screens to the player; 640x240 is twice a's 320 px
        // width at a's 240 px height.
        Activity player = follow(follow(duet));
        assertEquals(VideoPlayerActivity.class, player.getClass());
        File out = new File(player.getIntent().getStringExtra("play_path"));
        assertEquals(new File(AppPaths.sideDir, "duetVideo.mp4"), out);
        assertEquals("640,240", probe(out, "stream=width,height"));
        assertEquals("video,audio", streams(out));
        assertTrue(b.exists());
        // The count of three is a, b and the duet output.
        assertEquals(3, media.count("video"));
    }

    /** After a delete, the menu of a row not yet redrawn shares the video that the row shows. */
    @Test
    public void shiftedRowSharesItsOwnVideo() {
        saved(AppPaths.SAVED_CUT_DIR, "one.mp4", 160, 120);
        saved(AppPaths.SAVED_CUT_DIR, "two.mp4", 160, 120);
        VideoSaveActivity save = open(VideoSaveActivity.class, intent(VideoSaveActivity.class));
        RecyclerView list = list(save, 1);
        // This view for position 1 is taken before the delete, so it still shows two.mp4 when
        // one.mp4 at position 0 is removed.
        View second = row(list, 1);
        menu(row(list, 0), R.id.popup_song_delete);
        View confirm = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
        confirm.performClick();
        confirm.performClick();
        menu(second, R.id.popup_song_share);
        Uri uri = ((Intent) next(save).getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("two.mp4", uri.getLastPathSegment());
    }

    /** The saved lists come back after rotation, an AVI or FLAC opens in an app that may read it, and leaving while they load ends quietly. */
    @Test
    public void savedListsSurviveRotationAndLeaving() {
        saved(AppPaths.SAVED_CUT_DIR, "kept.mp4", 160, 120);
        saved(AppPaths.SAVED_CUT_DIR, "old.avi", 160, 120);
        File flac = new File(AppPaths.SAVED_AUDIO_DIR, "a.flac");
        flac.getParentFile().mkdirs();
        // The FLAC is a one-second 440 Hz tone made directly by ffmpeg.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "1", flac.getPath());
        ActivityController<VideoSaveActivity> c = Robolectric.buildActivity(VideoSaveActivity.class, intent(VideoSaveActivity.class)).setup();
        // recreate destroys and rebuilds the activity as a configuration change does, so later
        // lookups go through c.get() to reach the new instance.
        c.recreate();
        assertEquals("kept", ((TextView) row(list(c.get(), 1), 0).findViewById(R.id.video_title)).getText().toString());
        row(list(c.get(), 1), 1).performClick();
        Intent avi = next(c.get());
        assertTrue(avi.getData().getPath().endsWith("old.avi") && (avi.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        row(list(c.get(), 16), 0).performClick();
        Intent view = next(c.get());
        assertEquals(flac.getName(), view.getData().getLastPathSegment());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        List<Runnable> loads = new ArrayList<>();
        // From here AsyncTask work is collected in loads instead of run, so the loads started by
        // the next recreate and page 16 are still pending when the activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        c.recreate();
        list(c.get(), 16);
        c.pause().stop().destroy();
        // A non-empty loads shows the lists do load through AsyncTask; running them and idling
        // after destroy must end without an exception.
        assertFalse(loads.isEmpty());
        loads.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
    }
}
