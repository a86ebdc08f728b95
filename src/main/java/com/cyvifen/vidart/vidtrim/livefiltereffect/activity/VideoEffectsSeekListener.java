/*
 * Calls renderPreview on the effects activity when the user lets go of the seek bar; progress
 * changes during the drag and the touch start do nothing.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.widget.SeekBar;

class VideoEffectsSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoEffectsActivity activity;

    VideoEffectsSeekListener(VideoEffectsActivity videoEffectsActivity) {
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
