package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.media.AudioManager;

/**
 * Pauses the player on transient (-2) or permanent (-1) focus loss; unlike the other screens, no
 * saved flag is changed.
 */
class VideoPlayerAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VideoPlayerActivity activity;

    VideoPlayerAudioFocusListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if ((focusChange == -2 || focusChange == -1) && this.activity.player != null) {
            this.activity.player.setPlayWhenReady(false);
        }
    }
}
