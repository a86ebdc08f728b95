/*
 * Follows the split-point seek bar: every progress change, whether from the user or from code,
 * stores the position, seeks the player there and shows it in the min value text.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.widget.SeekBar;

import app.ffmpeg.args.AppPaths;

class VideoSplitSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoSplitActivity activity;

    VideoSplitSeekListener(VideoSplitActivity videoSplitActivity) {
        this.activity = videoSplitActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in milliseconds: it goes straight to seekTo and is divided by 1000 for
        // formatDuration, e.g. 65500 shows as 65 seconds.
        this.activity.splitDurationInt = progress;
        this.activity.player.seekTo(progress);
        this.activity.minValueText.setText(AppPaths.formatDuration(this.activity, progress / 1000));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
