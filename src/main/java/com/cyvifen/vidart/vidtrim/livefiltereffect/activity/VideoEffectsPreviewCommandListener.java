/*
 * Drives one preview render for the effects screen. Starting the FFmpeg run shows a progress
 * dialog, success decodes the image written at filePath into the activity's preview image view,
 * and finishing dismisses the dialog. A failure only defers to the base handler, so the previous
 * preview stays on screen.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.graphics.BitmapFactory;

import com.cyvifen.vidart.vidtrim.View.ProgressDialogUtil;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

class VideoEffectsPreviewCommandListener extends ExecuteBinaryResponseHandler {
    final VideoEffectsActivity activity;
    final String filePath;

    VideoEffectsPreviewCommandListener(VideoEffectsActivity videoEffectsActivity, String filePath) {
        this.activity = videoEffectsActivity;
        this.filePath = filePath;
    }

    @Override
    public void onProgress(String message) {
        super.onProgress(message);
    }

    @Override
    public void onFailure(String message) {
        super.onFailure(message);
    }

    @Override
    public void onStart() {
        super.onStart();
        ProgressDialogUtil.show(this.activity);
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and setting null
        // clears the preview image.
        this.activity.previewImage.setImageBitmap(BitmapFactory.decodeFile(this.filePath, new BitmapFactory.Options()));
    }

    @Override
    public void onFinish() {
        super.onFinish();
        ProgressDialogUtil.dismiss();
    }
}
