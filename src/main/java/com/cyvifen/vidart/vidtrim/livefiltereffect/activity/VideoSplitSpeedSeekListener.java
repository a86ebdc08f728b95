/*
 * Turns the speed bar's position into a value through the activity's progressToValue and applies
 * it according to operationType. In SPEED mode the label shows the value with an x suffix and
 * playback parameters are applied at once, with the second argument fixed at 1.0. In PITCH mode
 * only the label and stored value change during the drag; the value reaches the player when the
 * drag ends.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.widget.SeekBar;

import app.ffmpeg.args.AppConstants;

class VideoSplitSpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoSplitActivity activity;

    VideoSplitSpeedSeekListener(VideoSplitActivity videoSplitActivity) {
        this.activity = videoSplitActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value is read from speedSeekBar rather than from the progress argument, so this
        // listener relies on being attached to that bar.
        float value = this.activity.progressToValue(this.activity.speedSeekBar);
        if (this.activity.operationType.matches(AppConstants.SPEED)) {
            this.activity.speedText.setText(String.format("%s", new Object[]{"" + value + "x"}));
            this.activity.playbackValue = value;
            VideoSplitActivity.applyPlaybackParameters(this.activity, this.activity.playbackValue, 1.0f);
        } else if (this.activity.operationType.matches(AppConstants.PITCH)) {
            this.activity.speedText.setText(String.format("%s", new Object[]{"" + value}));
            this.activity.playbackValue = value;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // In SPEED mode releasing the bar adds nothing, because the value was already applied on
        // each change.
        if (this.activity.operationType.matches(AppConstants.PITCH)) {
            // For pitch, the chosen level is previewed as the player's volume (which stops at 1).
            this.activity.player.setVolume(this.activity.playbackValue);
        }
    }
}
