/*
 * Drives the take activity's circular progress bar from a ProgressTimer, setting it to the elapsed
 * milliseconds reported on each tick.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

class RecordingProgressTimer extends VideoBoomerangTakeActivity.ProgressTimer {
    final VideoBoomerangTakeActivity activity;

    RecordingProgressTimer(VideoBoomerangTakeActivity videoBoomerangTakeActivity, long duration) {
        // ProgressTimer is an inner class, so its constructor is called on the enclosing activity
        // instance.
        videoBoomerangTakeActivity.super(duration);

        this.activity = videoBoomerangTakeActivity;
    }

    @Override
    public void onProgress(int progress) {
        activity.progressSeekBar.setProgress(progress);
    }
}
