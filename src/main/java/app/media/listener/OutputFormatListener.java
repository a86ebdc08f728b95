/*
 * Callback that receives the chosen output format as a string.
 */
package app.media.listener;

public interface OutputFormatListener {
    void onFormatSelected(String format);
}
