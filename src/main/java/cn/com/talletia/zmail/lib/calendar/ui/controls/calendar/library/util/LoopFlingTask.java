/*
 * Animates a fling on a LoopView as a repeating TimerTask. Each tick moves scrollOffset by an
 * amount proportional to the current velocity, lowers the speed by 20 and sends message 1000 to
 * the view's handler to redraw. Once the speed falls to 20 or below, it cancels the scroll and
 * sends message 2000 so the view restarts scrolling.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.util;

import cn.com.talletia.zmail.lib.calendar.ui.controls.LoopView;

import java.util.TimerTask;

public final class LoopFlingTask extends TimerTask {
    float velocity;
    final LoopView loopView;
    final float initialVelocity;

    public LoopFlingTask(LoopView loopView, float initialVelocity) {
        this.loopView = loopView;
        this.initialVelocity = initialVelocity;
        // Integer.MAX_VALUE as a float marks the velocity as not yet set; the first run replaces
        // it.
        this.velocity = 2.147483647E+009F;
    }

    @Override
    public final void run() {
        if (this.velocity == 2.147483647E+009F) {
            // The starting velocity is clamped to plus or minus 2000.
            if (Math.abs(this.initialVelocity) > 2000.0F) {
                if (this.initialVelocity > 0.0F)
                    this.velocity = 2000.0F;
                else
                    this.velocity = -2000.0F;
            }else
                this.velocity = this.initialVelocity;
        }
        if (Math.abs(this.velocity) >= 0.0F && Math.abs(this.velocity) <= 20) {
            this.loopView.cancelScroll();
            this.loopView.handler.sendMessage(this.loopView.handler.obtainMessage(2000));
            return;
        }
        // Moves velocity/100 pixels per tick: at 2000 that is 20 pixels, and losing 20 per tick,
        // the fling stops after about 99 ticks.
        int velocity_loop = (int)(10.0F * this.velocity / 1000.0F);
        loopView.scrollOffset -= velocity_loop;
        float loopHeight;
        if (!this.loopView.isLoop) {
            loopHeight = loopView.itemSpacing * loopView.maxTextHeight;
            // When the view does not loop, reaching either end clamps the offset there and sets a
            // speed of 40 or -40. At that speed (int)(0.4) is 0 pixels, so the view stays put and
            // the fling stops two ticks later.
            if (this.loopView.scrollOffset <= (int)(-this.loopView.initPosition * loopHeight)) {
                this.velocity = 40.0F;
                loopView.scrollOffset = (int)(-this.loopView.initPosition * loopHeight);
            } else if (loopView.scrollOffset >= (int)((this.loopView.items.size() - 1 - this.loopView.initPosition) * loopHeight)) {
                loopView.scrollOffset = (int)((this.loopView.items.size() - 1 - this.loopView.initPosition) * loopHeight);
                this.velocity = -40.0F;
            }
        }
        if (this.velocity < 0.0F)
            this.velocity += 20.0F;
        else
            this.velocity -= 20.0F;
        loopView.handler.sendMessage(loopView.handler.obtainMessage(1000));
    }
}
