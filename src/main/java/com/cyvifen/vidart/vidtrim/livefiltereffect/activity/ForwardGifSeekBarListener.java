/*
 * Keeps the GIF output size in proportion while the user drags the width slider: the height slider
 * is set to width times maxHeight divided by maxWidth, and both number labels are refreshed.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.widget.SeekBar;

class ForwardGifSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {

    final VideoCreateGifActivity gifActivity;

    ForwardGifSeekBarListener(VideoCreateGifActivity videoCreateGifActivity) {
        this.gifActivity = videoCreateGifActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes set from code report fromUser false and are skipped here.
        if (fromUser) {
            // Multiplies before dividing so integer math keeps precision: width 320 with a 640 by
            // 480 maximum gives 320 * 480 / 640 = 240.
            this.gifActivity.heightSeekBar.setProgress((this.gifActivity.widthSeekBar.getProgress() * this.gifActivity.getMaxHeight()) / this.gifActivity.getMaxWidth());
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
