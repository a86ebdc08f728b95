/*
 * Click callback that gets the clicked view and the item bound to it.
 */
package app.media.listener;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View v, T item);
}
