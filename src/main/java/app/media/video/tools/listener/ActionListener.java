/*
 * Callback that is handed the VideoItem the user picked from a list.
 */
package app.media.video.tools.listener;

import app.media.video.editor.model.item.VideoItem;

public interface ActionListener {
    void onVideoSelected(VideoItem video);
}
