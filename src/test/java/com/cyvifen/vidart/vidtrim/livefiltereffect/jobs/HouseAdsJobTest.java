/*
 * Serves house ads from a local MockWebServer and follows them from the splash download into the
 * cache file, home, the exit dialog, the progress banner and the update prompt. serve points
 * RetrofitClient's static base URL at the server before each test. stop restores the value saved
 * when the test object was built, which works because that field is read before serve changes it.
 * The server, the ad lists and the update flag are reset after each test because they are static
 * or hold a port. The tapping, waiting and screen-opening helpers come from HomeJobTest and
 * JobTest.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.RetrofitClient;
import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.state.UpdateDialogState;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.FrontMenuActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.SplashScreenActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoMuteActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.VideoProgressActivity;
import com.cyvifen.vidart.vidtrim.livefiltereffect.advert.display.AdsDisplay;
import com.cyvifen.vidart.vidtrim.livefiltereffect.core.ads.AdManager;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.data.AdFileStorage;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.data.AdsHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import app.ffmpeg.args.AppConstants;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFtask;

import static com.cyvifen.vidart.vidtrim.livefiltereffect.jobs.HomeJobTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HouseAdsJobTest extends JobTest {

    MockWebServer server = new MockWebServer();
    /**
     * Read when the test object is built, before serve runs, so it holds the URL the app would
     * use.
     */
    String base = RetrofitClient.baseUrl;

    @Before
    public void serve() throws Exception {
        server.start();
        RetrofitClient.baseUrl = server.url("/").toString();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
        RetrofitClient.baseUrl = base;
        AdsHolder.ads = null;
        AdsHolder.adsResponse = null;
        AdManager.updateAvailable = false;
    }

    /** Starts the splash with the ads cleared and waits until they are loaded. */
    static SplashScreenActivity splash() {
        // Clearing first makes the wait below end only on this splash's own load, not on ads left
        // from an earlier call.
        AdsHolder.ads = null;
        SplashScreenActivity s = open(SplashScreenActivity.class, intent(SplashScreenActivity.class));
        // The load runs off the main thread, so await keeps idling the looper until the list
        // appears or 10 seconds pass.
        await(() -> AdsHolder.ads != null, 10000);
        return s;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void servedAdsAreCachedAndShownOnHomeExitAndProgressScreens() throws Exception {
        server.enqueue(new MockResponse().setBody(ADS));
        SplashScreenActivity s = splash();
        // The splash asks for the ads of its own package.
        assertEquals("/ads?package=" + s.getPackageName(), server.takeRequest().getPath());
        assertEquals("Beta", AdsHolder.ads.get(1).getAppName());
        assertEquals("market://details?id=alpha", AdsHolder.ads.get(0).getLink());
        File cache = AdFileStorage.getHomeAdFile(s);
        // The cache file appears after the list is set, so it is awaited separately; its contents
        // must be the response body unchanged.
        await(cache::exists, 5000);
        assertEquals(ADS, read(cache));

        FrontMenuActivity home = home();
        // Rotation index 3 with customAdIndex 2 makes tile 8 show the gradient ad.
        AdManager.adRotationIndex = 3;
        AdManager.customAdIndex = 2;
        tap(home, R.id.utils_recycler_view_top, 8);
        Intent adIntent = next(home);
        assertEquals("FullScreenAdGradient", screen(adIntent));
        Activity ad = HomeJobTest.launch(home, adIntent);
        String name = ((TextView) ad.findViewById(R.id.full_ad_name)).getText().toString();
        click(ad, R.id.full_ad_install);
        // Each test ad's link is its name in lower case, so the install button must open the link
        // of the ad that is shown.
        assertEquals("market://details?id=" + name.toLowerCase(), next(ad).getDataString());
        click(ad, R.id.full_ad_close);
        // Feeding the close result back lets home go on to the tool behind the tile.
        shadowOf(home).receiveResult(adIntent, shadowOf(ad).getResultCode(), null);
        Intent tool = next(home);
        assertEquals("PicsSelectActivity", screen(tool));
        assertEquals(AppConstants.MUTE, tool.getStringExtra(AppConstants.EXTRA_FEATURE));

        // Back on home shows the exit dialog with the first ad; its install button opens that ad's
        // link and keeps home open, while its exit button finishes home.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Alpha", ((TextView) exit.findViewById(R.id.exit_ad_name)).getText().toString());
        exit.findViewById(R.id.exit_ad_install).performClick();
        assertEquals("market://details?id=alpha", next(home).getDataString());
        assertFalse(home.isFinishing());
        exit.findViewById(R.id.exit_ad_exit).performClick();
        assertTrue(home.isFinishing());

        // Pins AdsDisplay's static indexes so that the progress screen shows the banner with the
        // first ad.
        AdsDisplay.adTypeIndex = 3;
        AdsDisplay.bannerIndex = 0;
        Activity mute = open(VideoMuteActivity.class, intent(VideoMuteActivity.class)
                .putExtra("video", item(video("clip.mp4", 1, 320, 240))).putExtra(AppConstants.FEATURE_TYPE_KEY, AppConstants.MUTE));
        click(mute, R.id.mute_btn);
        // The mute job needs an output name before it moves on to the progress screen.
        confirmName("banner");
        ShadowChoreographer.setPaused(true); // frames only as the clock is moved: the install button's zoom never ends
        Activity progress = follow(mute);
        assertEquals(View.VISIBLE, progress.findViewById(R.id.qctbanner).getVisibility());
        assertEquals("Alpha", ((TextView) progress.findViewById(R.id.txtAppNamebanner)).getText().toString());
        // The banner's description is cut at the first full stop: "First app. More." shows as
        // "First app".
        assertEquals("First app", ((TextView) progress.findViewById(R.id.txtDescriptionbanner)).getText().toString());
        click(progress, R.id.btnInstall2);
        assertEquals("market://details?id=alpha", shadowOf(progress).getNextStartedActivity().getDataString());
        // The job goes on behind the pulsing button; it is let finish so that nothing of it reaches the next test.
        Field task = VideoProgressActivity.class.getDeclaredField("ffmpegTask");
        // ffmpegTask is private, so it is opened by reflection; the wait below polls FFmpeg for
        // that task for up to a minute.
        task.setAccessible(true);
        FFmpeg ffmpeg = FFmpeg.getInstance(progress);
        await(() -> !ffmpeg.isCommandRunning((FFtask) get(task, progress)), 60000);
    }

    private static Object get(Field field, Object owner) {
        // Turns a reflection failure into a test failure so that callers need not declare the
        // checked exception.
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void splashReadsTheCacheWhenTheServerFailsSendsNoJsonOrThereIsNoNetwork() throws Exception {
        server.enqueue(new MockResponse().setBody(ADS));
        // The first splash fills the cache from a good response.
        File cache = AdFileStorage.getHomeAdFile(splash());
        await(cache::exists, 5000);
        server.enqueue(new MockResponse().setBody("not json"));
        // splash() returns only once a list is set, so after an unparsable body the list must have
        // come from the cache, and the cache must keep its earlier contents.
        splash();
        assertEquals("Alpha", AdsHolder.ads.get(0).getAppName());
        assertEquals(ADS, read(cache));
        // With the server down the request fails; after that, with no active network, the splash
        // must still load both ads from the cache.
        server.shutdown();
        splash();
        assertEquals(2, AdsHolder.ads.size());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        splash();
        assertEquals("Beta", AdsHolder.ads.get(1).getAppName());
    }

    @Test
    public void updatePromptShowsOnceAndOpensTheStore() {
        // isShown is static, so it is reset to let the prompt show here whatever test ran before.
        AdManager.updateAvailable = true;
        AdManager.latestVersionName = "2.0";
        UpdateDialogState.isShown = false;
        FrontMenuActivity home = home();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New Version 2.0 Available", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The positive button opens the store page of the app's own package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), next(home).getDataString());
        // Opening home a second time must show no new dialog, so the latest dialog is still the
        // first one.
        home();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
