// Stand-in for ViewAnimator (com.github.florent37.viewanimator.ViewAnimator, no registry serves it):
// animate(views) starts a builder; start() plays the builder's property animations together as an
// android.animation.AnimatorSet and calls the stop listener when the set ends.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Here a ViewAnimator plays one builder's animators once; the library also chains further sets
 * through andAnimate and thenAnimate, which this stub lacks.
 */
public class ViewAnimator {

    private final List<Animator> animators = new ArrayList<>();
    private long duration = 3000;
    private Interpolator interpolator;
    private AnimationListener.Stop stopListener;

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(new ViewAnimator(), views);
    }

    void addAnimators(List<Animator> list) {
        animators.addAll(list);
    }

    void setDuration(long duration) {
        this.duration = duration;
    }

    void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    void setStopListener(AnimationListener.Stop listener) {
        this.stopListener = listener;
    }

    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        set.start();
        return this;
    }
}
