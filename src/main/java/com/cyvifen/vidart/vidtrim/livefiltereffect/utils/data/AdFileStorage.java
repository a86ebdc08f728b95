/*
 * Locates a fixed-name file, HomeAdData, inside the app's private files directory and overwrites a
 * file with the UTF-8 bytes of a string. Write errors are printed and not rethrown, so callers
 * cannot tell whether the write succeeded.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.utils.data;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AdFileStorage {
    public static File getHomeAdFile(Context context) {
        return new File(getFilesDirPath(context), "HomeAdData");
    }

    private static String getFilesDirPath(Context context) {
        return context.getFilesDir().getPath();
    }


    public static void writeString(File file, String data) {

        // FileOutputStream replaces any existing content, and try-with-resources closes the stream
        // even when the write throws.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // The encoding is UTF-8; readers must decode with the same charset.
            fos.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
