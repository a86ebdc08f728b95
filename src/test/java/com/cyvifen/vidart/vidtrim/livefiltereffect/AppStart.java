/*
 * Robolectric test that grants camera, audio and storage permissions and launches the splash
 * activity with a launcher intent. It then runs the main looper for three seconds so the splash
 * can start its next screen, and builds that screen from the same intent. The test draws the home
 * window into a bitmap, lets two more seconds pass, draws it again, and saves the result as a PNG.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyvifen.vidart.vidtrim.livefiltereffect.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The start: launches the app as Android does, waits out the splash and writes a PNG of the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Granted before launch, so the activities find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
        // setup runs the lifecycle through resume, as a real launch would.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        // If the splash waits longer than these three seconds, next is null and the test fails at
        // getComponent.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class comes from the started intent, so the test follows whichever screen the splash
        // picks.
        Class<? extends Activity> home = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, so the decor view gets a real size for the bitmap.
        Activity front = Robolectric.buildActivity(home, next).setup().visible().get();
        View root = front.getWindow().getDecorView();
        // The qualifier pins the screen at 360x640dp at xhdpi, which is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The tiles' scale-up animation starts on the first frame: let it end, then draw again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory of the test run.
        File png = new File("target/home-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless; the quality argument of 100 is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(home.getSimpleName() + " screen written to " + png);
    }
}
