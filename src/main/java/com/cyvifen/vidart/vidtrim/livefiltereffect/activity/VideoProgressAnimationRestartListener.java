/*
 * When a watched animation ends, starts the animation given at construction on the progress
 * screen's install button. Two such listeners, each starting the other's animation, make the
 * button alternate between the two continuously.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.view.animation.Animation;

class VideoProgressAnimationRestartListener implements Animation.AnimationListener {
    final VideoProgressActivity activity;
    final Animation animation;

    VideoProgressAnimationRestartListener(VideoProgressActivity videoProgressActivity, Animation animation) {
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
