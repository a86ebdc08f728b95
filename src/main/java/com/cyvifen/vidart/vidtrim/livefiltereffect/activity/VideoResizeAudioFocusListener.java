/*
 * Pauses the resize screen's player on a transient or permanent audio focus loss and clears the
 * activity's playWhenReady flag to match.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.media.AudioManager;

class VideoResizeAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VideoResizeActivity activity;

    VideoResizeAudioFocusListener(VideoResizeActivity videoResizeActivity) {
        this.activity = videoResizeActivity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Can-duck losses and focus gains are ignored; the null check covers changes before a
        // player exists.
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) && this.activity.player != null) {
            this.activity.player.setPlayWhenReady(false);
            this.activity.playWhenReady = false;
        }
    }
}
