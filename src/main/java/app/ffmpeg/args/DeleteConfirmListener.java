/*
 * Handles the confirm button of a delete prompt. It deletes the file of the chosen list item,
 * turns the same dialog into a success message, and tells the listener once that message is
 * confirmed.
 */
package app.ffmpeg.args;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.media.video.tools.listener.ItemActionListener;

import java.util.ArrayList;

final class DeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {

        final ArrayList items;
        final int position;
        final Context context;
        final ItemActionListener listener;

        DeleteConfirmListener(ArrayList items, int position, Context context, ItemActionListener listener) {
            this.items = items;
            this.position = position;
            this.context = context;
            this.listener = listener;
        }

        boolean deleted;

        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            // The result is kept in a field so the confirm callback set below can read it after
            // this method returns.
            this.deleted = AppPaths.deleteFile(AppPaths.pathOf(this.items.get(this.position)), this.context);
            sweetAlertDialog.setTitleText("Deleted!");
            sweetAlertDialog.setContentText("Your File has been deleted!");
            sweetAlertDialog.setConfirmText("OK");
            sweetAlertDialog.showCancelButton(false);
            sweetAlertDialog.setCancelClickListener(null);
            // The dialog's text changes whatever deleteFile returned. Only the listener call
            // depends on the result, so the list is updated just for a file that was removed.
            sweetAlertDialog.setConfirmClickListener((dialog) -> {
                dialog.dismissWithAnimation();
                if (deleted && listener != null) listener.onItemAction(position);
            });
            sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }

    };
