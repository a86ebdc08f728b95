/*
 * Keeps the resize screen's aspect ratio while the user drags the height bar: the width bar is set
 * in proportion, then both size labels are refreshed from the activity's selected width and
 * height.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.widget.SeekBar;

class VideoResizeHeightSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoResizeActivity activity;

    VideoResizeHeightSeekListener(VideoResizeActivity videoResizeActivity) {
        this.activity = videoResizeActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags act, so the width bar's programmatic update (fromUser false) does not
        // feed back; nothing happens while selected width equals height.
        if (fromUser && this.activity.getSelectedWidth() != this.activity.getSelectedHeight()) {
            // Integer math, e.g. height progress 540 with a 1920 by 1080 maximum gives 540 * 1920
            // / 1080 = 960.
            this.activity.widthSeekBar.setProgress((this.activity.heightSeekBar.getProgress() * this.activity.getMaxWidth()) / this.activity.getMaxHeight());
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
