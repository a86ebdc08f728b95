package com.cyvifen.vidart.vidtrim.livefiltereffect.media.loader;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import app.media.video.tools.data.model.AudioItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MediaLoader {

    /**
     * The files of a folder in name order, each with its name without extension as title and its
     * length in ms (0 when unknown); an empty list when the folder cannot be read.
     */
    public static ArrayList<AudioItem> loadAudios(Context context, String dir) {
        ArrayList<AudioItem> audios = new ArrayList<>();
        // Only plain files are listed, so subfolders are skipped. This is null when the folder is
        // missing or unreadable.
        File[] files = new File(dir).listFiles(File::isFile);
        if (files == null) {
            return audios;
        }
        // File compares by path, so within one folder this is name order, case-sensitive on
        // Android.
        Arrays.sort(files);
        for (File file : files) {
            long duration = 0;
            // Each file gets its own retriever, closed by try-with-resources even when reading
            // fails.
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(file.getAbsolutePath());
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception ignored) {
            }
            String name = file.getName();
            // With dot > 0, a name such as ".mp3" stays whole. Example: "song.live.mp3" becomes
            // "song.live".
            int dot = name.lastIndexOf('.');
            audios.add(new AudioItem(dot > 0 ? name.substring(0, dot) : name, file.getAbsolutePath(), duration));
        }
        return audios;
    }
}
