/*
 * Animator listener that, when the animation ends, clears the view's hint flag and asks the view
 * to redraw its stars.
 */
package com.google.base.gui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Kind 2: once the hint animation of [view] ends, the hint stays hidden and focus changes no
 * longer restart it.
 */
class HintAnimatorListener(val kind: Int, val view: RateStarsView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.hintVisible = false
        view.refreshStars()
    }
}
