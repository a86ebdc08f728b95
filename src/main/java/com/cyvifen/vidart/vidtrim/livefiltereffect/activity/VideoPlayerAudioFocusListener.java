/*
 * Pauses the player screen's player on a transient or permanent audio focus loss, changing only
 * the player and no flag on the activity.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.media.AudioManager;

class VideoPlayerAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VideoPlayerActivity activity;

    VideoPlayerAudioFocusListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Regaining focus does not resume playback, and any other focus change is ignored.
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) && this.activity.player != null) {
            this.activity.player.setPlayWhenReady(false);
        }
    }
}
