/*
 * Keeps the GIF output size in proportion while the user drags the height slider: the width slider
 * is set to height times maxWidth divided by maxHeight, and both number labels are refreshed.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.widget.SeekBar;

class ReverseGifSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final VideoCreateGifActivity gifActivity;

    ReverseGifSeekBarListener(VideoCreateGifActivity videoCreateGifActivity) {
        this.gifActivity = videoCreateGifActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes set from code report fromUser false and are skipped here.
        if (fromUser) {
            // Multiplies before dividing so integer math keeps precision: height 240 with a 640 by
            // 480 maximum gives 240 * 640 / 480 = 320.
            this.gifActivity.widthSeekBar.setProgress((this.gifActivity.heightSeekBar.getProgress() * this.gifActivity.getMaxWidth()) / this.gifActivity.getMaxHeight());
            this.gifActivity.widthText.setText(String.format("%s", new Object[]{"" + this.gifActivity.widthSeekBar.getProgress()}));
            this.gifActivity.heightText.setText(String.format("%s", new Object[]{"" + this.gifActivity.heightSeekBar.getProgress()}));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
