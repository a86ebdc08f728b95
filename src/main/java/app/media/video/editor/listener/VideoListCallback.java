/*
 * Callback that is handed the list of videos once they are loaded.
 */
package app.media.video.editor.listener;

import app.media.video.editor.model.item.VideoItem;

import java.util.ArrayList;

public interface VideoListCallback {
    void onVideosLoaded(ArrayList<VideoItem> videos);
}
