/*
 * Keeps the Application in a static field set in onCreate, so static helpers can reach a context;
 * getInstance returns null before that. getVideosByBucket rebuilds a folder-to-videos map from
 * VideoQuery on each call, and getVideosForBucket only reads the last map built. The selected
 * videos and the chosen bucket are plain fields with no checks. Effect keys become names through a
 * fixed table, and the other static helpers wrap store, share and ad-loading calls.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.cyvifen.vidart.vidtrim.livefiltereffect.core.ads.AdManager;
import com.cyvifen.vidart.vidtrim.livefiltereffect.core.helper.MarketHelper;
import com.google.android.gms.ads.AdRequest;

import app.ffmpeg.args.AppPaths;
import app.media.query.VideoQuery;
import app.media.video.editor.model.item.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: the shared instance, the video picker's folder and selection state, and the
 * store, share and ad helpers the screens call.
 */
public class AppController extends Application {

    private static AppController instance;
    // Names the effects screen sends and VideoEffectsProgressActivity compares, for keys t_1..t_30
    // and t_last.
    private static final String[] EFFECT_NAMES = {"Sepia", "Vignette", "Wave", "Posterize", "Soften", "Negative",
            "Edge", "Solarize", "Swirl", "Blur", "Grayscale", "Rotate", "Invert", "Frame", "Composite", "Brighten",
            "Twirl", "Distort", "Tint", "Noise", "Sharpen", "Contrast", "Ripple", "Overlay", "Saturate", "Darken",
            "Hue", "Emboss", "Vintage", "Pixelate", "Mirror"};

    /**
     * Replaced by each getVideosByBucket call; lists handed out earlier are left as they were.
     */
    private Map<String, List<VideoItem>> videosByBucket = new HashMap<>();
    private String selectedBucketId;
    /**
     * Videos in the order they were added; duplicates are kept.
     */
    private final ArrayList<VideoItem> selectedMedia = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    /**
     * Reads every MediaStore video and groups them by the name of their folder, which also becomes
     * each item's bucket name.
     */
    public Map<String, List<VideoItem>> getVideosByBucket() {
        videosByBucket = new HashMap<>();
        for (VideoItem video : VideoQuery.queryAllVideos(this)) {
            // Overwrites the bucket name from the query with the parent folder's name, e.g. a
            // video in .../DCIM/Camera gets Camera.
            video.bucketName = new File(video.getPath()).getParentFile().getName();
            // The first video of a folder creates that folder's list; videos keep the query's
            // order.
            videosByBucket.computeIfAbsent(video.bucketName, k -> new ArrayList<>()).add(video);
        }
        return videosByBucket;
    }

    public List<VideoItem> getVideosForBucket(String bucketId) {
        // Reads only the last map built, so before any getVideosByBucket call this returns an
        // empty list, and that list is not stored.
        return videosByBucket.getOrDefault(bucketId, new ArrayList<>());
    }

    public String getSelectedBucketId() {
        return selectedBucketId;
    }

    public void setSelectedBucketId(String bucketId) {
        selectedBucketId = bucketId;
    }

    public void addVideo(VideoItem video) {
        selectedMedia.add(video);
    }

    public void clearSelectedMedia() {
        selectedMedia.clear();
    }

    public static void ensureDirectory(String dir) {
        // mkdirs also creates any missing parent folders, such as the app root above a job folder.
        new File(dir).mkdirs();
    }

    public void createDirectory() {
        ensureDirectory(AppPaths.rootDir);
    }

    public static String getEffectName(String key) {
        // t_1 gives index 0, Sepia; t_30 gives index 29, Pixelate; t_last gives index 30, Mirror.
        // Any other key throws.
        return key.equals("t_last") ? EFFECT_NAMES[30] : EFFECT_NAMES[Integer.parseInt(key.substring(2)) - 1];
    }

    public static SharedPreferences getPreferences(Context context) {
        // This is the same file name the platform's default shared preferences use, so both read
        // one store.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void rateApp(Activity activity) {
        MarketHelper.openAppPage(activity, activity.getPackageName());
    }

    /**
     * The store's list of the publisher's apps; the publisher is the second part of the package
     * name.
     */
    public static void showMoreApps(Activity activity) {
        // The package name needs at least two dot-separated parts; e.g. a.b.c searches pub:b.
        String query = "search?q=pub:" + activity.getPackageName().split("\\.")[1];
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
        } catch (ActivityNotFoundException e) {
            // When no app handles the market scheme, the same query opens in the browser.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/" + query)));
        }
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void loadAdMobInterstitial() {
        // Builds a fresh default request on each call; AdManager.admobInterstitial must be set
        // before this runs.
        AdManager.admobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    public static void loadFacebookInterstitial() {
        // Does the same for facebookInterstitial, whose loadAd takes no request.
        AdManager.facebookInterstitial.loadAd();
    }
}
