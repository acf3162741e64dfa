/*
 * Eases a float from a start value toward a target over a duration that grows with the ratio
 * between the two values. start records the start time, values and interpolator and computes the
 * duration. update is then polled, for example once per frame. Each call moves the current value
 * part of the way until the duration has passed, then sets it to the target. index and count are
 * only stored and read back.
 */
package com.talletia.softda.sdk_ucsp.util;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class AnimatedValue
{
    private boolean finished = true;

    private long startTime;

    private float currentValue;

    private float targetValue;

    private int count;

    private int duration;

    private Interpolator interpolator;

    private int index;

    /**
     * Set the initial value and target value,int count,interpolator
     *
     * @param currentValue 当前值
     * @param target 目标值
     * @param index 下标
     * @param count 数量
     * @param interpolator interpolator
     */
    public void start(float currentValue, float target, int index, int count, Interpolator interpolator)
    {
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.interpolator = interpolator;
        this.currentValue = currentValue;
        this.targetValue = target;
        this.index = index;
        this.count = count;

        // The ratio is taken larger over smaller, so it is at least 1 for positive values. It is
        // capped at 4, which also turns a division by a zero start value (Infinity) into 4.
        float diff;
        if (target > currentValue)
        {
            diff = target / currentValue;
        }
        else
        {
            diff = currentValue / target;
        }

        if (diff > 4)
        {
            diff = 4;
        }

        // Worked numbers: 10 to 40 gives ratio 4, so sqrt(14400) = 120 and 120 + 220 = 340 ms.
        // Equal values give ratio 1, so 60 + 220 = 280 ms.
        duration = (int)(Math.sqrt((3600 * diff)) + 220);
        finished = false;
    }

    public boolean update()
    {
        if (isFinished())
        {
            return false;
        }

        long timePassed = AnimationUtils.currentAnimationTimeMillis() - startTime;

        if (timePassed < duration)
        {
            float changed = interpolator.getInterpolation((float)timePassed / (float)duration);
            // Each call moves the value by the interpolated fraction of the distance still
            // remaining, not of the original span.
            currentValue += changed * (targetValue - currentValue);
        }
        else
        {
            currentValue = targetValue;
            finished = true;
        }

        // This also returns true on the call that sets the final target value. Only later calls
        // return false.
        return true;
    }

    private boolean isFinished()
    {
        return this.finished;
    }

    public float getCurrentValue()
    {
        return currentValue;
    }

    public int getIndex()
    {
        return index;
    }

    public int getCount()
    {
        return count;
    }
}
