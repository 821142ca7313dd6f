// Stand-in for the vendor face-liveness SDK's internal interface SimpleAnimatorListener: an animator listener that only handles the end.
package com.jalvolia.sdk;

import android.animation.Animator;

interface SimpleAnimatorListener extends Animator.AnimatorListener {

    @Override
    void onAnimationEnd(Animator animation);

    @Override
    default void onAnimationStart(Animator animation) {
    }

    @Override
    default void onAnimationCancel(Animator animation) {
    }

    @Override
    default void onAnimationRepeat(Animator animation) {
    }
}
