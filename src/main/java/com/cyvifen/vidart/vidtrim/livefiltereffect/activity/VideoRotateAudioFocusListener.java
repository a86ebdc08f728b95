package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.media.AudioManager;

/**
 * Pauses the rotate player on focus loss (-1 or -2) and clears the saved resume flag.
 */
class VideoRotateAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VideoRotateActivity activity;

    VideoRotateAudioFocusListener(VideoRotateActivity videoRotateActivity) {
        this.activity = videoRotateActivity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if ((focusChange == -2 || focusChange == -1) && this.activity.player != null) {
            this.activity.player.setPlayWhenReady(false);
            this.activity.playWhenReady = false;
        }
    }
}
