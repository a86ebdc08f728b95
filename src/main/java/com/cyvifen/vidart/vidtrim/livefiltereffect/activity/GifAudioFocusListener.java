package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.media.AudioManager;

class GifAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final VideoCreateGifActivity gifActivity;

    GifAudioFocusListener(VideoCreateGifActivity videoCreateGifActivity) {
        this.gifActivity = videoCreateGifActivity;
    }

    @Override
    public void onAudioFocusChange(int i) {
        // On transient (-2) or permanent (-1) focus loss the preview pauses and is not resumed
        // when focus returns.
        if ((i == -2 || i == -1) && this.gifActivity.player != null) {
            this.gifActivity.player.setPlayWhenReady(false);
            this.gifActivity.playWhenReady = false;
        }
    }
}
