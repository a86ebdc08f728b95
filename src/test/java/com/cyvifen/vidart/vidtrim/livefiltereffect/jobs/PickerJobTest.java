/*
 * Tests the two ways of choosing a video: the folder grid of PicsSelectActivity and the flat list
 * of VideoSelectionActivity, each passing the picked clip to the tool named by the feature extra.
 * The static helpers row, tap, pick and search are shared with other job tests, and each idles the
 * main looper after acting so the next check sees the effect. The search test also holds back the
 * background loads, to prove that the list applies a search it restored before its data arrives.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.PicsSelectActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoCutActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoSelectionActivity;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import app.ffmpeg.args.AppConstants;
import app.media.video.editor.model.item.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PickerJobTest extends JobTest {

    @Test
    public void listsTheDevicesVideosAndOpensTheToolWithThePickedOne() {
        // Two clips in separate folders give two folder rows; the path check below expects row 1
        // to hold b.
        File a = clip("Beach", "a.mp4"), b = clip("Party", "b.mp4");
        Activity picker = open(PicsSelectActivity.class, intent(PicsSelectActivity.class)
                .putExtra(AppConstants.EXTRA_FEATURE, AppConstants.OMIT));
        RecyclerView folders = picker.findViewById(R.id.pics_folder_recycler);
        assertEquals(2, folders.getAdapter().getItemCount());
        Intent tool = pick(picker, 1);
        RecyclerView grid = picker.findViewById(R.id.pics_video_recycler);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
        // OMIT opens the cut screen and passes the feature on under MODE_EXTRA.
        assertEquals(VideoCutActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(AppConstants.OMIT, tool.getStringExtra(AppConstants.MODE_EXTRA));
        assertEquals(b.getPath(), ((VideoItem) tool.getParcelableExtra("video")).getPath());

        click(picker, R.id.pics_list_button);
        Activity list = open(VideoSelectionActivity.class, shadowOf(picker).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.video_recycler_view);
        // The list fills in off the main thread, so the test polls for up to 10000 ms until both
        // rows are laid out.
        await(() -> rows.getAdapter() != null && rows.getChildCount() == 2, 10000);
        // The path check below pins row 0 of the flat list to a.
        tap(row(rows, 0));
        tool = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoCutActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(AppConstants.OMIT, tool.getStringExtra(AppConstants.MODE_EXTRA));
        assertEquals(a.getPath(), ((VideoItem) tool.getParcelableExtra("video")).getPath());
    }

    @Test
    public void anEmptyDeviceShowsNoVideos() {
        Activity picker = open(PicsSelectActivity.class, intent(PicsSelectActivity.class)
                .putExtra(AppConstants.EXTRA_FEATURE, AppConstants.CUT));
        // With no videos registered, the empty view shows and the folder list is given no adapter
        // at all.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.pics_no_data).getVisibility());
        assertNull(((RecyclerView) picker.findViewById(R.id.pics_folder_recycler)).getAdapter());
        click(picker, R.id.pics_list_button);
        Activity list = open(VideoSelectionActivity.class, shadowOf(picker).getNextStartedActivity());
        await(() -> list.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, list.findViewById(R.id.main_content_layout).getVisibility());
    }

    /** Reopened after a pick made mid-search, the list loads filtered; a search of spaces shows all and deletes from all. */
    @Test
    public void theListKeepsItsSearchAndDeletesTheRowShown() {
        File a = clip("Beach", "a.mp4"), b = clip("Party", "b.mp4");
        // ACTION_SELECT_VIDEO makes the list return its pick as a result, read below through
        // getResultIntent, instead of starting a tool.
        Intent pick = intent(VideoSelectionActivity.class).putExtra(AppConstants.KEY_TYPE, AppConstants.ACTION_SELECT_VIDEO);
        Activity list = open(VideoSelectionActivity.class, pick);
        RecyclerView rows = list.findViewById(R.id.video_recycler_view);
        await(() -> rows.getAdapter() != null && rows.getChildCount() == 2, 10000);
        // The query filters without being submitted, and the path check expects a at row 0
        // afterwards.
        search(list).setQuery("a", false);
        tap(row(rows, 0));
        assertEquals(a.getPath(), ((VideoItem) shadowOf(list).getResultIntent().getParcelableExtra("video")).getPath());

        // The device's videos come in after the screen has restored its search.
        PausedExecutorService loads = new PausedExecutorService();
        // AsyncTask work now waits in loads until runAll, so the new screen restores its search
        // while it still has no videos.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        Activity again = open(VideoSelectionActivity.class, pick);
        // The query typed before the pick survives into the reopened screen.
        assertEquals("a", search(again).getQuery().toString());
        loads.runAll();
        RecyclerView shown = again.findViewById(R.id.video_recycler_view);
        await(() -> shown.getAdapter() != null, 10000);
        // After the load, only one of the two clips passes the restored "a" filter.
        assertEquals(1, shown.getAdapter().getItemCount());
        search(again).setQuery("  ", false);
        // A query of spaces counts as no filter, so both rows return and the delete acts on the
        // full list.
        assertEquals(2, shown.getAdapter().getItemCount());
        SavedFilesJobTest.menu(row(shown, 1), R.id.popup_song_delete);
        View confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
        confirm.performClick();
        // After both presses on the same confirm button, only b is gone and one row remains, as
        // the checks below require.
        confirm.performClick();
        assertFalse(b.exists());
        assertEquals(1, shown.getAdapter().getItemCount());
        // Clearing the query after the delete must run without an exception.
        search(again).setQuery("", false);
    }

    static SearchView search(Activity list) {
        // The search view is the action view of the search item in the toolbar menu.
        return (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
    }

    private File clip(String folder, String name) {
        // Creates the folder first, then a one-second 160x120 clip inside it, registered as 1000
        // ms.
        new File(dir, folder).mkdirs();
        File f = video(folder + "/" + name, 1, 160, 120);
        media.addVideo(f, 1000);
        return f;
    }

    static View row(RecyclerView list, int i) {
        // Scrolls and idles the looper first so position i is bound; without that,
        // findViewHolderForAdapterPosition can return null for an off-screen row.
        list.scrollToPosition(i);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static void tap(View v) {
        v.performClick();
        // Idling runs the work the click posted before the caller checks its effects.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    static Intent pick(Activity picker, int folder) {
        tap(row(picker.findViewById(R.id.pics_folder_recycler), folder).findViewById(R.id.clickableView));
        // Opens folder row number folder, then picks its first video through the one-argument
        // pick.
        return pick(picker);
    }

    /** Taps the first video of the open folder once its thumbnail has loaded, as a user would. */
    static Intent pick(Activity picker) {
        RecyclerView grid = picker.findViewById(R.id.pics_video_recycler);
        ImageView thumb = row(grid, 0).findViewById(R.id.imageView1);
        // Waits up to 10000 ms for the thumbnail; the row is looked up again for the tap rather
        // than reused.
        await(() -> thumb.getDrawable() != null, 10000);
        tap(row(grid, 0).findViewById(R.id.clickableView));
        // Callers get the intent the tap started, to check its target screen and extras.
        return shadowOf(picker).getNextStartedActivity();
    }
}
