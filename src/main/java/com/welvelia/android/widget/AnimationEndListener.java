/*
 * Set on both slide-in animations. When one ends, it clears the SlideView's animating flag, which
 * unblocks onFling. It posts a selection notification only if a controller is set.
 */
package com.welvelia.android.widget;

import android.view.animation.Animation;

/**
 * Écouteur de la fin des animations
 */
final class AnimationEndListener implements Animation.AnimationListener {
	
	final SlideView slideView;

	AnimationEndListener(SlideView slideView) {
		this.slideView = slideView;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
        if(slideView.getController() != null) slideView.post(slideView.selectionRunnable);
		slideView.animating.set(false);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
