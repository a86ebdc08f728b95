/*
 * Callback that receives the list position of a clicked entry.
 */
package app.media.video.tools.listener;

public interface PathListener {
    void onItemClick(int position);
}
