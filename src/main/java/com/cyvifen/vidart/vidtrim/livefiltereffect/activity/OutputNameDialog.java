/*
 * Builds and shows a new modal name prompt on each call. The field is prefilled with
 * AppPaths.formatFileName of the video name, and the icon passed in is shown. The chosen name
 * reaches the caller only through Callback, after the dialog has closed. Both cancel controls only
 * dismiss, so the callback does not run on cancel.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvifen.vidart.vidtrim.View.CustomEditText;
import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.AppPaths;

/**
 * The output file-name dialog (layout_confirm_dialog) of the join, resize, rotate and effects
 * screens; an empty name shows the field error and keeps the dialog open.
 */
final class OutputNameDialog {

    interface Callback {
        void onName(String fileName);
    }

    static void show(Activity activity, String videoName, int icon, Callback callback) {
        Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
        dialog.setContentView(R.layout.layout_confirm_dialog);
        // Stretches the dialog to full width. The window is checked first because getWindow can
        // return null.
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CustomEditText fileName = dialog.findViewById(R.id.file_name);
        CustomTextView errorText = dialog.findViewById(R.id.error_message_text);
        fileName.setText(AppPaths.formatFileName(videoName));
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(icon);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            // Only an exactly empty string is rejected, so a name made of spaces passes as typed.
            if (fileName.getText().toString().isEmpty()) {
                errorText.setVisibility(View.VISIBLE);
                AppPaths.showFieldError(fileName, errorText);
            } else {
                // The dialog is dismissed first; then the field text is read again and handed over
                // unchanged.
                dialog.dismiss();
                callback.onName(fileName.getText().toString());
            }
        });
        dialog.show();
    }
}
