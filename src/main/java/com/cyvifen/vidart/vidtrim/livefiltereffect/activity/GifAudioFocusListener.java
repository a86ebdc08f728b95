/*
 * On a transient or permanent audio focus loss, stops the GIF screen's player from playing and
 * clears its playWhenReady flag; when the activity holds no player, or for any other focus change,
 * nothing happens.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.media.AudioManager;

class GifAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final VideoCreateGifActivity gifActivity;

    GifAudioFocusListener(VideoCreateGifActivity videoCreateGifActivity) {
        this.gifActivity = videoCreateGifActivity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) && this.gifActivity.player != null) {
            this.gifActivity.player.setPlayWhenReady(false);
            this.gifActivity.playWhenReady = false;
        }
    }
}
