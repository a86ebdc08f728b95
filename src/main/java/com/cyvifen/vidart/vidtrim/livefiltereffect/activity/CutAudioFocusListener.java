package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.media.AudioManager;

class CutAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final VideoCutActivity cutActivity;

    CutAudioFocusListener(VideoCutActivity videoCutActivity) {
        this.cutActivity = videoCutActivity;
    }

    @Override
    public void onAudioFocusChange(int i) {
        // Focus loss codes -2 and -1 pause the cut preview and clear playWhenReady so it is not
        // restarted automatically.
        if ((i == -2 || i == -1) && this.cutActivity.player != null) {
            this.cutActivity.player.setPlayWhenReady(false);
            this.cutActivity.playWhenReady = false;
        }
    }
}
