/*
 * Builds and starts property animations on a View through ObjectAnimator, driving the alpha, x, y,
 * rotation, rotationX, rotationY, scaleX and scaleY properties. The *Animator factory methods
 * return unstarted animators. The single-property methods take one of those, attach any non-null
 * listeners, set the duration and start it at once. move and scale build two animators, one per
 * axis, and hand them to playTogether, which applies the duration and listener to an AnimatorSet.
 * The shorter overloads only fill in null listeners.
 */
package com.talletia.ucsp.android.support.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

/**
 * TargetApi only quiets lint about newer APIs; it adds no runtime check, so callers on older
 * platforms must avoid this class themselves.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AnimationUtil {
    // * Methods:
    // -- Public
    public static void alpha(View view, float from, float to, long duration) {
        // Plain fade with no callbacks, for example 1f to 0f fades the view out over duration
        // milliseconds.
        alpha(view, from, to, duration, null, null);
    }

    public static void alpha(View view, float from, float to, long duration,
            Animator.AnimatorListener listener,
            ValueAnimator.AnimatorUpdateListener updateListener) {
        // ObjectAnimator finds the view's setter from the property name "alpha" and calls it on
        // each frame, moving from from to to.
        ObjectAnimator animator = alphaAnimator(view, from, to);
        // Null listeners are skipped, which lets the short overloads pass null freely.
        if (listener != null) {
            animator.addListener(listener);
        }
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        // Duration is in milliseconds and must be set before start to take effect for this run.
        animator.setDuration(duration);
        // Starts at once; ObjectAnimator needs a Looper thread to run, normally the UI thread.
        animator.start();
    }

    public static ObjectAnimator alphaAnimator(View view, float from, float to) {
        // Unstarted, so the caller can set duration or combine it in playTogether or
        // playSequentially.
        return ObjectAnimator.ofFloat(view, "alpha", from, to);
    }

    public static void move(View view, float fromXDelta, float toXDelta, float fromYDelta,
            float toYDelta, long duration) {
        move(view, fromXDelta, toXDelta, fromYDelta, toYDelta, duration, null);
    }

    public static void move(View view, float fromXDelta, float toXDelta, float fromYDelta,
            float toYDelta, long duration, Animator.AnimatorListener listener) {
        Animator[] animatorArray = new Animator[2];
        // The four floats feed the x and y properties, which are positions in the parent, not
        // offsets added to the current position.
        animatorArray[0] = xAnimator(view, fromXDelta, toXDelta);
        animatorArray[1] = yAnimator(view, fromYDelta, toYDelta);

        // A null interpolator leaves the AnimatorSet default in place.
        playTogether(animatorArray, duration, null, listener);
    }

    public static void moveX(View view, float from, float to, long duration) {
        moveX(view, from, to, duration, null, null);
    }

    public static void moveToX(View view, float to, long duration) {
        // Starts from the view's current x, so a view at 40 asked for 200 animates 40 to 200
        // without jumping.
        moveX(view, view.getX(), to, duration);
    }

    public static void moveX(View view, float from, float to, long duration,
            Animator.AnimatorListener listener,
            ValueAnimator.AnimatorUpdateListener updateListener) {
        ObjectAnimator animator = xAnimator(view, from, to);
        if (listener != null) {
            animator.addListener(listener);
        }
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        animator.setDuration(duration);
        animator.start();
    }

    public static void moveY(View view, float from, float to, long duration) {
        moveY(view, from, to, duration, null, null);
    }

    public static void moveToY(View view, float to, long duration) {
        // Same as moveToX but on y, reading the current y as the start.
        moveY(view, view.getY(), to, duration, null, null);
    }

    public static void moveY(View view, float from, float to, long duration,
            Animator.AnimatorListener listener,
            ValueAnimator.AnimatorUpdateListener updateListener) {
        ObjectAnimator animator = yAnimator(view, from, to);
        if (listener != null) {
            animator.addListener(listener);
        }
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        animator.setDuration(duration);
        animator.start();
    }

    public static void playSequentially(Animator[] animatorArray, long duration,
            TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        // AnimatorSet.setDuration overrides each child's own duration. Played in sequence, three
        // animators at 300 ms therefore run 900 ms in total.
        animatorSet.setDuration(duration);
        // Each animator starts when the previous one ends, in array order.
        animatorSet.playSequentially(animatorArray);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    public static void playSequentially(ArrayList<Animator> animatorList, long duration,
            TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        // List form of the same sequence; list order sets play order.
        animatorSet.playSequentially(animatorList);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    public static void playTogether(Animator[] animatorArray, long duration,
            TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Each child gets this duration. Since they start together, the whole set also lasts
        // duration milliseconds.
        animatorSet.setDuration(duration);
        animatorSet.playTogether(animatorArray);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    public static void playTogether(ArrayList<Animator> animatorList, long duration,
            TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        // List form of playTogether with the same duration and listener rules.
        animatorSet.playTogether(animatorList);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    public static ObjectAnimator rotationAnimator(View view, float from, float to) {
        // Rotation in degrees within the screen plane. Only this factory exists for it, so callers
        // start it themselves.
        return ObjectAnimator.ofFloat(view, "rotation", from, to);
    }

    public static void rotationX(View view, float from, float to, long duration) {
        rotationX(view, from, to, duration, null, null);
    }

    public static void rotationX(View view, float from, float to, long duration,
            Animator.AnimatorListener listener,
            ValueAnimator.AnimatorUpdateListener updateListener) {
        // rotationX tilts the view around its horizontal axis, in degrees.
        ObjectAnimator animator = rotationXAnimator(view, from, to);
        if (listener != null) {
            animator.addListener(listener);
        }
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        animator.setDuration(duration);
        animator.start();
    }

    public static ObjectAnimator rotationXAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "rotationX", from, to);
    }

    public static void rotationY(View view, float from, float to, long duration) {
        rotationY(view, from, to, duration, null, null);
    }

    public static void rotationY(View view, float from, float to, long duration,
            Animator.AnimatorListener listener,
            ValueAnimator.AnimatorUpdateListener updateListener) {
        // rotationY turns the view around its vertical axis, in degrees.
        ObjectAnimator animator = rotationYAnimator(view, from, to);
        if (listener != null) {
            animator.addListener(listener);
        }
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        animator.setDuration(duration);
        animator.start();
    }

    public static ObjectAnimator rotationYAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "rotationY", from, to);
    }

    public static void scale(View view, float fromX, float toX, float fromY, float toY,
            long duration) {
        scale(view, fromX, toX, fromY, toY, duration, null);
    }

    public static void scale(View view, float fromX, float toX, float fromY, float toY,
            long duration, Animator.AnimatorListener animatorListener) {
        // Separate ranges per axis, so fromX 1, toX 2, fromY 1, toY 1 stretches only horizontally.
        Animator[] animatorArray = new Animator[2];
        animatorArray[0] = scaleXAnimator(view, fromX, toX);
        animatorArray[1] = scaleYAnimator(view, fromY, toY);

        playTogether(animatorArray, duration, null, animatorListener);
    }

    public static void scale(View view, float from, float to, long duration) {
        scale(view, from, to, duration, null);
    }

    public static void scale(View view, float from, float to, long duration,
            Animator.AnimatorListener animatorListener) {
        // The same range on both axes gives a uniform scale. For example, 1f to 1.5f grows the
        // view by half in each direction around its pivot.
        Animator[] animatorArray = new Animator[2];
        animatorArray[0] = scaleXAnimator(view, from, to);
        animatorArray[1] = scaleYAnimator(view, from, to);

        playTogether(animatorArray, duration, null, animatorListener);
    }

    public static void scaleX(View view, float from, float to, long duration) {
        scaleX(view, from, to, duration, null, null);
    }

    public static void scaleX(View view, float from, float to, long duration,
            Animator.AnimatorListener listener,
            ValueAnimator.AnimatorUpdateListener updateListener) {
        // Scale factors are multipliers of the laid-out size, so 1f is normal size.
        ObjectAnimator animator = scaleXAnimator(view, from, to);
        if (listener != null) {
            animator.addListener(listener);
        }
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        animator.setDuration(duration);
        animator.start();
    }

    public static ObjectAnimator scaleXAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "scaleX", from, to);
    }

    public static void scaleY(View view, float from, float to, long duration) {
        scaleY(view, from, to, duration, null, null);
    }

    public static void scaleY(View view, float from, float to, long duration,
            Animator.AnimatorListener listener,
            ValueAnimator.AnimatorUpdateListener updateListener) {
        ObjectAnimator animator = scaleYAnimator(view, from, to);
        if (listener != null) {
            animator.addListener(listener);
        }
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        animator.setDuration(duration);
        animator.start();
    }

    public static ObjectAnimator scaleYAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "scaleY", from, to);
    }

    public static ObjectAnimator xAnimator(View view, float from, float to) {
        // x is the left edge plus translationX, so the animator moves the view by changing its
        // translation.
        return ObjectAnimator.ofFloat(view, "x", from, to);
    }

    public static ObjectAnimator yAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "y", from, to);
    }
}
