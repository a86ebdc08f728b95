/*
 * Chains animations on the progress screen's install button: when a watched animation ends, the
 * animation stored at construction starts on the button. If that stored animation is the one this
 * listener watches, the button replays it without end.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.view.animation.Animation;

class VideoProgressAnimationLoopListener implements Animation.AnimationListener {
    final VideoProgressActivity activity;
    final Animation animation;

    VideoProgressAnimationLoopListener(VideoProgressActivity videoProgressActivity, Animation animation) {
        this.activity = videoProgressActivity;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.installButton.startAnimation(this.animation);
    }
}
