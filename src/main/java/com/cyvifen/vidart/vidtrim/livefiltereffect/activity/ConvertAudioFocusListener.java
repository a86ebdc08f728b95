/*
 * Pauses the convert screen's player when audio focus is lost for a while or for good, and clears
 * the activity's playWhenReady flag with it; other focus changes, such as ducking or a regain, do
 * nothing, and nothing happens when the activity holds no player.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.media.AudioManager;

class ConvertAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final VideoConvertActivity convertActivity;

    ConvertAudioFocusListener(VideoConvertActivity convertActivity) {
        this.convertActivity = convertActivity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) && this.convertActivity.player != null) {
            this.convertActivity.player.setPlayWhenReady(false);
            this.convertActivity.playWhenReady = false;
        }
    }
}
