/*
 * Stores the caller's listener in one static slot and asks the system under a fixed request code.
 * The activity forwards the answer to handleResult, which ignores other codes, empties the slot
 * and calls onGranted or onDenied once.
 */
package app.ffmpeg.args;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;

import video.editor.common.core.listener.PermissionListener;

/**
 * Asks for one runtime permission at a time and hands the answer, which the activity passes to
 * handleResult, to the listener of the pending request.
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 7001;
    private static PermissionListener pending;

    public static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(AppController.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, PermissionListener listener) {
        // A second request before the first answer replaces this listener, so the first one is
        // never called.
        pending = listener;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    public static void handleResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionListener listener = pending;
        // The slot is cleared before the callback, so the listener can start a new request from
        // inside it.
        pending = null;
        // An empty result array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onGranted();
        } else {
            listener.onDenied();
        }
    }
}
