/*
 * Gives each job test a device-like setup and the tools to make and inspect real video files.
 * Before each test, grant points external storage at one temp folder kept for the whole run,
 * grants the media permissions, makes an input folder in the cache, installs a fresh fake
 * MediaStore and empties FileProvider's root cache. Inputs are made by running the ffmpeg command
 * line, and their duration, size and a frame are fed to Robolectric's MediaMetadataRetriever
 * shadow, since the shadow does not read real files. Screens are opened with Robolectric and
 * followed by polling their started intents while the main looper and background work run; ffprobe
 * checks the results.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import androidx.core.content.FileProvider;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.media.video.editor.model.item.VideoItem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: input videos made by ffmpeg, screens started as the app starts them, ffprobe. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    // One external storage for the whole run: the app's output folders are static and fixed at first use, as on a device.
    private static Path storage;
    /**
     * Input folder under the app cache, made again before each test.
     */
    protected File dir;
    /**
     * The fake provider of the current test; tests add rows to it and count them.
     */
    protected MediaStoreFake media;

    @Before
    public void grant() throws IOException {
        // Created on the first test of the run, then reused by every later test.
        if (storage == null) storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in");
        dir.mkdirs();
        media = MediaStoreFake.install();
        // FileProvider keeps the folders of its first use, and each test has folders of its own.
        try {
            // sCache is a private field, so if FileProvider has no field of that name the lookup
            // fails and stops the test.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A clip of the test pattern with a tone, fed to the retriever shadow as the file really is. */
    protected File video(String name, int seconds, int width, int height) {
        File f = new File(dir, name);
        // lavfi feeds a test pattern at 25 frames per second and a 440 Hz sine; -t and -shortest
        // cut both to the given length, and -y overwrites a file left by an earlier call.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", String.valueOf(seconds), "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", f.getPath());
        feed(f);
        return f;
    }

    protected static void feed(File f) {
        String path = f.getPath();
        // ffprobe gives the duration in seconds as a decimal, which is turned into whole
        // milliseconds: 2.0 s becomes "2000".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(Double.parseDouble(probe(f, "format=duration")) * 1000)));
        // With csv output the width and height come back as one line, such as "320,240".
        String[] size = probe(f, "stream=width,height").split(",");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Only the size of this frame matches the clip; its pixels are blank.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(Integer.parseInt(size[0]),
                Integer.parseInt(size[1]), Bitmap.Config.ARGB_8888));
    }

    protected static VideoItem item(File f) {
        // Rounded the same way as in feed, so the item's duration and the retriever's duration
        // agree.
        int ms = (int) Math.round(Double.parseDouble(probe(f, "format=duration")) * 1000);
        // The name loses only its last extension, so "c11.mp4" becomes "c11"; the size is passed
        // as the byte length written as text.
        return new VideoItem(1, f.getParentFile().getName(), f.getPath(), f.getName().replaceAll("\\.[^.]*$", ""),
                String.valueOf(f.length()), ms);
    }

    /** ffprobe's value(s) for the first video stream (or the format), comma separated. */
    protected static String probe(File f, String entries) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        // Stream entries are limited to the first video stream so that the audio stream adds no
        // line; format entries need no stream selection.
        if (entries.startsWith("stream=")) cmd.addAll(Arrays.asList("-select_streams", "v:0"));
        // csv=p=0 drops the section name, leaving just the values joined by commas.
        cmd.addAll(Arrays.asList("-show_entries", entries, "-of", "csv=p=0", f.getPath()));
        return run(cmd.toArray(new String[0])).trim();
    }

    /** The codec types of all streams, such as "video,audio". */
    protected static String streams(File f) {
        // ffprobe prints one codec type per stream on its own line; splitting on whitespace and
        // joining with commas gives "video,audio".
        return String.join(",", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                f.getPath()).trim().split("\\s+"));
    }

    protected static double seconds(File f) {
        return Double.parseDouble(probe(f, "format=duration"));
    }

    protected static String run(String... cmd) {
        try {
            // Merging stderr into stdout lets one loop read all output, so the process cannot
            // stall on a full error pipe and its errors end up in the failure message.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String l; (l = r.readLine()) != null; ) out.append(l).append('\n');
            }
            // A non-zero exit fails the test, showing the command and its output; the
            // AssertionError is not an Exception, so the catch below lets it through.
            assertTrue(String.join(" ", cmd) + "\n" + out, p.waitFor() == 0);
            return out.toString();
        } catch (Exception e) {
            // A failed start, such as ffmpeg missing from the path, or an interrupted wait becomes
            // a test failure.
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Opens the screen that the given one started, as Android would. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity from) {
        // Two minutes gives a whole ffmpeg job time to finish before the next screen starts.
        Intent next = awaitStarted(from, 120000);
        try {
            return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the ffmpeg worker run until the screen starts another one. */
    protected static Intent awaitStarted(Activity from, long timeoutMs) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the value is stored in the
        // array by the same check that finds it; a lambda cannot assign a local variable.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    protected static void await(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked first, so one that is already true returns at once without
        // idling.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs the main thread's posted work, then sleeps 20 ms so background
            // threads can get on; the limit is wall-clock time.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Presses OK on the output-name dialog that the tool screens show. */
    protected static void confirmName(String name) {
        // Takes the dialog shown last, so it must be called right after the action that opens the
        // name dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.file_name)).setText(name);
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted before the caller checks its effects.
        ShadowLooper.idleMainLooper();
    }
}
