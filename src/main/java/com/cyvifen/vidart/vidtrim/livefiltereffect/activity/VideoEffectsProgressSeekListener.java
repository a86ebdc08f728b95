/*
 * Re-renders the effects preview when the user releases the seek bar, so preview work runs once
 * per drag rather than on every progress step.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.widget.SeekBar;

class VideoEffectsProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoEffectsActivity activity;

    VideoEffectsProgressSeekListener(VideoEffectsActivity videoEffectsActivity) {
        this.activity = videoEffectsActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.renderPreview();
    }
}
