/*
 * Snaps a LoopView onto the nearest item after scrolling. On each timer tick it moves scrollOffset
 * by 40% of the remaining distance, but never less than one pixel, and asks the handler to redraw.
 * When no distance remains, it cancels the scroll and sends message 3000 so the selection is
 * reported.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.util;

import cn.com.talletia.zmail.lib.calendar.ui.controls.LoopView;

import java.util.TimerTask;

public final class LoopSmoothScrollTask extends TimerTask {
    final LoopView loopView;
    int offset;
    int remaining;
    int step;

    public LoopSmoothScrollTask(LoopView loopView, int offset) {
        this.loopView = loopView;
        this.offset = offset;
        // Integer.MAX_VALUE marks the remaining distance as not yet computed.
        this.remaining = 2147483647;
        this.step = 0;
    }

    @Override
    public final void run() {
        if (this.remaining == 2147483647) {
            float loopHeight = loopView.itemSpacing * loopView.maxTextHeight;
            // Reduces offset to a position within one item height. For example, with item height
            // 60, offset 40 is past the halfway point, so remaining is 20 (forward); offset 10
            // gives -10 (back).
            this.offset = (int)((this.offset + loopHeight) % loopHeight);
            if (this.offset > loopHeight / 2.0F)
                this.remaining = (int)(loopHeight - this.offset);
            else
                this.remaining = (-this.offset);
        }
        this.step = ((int)(0.4F * this.remaining));
        if (this.step == 0)
            if (this.remaining < 0) {
                this.step = -1;
            }
            else {
                this.step = 1;
            }
        if (Math.abs(this.remaining) <= 0) {
            loopView.cancelScroll();
            loopView.handler.sendMessage(loopView.handler.obtainMessage(3000));
            return;
        }
        loopView.scrollOffset += this.step;
        loopView.handler.sendMessage(loopView.handler.obtainMessage(1000));
        this.remaining -= this.step;
    }
}
