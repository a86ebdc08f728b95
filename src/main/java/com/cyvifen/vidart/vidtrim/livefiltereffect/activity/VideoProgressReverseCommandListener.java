/*
 * Handles an FFmpeg run on the progress screen that belongs to a reverse operation. A failure logs
 * the FFmpeg output under the activity's log tag and cancels the task. A success moves on to
 * prepareReverseSegments only when the reverse flag given at construction is true; with false, a
 * successful run ends here.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.util.Log;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

class VideoProgressReverseCommandListener extends ExecuteBinaryResponseHandler {
    final VideoProgressActivity activity;
    final boolean reverse;

    VideoProgressReverseCommandListener(VideoProgressActivity videoProgressActivity, boolean reverse) {
        this.activity = videoProgressActivity;
        this.reverse = reverse;
    }

    @Override
    public void onProgress(String message) {
        super.onProgress(message);
    }

    @Override
    public void onFailure(String message) {
        super.onFailure(message);
        // The message is FFmpeg's output for the failed run, tagged with the command name to tell
        // it apart in the log.
        Log.e(this.activity.logTag, "From applyPartReverseVideoCommand : " + message);
        this.activity.cancelTask();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
        if (this.reverse) {
            this.activity.prepareReverseSegments();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
