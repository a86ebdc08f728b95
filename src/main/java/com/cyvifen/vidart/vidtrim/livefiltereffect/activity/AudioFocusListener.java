/*
 * Pauses the boomerang preview when audio focus is lost, whether for a while or for good. It also
 * clears the activity's playWhenReady, so a player rebuilt by initPlayer starts paused. Gaining
 * focus, or a loss that allows ducking, is ignored, and nothing here resumes playback.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener{
    final VideoBoomerangActivity activity;

    AudioFocusListener(VideoBoomerangActivity videoBoomerangActivity) {
        this.activity = videoBoomerangActivity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (activity.player != null) {
                    activity.player.setPlayWhenReady(false);
                    activity.playWhenReady = false;
                }
                break;
        }
    }
}
