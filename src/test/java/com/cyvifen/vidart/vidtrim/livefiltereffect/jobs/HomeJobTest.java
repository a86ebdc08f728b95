/*
 * Drives the start screen, the home menu and the screens that home opens through Robolectric, and
 * checks which screen each tile, button or permission answer starts. The static helpers are shared
 * with other tests: tap scrolls a list and clicks a row, next idles the main looper and takes the
 * screen just started, and passAd steps through a full-screen house ad when one comes before the
 * target screen. Ad data lives in static fields of AdsHolder and AdManager. Tests therefore set
 * the indexes they rely on before tapping, and clearAds empties the ad list after each test.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.model.AdsResponse;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.*;
import com.cyvifen.vidart.vidtrim.livefiltereffect.core.ads.AdManager;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.data.AdsHolder;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static app.ffmpeg.args.AppConstants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobTest extends JobTest {

    /**
     * Two house ads in the server's JSON shape; the house-ad tests serve this exact text and
     * compare the cache file with it character for character, so edits must keep the fields
     * AdsResponse reads.
     */
    static final String ADS = "{\"ads\":[{\"icon\":\"a.png\",\"appName\":\"Alpha\",\"rating\":\"4.5\",\"installs\":\"1K\","
            + "\"description\":\"First app. More.\",\"link\":\"market://details?id=alpha\"},{\"icon\":\"b.png\","
            + "\"appName\":\"Beta\",\"rating\":\"4\",\"installs\":\"2K\",\"description\":\"Second\",\"link\":\"market://details?id=beta\"}]}";

    @After
    public void clearAds() {
        // The holders are static and outlive each test in the same JVM, so ads loaded here would
        // otherwise still be present when the next test opens home.
        AdsHolder.ads = null;
        AdsHolder.adsResponse = null;
    }

    static FrontMenuActivity home() {
        // Opens home as a plain start would, with an intent that carries no extras.
        return open(FrontMenuActivity.class, intent(FrontMenuActivity.class));
    }

    static void tap(Activity a, int list, int position) {
        // The holder for a position exists only once the list has laid it out, so the scroll and
        // the looper idle must come first; otherwise findViewHolderForAdapterPosition returns null
        // and the click throws.
        RecyclerView tiles = a.findViewById(list);
        tiles.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling again runs whatever the click posted, such as the start of the next screen.
        ShadowLooper.idleMainLooper();
    }

    static Intent next(Activity a) {
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so each started screen is seen
        // once; null means nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    static String screen(Intent i) {
        // Keeps only the text after the last dot, so ".activity.FrontMenuActivity" becomes
        // "FrontMenuActivity" whether the short name is relative or fully qualified.
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    static void loadAds() {
        // Fills the holders as a successful download would, with no server involved.
        AdsHolder.adsResponse = new Gson().fromJson(ADS, AdsResponse.class);
        AdsHolder.ads = AdsHolder.adsResponse.getAds();
    }

    /** Goes through a house ad if one was started (closing it as the user does) and returns the screen after it. */
    static Intent passAd(Activity home, List<String> shown) {
        // A screen that is not an ad is returned unchanged, so callers can use this after any tap.
        Intent next = next(home);
        if (!screen(next).startsWith("FullScreenAd")) return next;
        shown.add(screen(next));
        Activity ad = launch(home, next);
        // The ad must show one of the two loaded names; contains on "Alpha Beta" accepts either.
        assertTrue("Alpha Beta".contains(((TextView) ad.findViewById(R.id.full_ad_name)).getText()));
        click(ad, R.id.full_ad_close);
        assertTrue(ad.isFinishing());
        // The ad's result code is handed back to home as its activity result, so that home can go
        // on to start the screen behind the ad.
        shadowOf(home).receiveResult(next, shadowOf(ad).getResultCode(), null);
        return next(home);
    }

    static Activity launch(Activity from, Intent next) {
        try {
            // Resolves the activity class from the intent's component name so the screen opens
            // exactly as the intent asks; an unknown class fails the test.
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void splashOpensHomeAfterThreeSecondsEvenWhenPermissionsAreDenied() {
        // Runs the whole path twice: first with every permission that grant() gives, then with the
        // camera denied.
        for (boolean granted : new boolean[]{true, false}) {
            if (!granted) shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
            SplashScreenActivity splash = open(SplashScreenActivity.class, launcher);
            // The splash must ask for permissions with request code 101 when one is missing; the
            // denial is answered by hand and anything started so far is dropped, so the timing
            // checks below see only the timed start.
            if (!granted) {
                assertEquals(101, shadowOf(splash).getLastRequestedPermission().requestCode);
                splash.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA},
                        new int[]{PackageManager.PERMISSION_DENIED});
                shadowOf(splash).clearNextStartedActivities();
            }
            // 2900 ms then another 100 ms: nothing may start before three seconds, and home must
            // start at three seconds in both runs.
            ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
            assertNull(shadowOf(splash).getNextStartedActivity());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals("FrontMenuActivity", screen(next));
            assertTrue(splash.isFinishing());
            Activity home = launch(splash, next);
            // Home shows 20 tool tiles on top and 4 entries below.
            assertEquals(20, ((RecyclerView) home.findViewById(R.id.utils_recycler_view_top)).getAdapter().getItemCount());
            assertEquals(4, ((RecyclerView) home.findViewById(R.id.utils_recycler_view_bottom)).getAdapter().getItemCount());
        }
    }

    @Test
    public void boomerangOpensTheCameraOnlyWhenTheCameraIsGrantedToo() {
        // Record audio stays granted from grant() and only the camera is missing, so the tap on
        // tile 12 must ask with request code 1014.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        FrontMenuActivity home = home();
        tap(home, R.id.utils_recycler_view_top, 12);
        assertEquals(1014, shadowOf(home).getLastRequestedPermission().requestCode);
        // Dropping the started intents means a null below shows that the permission answer itself
        // started nothing.
        shadowOf(home).clearNextStartedActivities();
        String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        // With audio granted but camera denied nothing may open; with both granted the camera
        // screen opens.
        home.onRequestPermissionsResult(1014, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(next(home));
        home.onRequestPermissionsResult(1014, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("VideoBoomerangTakeActivity", screen(next(home)));
    }

    @Test
    public void everyAdRotationEndsOnTheToolOrTheSavedFiles() {
        // The static indexes are pinned before each tap so the run of ads is the same on every
        // run.
        loadAds();
        AdManager.customAdIndex = 1;
        // The first eight top tiles in order; tile 0 opens the join screen and the rest open the
        // picker, each tagged with its feature in EXTRA_FEATURE.
        String[] tools = {JOIN, CUT, CONVERT, REVERSE, OMIT, SPLIT, SPEED, VIDEO_TO_AUDIO};
        List<String> shown = new ArrayList<>();
        FrontMenuActivity home = home();
        for (int p = 0; p < tools.length; p++) {
            AdManager.adRotationIndex = p % 4;
            tap(home, R.id.utils_recycler_view_top, p);
            Intent next = passAd(home, shown);
            assertEquals("tool " + p, p == 0 ? "VideoJoinActivity" : "PicsSelectActivity", screen(next));
            assertEquals("tool " + p, tools[p], next.getStringExtra(EXTRA_FEATURE));
            // Each tool tap must move the rotation index on by one and wrap after 3: p = 3 sets 3
            // and expects 0.
            assertEquals((p + 1) % 4, AdManager.adRotationIndex);
        }
        // The first bottom entry must reach the saved files at each of the four rotation
        // positions, with or without an ad first.
        for (int i = 0; i < 4; i++) {
            AdManager.adRotationIndex = i;
            tap(home, R.id.utils_recycler_view_bottom, 0);
            assertEquals("rotation " + i, "VideoSaveActivity", screen(passAd(home, shown)));
        }
        // Across the eight tool taps and four saved-file taps, exactly three ads must appear, and
        // their kinds must come in this order.
        assertEquals("[FullScreenAdBasic, FullScreenAdGradient, FullScreenAdRoundRect]", shown.toString());
        // With no ads loaded, rotation index 3 must still lead straight to the tool.
        AdsHolder.ads = null;
        AdManager.adRotationIndex = 3;
        tap(home, R.id.utils_recycler_view_top, 1);
        assertEquals("PicsSelectActivity", screen(next(home)));
    }

    @Test
    public void optionsAndSettingsOpenTheirScreensAndIntents() {
        FrontMenuActivity home = home();
        String pkg = home.getPackageName();
        // Bottom entries 1 to 3 are the feedback mail, the change log and the rating, in that
        // order.
        tap(home, R.id.utils_recycler_view_bottom, 1);
        Intent chooser = next(home);
        // The mail comes wrapped in a chooser; its address is the email string resource and its
        // subject ends with the feedback string.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(home.getString(R.string.email), mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(home.getString(R.string.feedback)));

        tap(home, R.id.utils_recycler_view_bottom, 2);
        Activity log = launch(home, next(home));
        assertEquals(ChangeLogActivity.class, log.getClass());
        assertTrue(((TextView) log.findViewById(R.id.change_log_text)).getText().length() > 0);
        click(log, R.id.change_log_back_arrow);
        assertTrue(log.isFinishing());

        tap(home, R.id.utils_recycler_view_bottom, 3);
        Intent rate = next(home);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is built from the app's own package name, so it holds under any
        // application id.
        assertEquals("market://details?id=" + pkg, rate.getDataString());

        // Settings repeats rate, share and more-apps, and its back arrow starts home again as well
        // as finishing.
        click(home, R.id.setting);
        Activity settings = launch(home, next(home));
        assertEquals(AppSettingActivity.class, settings.getClass());
        click(settings, R.id.rate_app);
        assertEquals("market://details?id=" + pkg, next(settings).getDataString());
        click(settings, R.id.share_app);
        Intent share = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + pkg));
        click(settings, R.id.more_app);
        assertEquals("market://search?q=pub:cyvifen", next(settings).getDataString());
        click(settings, R.id.back_arrow);
        assertEquals("FrontMenuActivity", screen(next(settings)));
        assertTrue(settings.isFinishing());
    }
}
