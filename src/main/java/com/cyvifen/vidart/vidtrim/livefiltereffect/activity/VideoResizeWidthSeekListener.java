/*
 * Keeps the resize screen's aspect ratio while the user drags the width bar: the height bar is set
 * in proportion, then both size labels are refreshed from the activity's selected width and
 * height.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.widget.SeekBar;

class VideoResizeWidthSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoResizeActivity activity;

    VideoResizeWidthSeekListener(VideoResizeActivity videoResizeActivity) {
        this.activity = videoResizeActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags act, so the height bar's programmatic update (fromUser false) does not
        // feed back; nothing happens while selected width equals height.
        if (fromUser && this.activity.getSelectedWidth() != this.activity.getSelectedHeight()) {
            // Integer math, e.g. width progress 960 with a 1920 by 1080 maximum gives 960 * 1080 /
            // 1920 = 540.
            this.activity.heightSeekBar.setProgress((this.activity.widthSeekBar.getProgress() * this.activity.getMaxHeight()) / this.activity.getMaxWidth());
            this.activity.widthText.setText(String.format("%s", new Object[]{"" + this.activity.getSelectedWidth()}));
            this.activity.heightText.setText(String.format("%s", new Object[]{"" + this.activity.getSelectedHeight()}));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
