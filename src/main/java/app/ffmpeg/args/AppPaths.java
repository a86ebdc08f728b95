package app.ffmpeg.args;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.media.video.editor.model.item.VideoItem;
import app.media.video.tools.data.model.AudioItem;
import app.media.video.tools.listener.ItemActionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Output folders, one per job under the app folder on external storage, and the small file and
 * dialog helpers the screens share. Callers create a folder (AppController.ensureDirectory or
 * mkdirs) before they write into it.
 */
public class AppPaths {

    /**
     * Must equal the authority of a FileProvider declared for this app, or getUriForFile throws.
     * The two aliases below copy it at class load.
     */
    public static String AUTHORITY = "com.cyvifen.vidart.vidtrim.livefiltereffect.provider";
    public static String FILE_PROVIDER_AUTHORITY = AUTHORITY;
    public static String fileProviderAuthority = AUTHORITY;

    /**
     * Read once at class load. Every folder below is built from it then, so assigning rootDir
     * later moves none of them.
     */
    public static String rootDir = Environment.getExternalStorageDirectory() + "/VidTrim";
    public static String mergeDir = rootDir + "/Join";
    public static String trimDir = rootDir + "/Cut";
    public static String containerDir = rootDir + "/Convert";
    public static String reverseDir = rootDir + "/Reverse";
    public static String omitDir = rootDir + "/Omit";
    public static String splitDir = rootDir + "/Split";
    public static String speedDir = rootDir + "/Speed";
    public static String formatDir = rootDir + "/Audio";
    public static String muteDir = rootDir + "/Mute";
    public static String framesDir = rootDir + "/Frames";
    public static String resizeDir = rootDir + "/Resize";
    public static String gifDir = rootDir + "/Gif";
    public static String boomerangDir = rootDir + "/Boomerang";
    public static String pngDir = rootDir + "/Thumbnail";
    public static String combineDir = rootDir + "/Combine";
    public static String rotateDir = rootDir + "/Rotate";
    public static String mirrorDir = rootDir + "/Mirror";
    // Effects and the boomerang steps write here.
    public static String outputDir = rootDir + "/Effects";
    public static String blackWhiteDir = rootDir + "/BlackWhite";
    public static String volumeDir = rootDir + "/Volume";
    public static String sideDir = rootDir + "/Duet";

    // Scratch folders; VideoProgressActivity deletes them after each run.
    public static String tempDir = rootDir + "/.temp/join";
    public static String mergeConvertDir = rootDir + "/.temp/joinconvert";
    public static String splitSegmentDir = rootDir + "/.temp/segments";
    public static String reverseSegmentDir = rootDir + "/.temp/reversed";
    public static String reverseListDir = rootDir + "/.temp/reverselist";
    public static String duetDir = rootDir + "/.temp/duet";

    // Folders the saved-files screen lists.
    public static String SAVED_FRAMES_DIR = framesDir;
    /**
     * These copy the job folder strings at class load, so reassigning a job folder later leaves
     * its SAVED_ copy unchanged.
     */
    public static String SAVED_GIF_DIR = gifDir;
    public static String SAVED_THUMBNAIL_DIR = pngDir;
    public static String SAVED_JOIN_DIR = mergeDir;
    public static String SAVED_CUT_DIR = trimDir;
    public static String SAVED_CONVERT_DIR = containerDir;
    public static String SAVED_REVERSE_DIR = reverseDir;
    public static String SAVED_OMIT_DIR = omitDir;
    public static String SAVED_SPLIT_DIR = splitDir;
    // Audio files, listed by MediaStoreVideoFragment.
    public static String SAVED_AUDIO_DIR = formatDir;
    public static String SAVED_SPEED_DIR = speedDir;
    public static String SAVED_MUTE_DIR = muteDir;
    public static String SAVED_RESIZE_DIR = resizeDir;
    public static String SAVED_EFFECTS_DIR = outputDir;
    public static String SAVED_COMBINE_DIR = combineDir;
    public static String SAVED_ROTATE_DIR = rotateDir;
    public static String SAVED_MIRROR_DIR = mirrorDir;
    public static String SAVED_BLACK_WHITE_DIR = blackWhiteDir;
    public static String SAVED_VOLUME_DIR = volumeDir;
    public static String SAVED_DUET_DIR = sideDir;

