// Stand-in for ViewAnimator's com.github.florent37.viewanimator.AnimationBuilder (no registry serves it):
// collects ObjectAnimators for the animated views (values in pixels) and the set's duration,
// interpolator and stop listener, then starts them through its ViewAnimator.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub offers only translationX, translationY, duration, interpolator and onStop, all in
 * pixels; the library's builder has many more properties and a dp() mode that converts values.
 */
public class AnimationBuilder {

    private final ViewAnimator viewAnimator;
    private final View[] views;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    private AnimationBuilder property(String name, float... values) {
        List<Animator> list = new ArrayList<>();
        for (View view : views) {
            list.add(ObjectAnimator.ofFloat(view, name, values));
        }
        viewAnimator.addAnimators(list);
        return this;
    }

    public AnimationBuilder translationX(float... x) {
        return property("translationX", x);
    }

    public AnimationBuilder translationY(float... y) {
        return property("translationY", y);
    }

    public AnimationBuilder duration(long duration) {
        viewAnimator.setDuration(duration);
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        viewAnimator.setInterpolator(interpolator);
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        viewAnimator.setStopListener(stopListener);
        return this;
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }
}
