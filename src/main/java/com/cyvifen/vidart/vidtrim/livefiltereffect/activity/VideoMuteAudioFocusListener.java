/*
 * Pauses the mute screen's player when audio focus is lost, briefly or for good, and clears the
 * activity's playWhenReady flag so the stored state matches the paused player.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.media.AudioManager;

class VideoMuteAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VideoMuteActivity activity;

    VideoMuteAudioFocusListener(VideoMuteActivity videoMuteActivity) {
        this.activity = videoMuteActivity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus gains and can-duck losses fall through; the null check covers changes arriving
        // while no player exists.
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) && this.activity.player != null) {
            this.activity.player.setPlayWhenReady(false);
            this.activity.playWhenReady = false;
        }
    }
}