    /**
     * The text after the last dot, without the dot, e.g. "mkv"; a path without a dot is returned
     * whole.
     */
    public static String getExtension(String path) {
        // Null throws. A dot that sits only in a folder name counts too: "/a.b/c" gives "b/c".
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /**
     * Seconds as mm:ss, or h:mm:ss from one hour on.
     */
    public static String formatDuration(Context context, long seconds) {
        // Locale.US keeps ASCII digits whatever the device locale. 3725 gives "1:02:05" and 125
        // gives "02:05".
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Default output name: the input name with characters that no file name may hold replaced.
     */
    public static String formatFileName(String name) {
        // Replaces \ / : * ? " < > and |, so "a:b?.mp4" becomes "a_b_.mp4".
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static void showFieldError(EditText editText, TextView errorText) {
        errorText.setVisibility(View.VISIBLE);
        editText.requestFocus();
    }

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A message with one OK button; the listener runs when the dialog closes.
     */
    public static void showAlert(Activity activity, String message, DialogInterface.OnDismissListener listener) {
        // Not cancelable, so back and outside taps do nothing and the listener runs only after OK.
        // OK's null click listener still dismisses.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, null).setOnDismissListener(listener).show();
    }

    public static Uri getFileUri(Context context, String path) {
        return FileProvider.getUriForFile(context, AUTHORITY, new File(path));
    }

    public static void shareFile(Context context, String path) {
        shareFile(context, getFileUri(context, path));
    }

    public static void shareFile(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Deletes the file, or the folder with the files in it, and its MediaStore row.
     */
    public static boolean deleteFile(String path, Context context) {
        File file = new File(path);
        // listFiles is null for a plain file or a missing path. Only one level is emptied, so a
        // child folder that still holds files stays and the final delete returns false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                child.delete();
            }
        }
        // Runs whether or not the file delete succeeds, and matches only rows whose _data equals
        // the path exactly.
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{path});
        return file.delete();
    }

    /**
     * Asks before deleting the item at position of a saved list (videos, audios or paths); the
     * confirm button deletes it and tells the listener.
     */
    public static void deleteSavedFile(Context context, ArrayList items, String name, int position, ItemActionListener listener) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?")
                .setContentText("Delete " + name + "?").setCancelText("Cancel").setConfirmText("Delete")
                .showCancelButton(true).setConfirmClickListener(new DeleteConfirmListener(items, position, context, listener)).show();
    }

    static String pathOf(Object item) {
        // Any type other than VideoItem, AudioItem or String throws ClassCastException; a null
        // item returns null.
        if (item instanceof VideoItem) {
            return ((VideoItem) item).getPath();
        }
        return item instanceof AudioItem ? ((AudioItem) item).path : (String) item;
    }

    /**
     * Frame rate of the video, from its frame count and length; 0 when unknown.
     */
    public static int getFrameLimit(String path) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            // A missing key gives null and parseLong throws, so the result is 0. For example, 300
            // frames over 10000 ms gives 30.
            long frames = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
            long ms = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return (int) Math.round(frames * 1000.0 / ms);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The resized second video of a duet, before both are joined side by side.
     */
    public static String getTempFilePath() {
        // One fixed name, so a second duet started before the first finishes writes over this
        // file.
        return duetDir + "/duet_temp.mkv";
    }

    public static boolean useExternalStorage() {
        // Only MEDIA_MOUNTED counts; read-only media gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean needsPermissionCheck() {
        // Runtime permissions start at Android 6.0 (API 23).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
