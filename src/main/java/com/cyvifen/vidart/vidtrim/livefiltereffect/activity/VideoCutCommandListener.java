/*
 * Reacts to an FFmpeg binary run started from the cut screen. On success it hides the progress
 * layout and opens the frames dialog; on failure it hides the layout and shows a localized failure
 * message. onFinish hides the layout once more, so it is gone however the run ends.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.view.View;

import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.AppPaths;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

class VideoCutCommandListener extends ExecuteBinaryResponseHandler {
    final VideoCutActivity activity;

    VideoCutCommandListener(VideoCutActivity videoCutActivity) {
        this.activity = videoCutActivity;
    }

    @Override
    public void onProgress(String message) {
        super.onProgress(message);
    }

    @Override
    public void onFailure(String message) {
        super.onFailure(message);
        this.activity.progressLayout.setVisibility(View.GONE);
        AppPaths.showMessage(this.activity, this.activity.getResources().getString(R.string.fail_message_extract_frame));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
        this.activity.progressLayout.setVisibility(View.GONE);
        // The frames dialog opens only on success; a failed run stops at the message instead.
        this.activity.showFramesDialog();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.activity.progressLayout.setVisibility(View.GONE);
    }
}
