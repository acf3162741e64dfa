/*
 * Each run moves the wheel's scrollOffset by one step at the current speed and asks the handler to
 * redraw. Once the speed is 20 or less, the task cancels itself through cancelTask and asks the
 * handler to settle the wheel instead. On a non-cyclic wheel, reaching the first or last item pins
 * scrollOffset there and sets the speed to zero, so the next run stops.
 */
package com.talletia.softda.timepickselect;

/**
 * Lets a flung LoopView run on and slow down (its speed, at most 2000 px/s, falls by 20 each
 * tick); when it has stopped, the wheel is settled on an item.
 */
final class FlingTask implements Runnable {

    private static final float MAX_VELOCITY = 2000f;

    private final LoopView loopView;
    private final float velocityY;
    /**
     * Float.MAX_VALUE marks that the task has not run yet; the first run replaces it with the
     * capped fling speed.
     */
    private float velocity = Float.MAX_VALUE;

    FlingTask(LoopView loopView, float velocityY) {
        this.loopView = loopView;
        this.velocityY = velocityY;
    }

    @Override
    public void run() {
        if (velocity == Float.MAX_VALUE) {
            // The sign is kept: -3500 becomes -2000, while 1500 stays 1500.
            velocity = Math.abs(velocityY) > MAX_VELOCITY ? Math.signum(velocityY) * MAX_VELOCITY : velocityY;
        }
        if (Math.abs(velocity) <= 20f) {
            loopView.cancelTask();
            loopView.handler.sendEmptyMessage(RedrawHandler.WHAT_SETTLE);
            return;
        }
        // One step covers 10 ms at the current speed: 2000 px/s moves 20 px, and any fraction is
        // dropped.
        loopView.scrollOffset -= (int) (velocity * 10f / 1000f);
        if (!loopView.cyclic && loopView.items != null) {
            float itemHeight = loopView.lineSpacing * loopView.textHeight;
            int top = (int) (-loopView.initPosition * itemHeight);
            // Example: with initPosition 3, an item height of 40 and 10 items, top is -120 and
            // bottom is (10 - 1 - 3) * 40 = 240.
            int bottom = (int) ((loopView.items.size() - 1 - loopView.initPosition) * itemHeight);
            if (loopView.scrollOffset <= top || loopView.scrollOffset >= bottom) {
                loopView.scrollOffset = Math.max(top, Math.min(bottom, loopView.scrollOffset));
                velocity = 0;
            }
        }
        // The speed moves 20 closer to zero on each run, so a fling that starts at 2000 moves for
        // 99 runs before it stops.
        velocity = velocity < 0 ? velocity + 20f : velocity - 20f;
        loopView.handler.sendEmptyMessage(RedrawHandler.WHAT_INVALIDATE);
    }
}
