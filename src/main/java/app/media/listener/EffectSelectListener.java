/*
 * Callback that receives the list position of the selected item.
 */
package app.media.listener;

public interface EffectSelectListener {
    void onItemSelected(int position);
}
