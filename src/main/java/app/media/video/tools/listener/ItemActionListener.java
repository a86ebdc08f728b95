package app.media.video.tools.listener;

/**
 * Told the list position of an item acted on (tapped or deleted).
 */
public interface ItemActionListener {
    void onItemAction(int position);
}
