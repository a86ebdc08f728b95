/*
 * Hides a given linear layout once an animation on it finishes, so the view ends up removed rather
 * than snapping back visible when the animation stops drawing.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class LayoutHideAnimationListener implements Animation.AnimationListener {
    final VideoEffectsActivity activity;
    final LinearLayout layout;

    LayoutHideAnimationListener(VideoEffectsActivity videoEffectsActivity, LinearLayout linearLayout) {
        this.activity = videoEffectsActivity;
        this.layout = linearLayout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, unlike INVISIBLE, also frees the layout's space, so neighbouring views reflow into
        // it.
        this.layout.setVisibility(View.GONE);
    }
}
