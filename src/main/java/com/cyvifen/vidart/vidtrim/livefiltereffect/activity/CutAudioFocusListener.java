/*
 * Pauses the cut screen's player on a transient or permanent loss of audio focus and sets the
 * activity's playWhenReady to false; gains and duck requests are ignored, as is the case of no
 * player.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.media.AudioManager;

class CutAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final VideoCutActivity cutActivity;

    CutAudioFocusListener(VideoCutActivity videoCutActivity) {
        this.cutActivity = videoCutActivity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) && this.cutActivity.player != null) {
            this.cutActivity.player.setPlayWhenReady(false);
            this.cutActivity.playWhenReady = false;
        }
    }
}
