/*
 * Gives empty start and repeat callbacks, so subclasses need only implement onAnimationEnd.
 */
package com.velratix.live.lock.screen.livelocker;

import android.view.animation.Animation;

public abstract class AnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
