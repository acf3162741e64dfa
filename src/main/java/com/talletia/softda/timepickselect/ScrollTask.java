package com.talletia.softda.timepickselect;

/**
 * Moves a LoopView by a tenth of what is left at each tick until it stands on the nearest item,
 * then has its listener told. offset is the wheel's offset inside its current item.
 */
final class ScrollTask implements Runnable {

    private final LoopView loopView;
    private final int offset;
    private int remaining = Integer.MAX_VALUE;

    ScrollTask(LoopView loopView, int offset) {
        this.loopView = loopView;
        this.offset = offset;
    }

    @Override
    public void run() {
        if (remaining == Integer.MAX_VALUE) {
            float itemHeight = loopView.lineSpacing * loopView.textHeight;
            // Past half an item the wheel goes on to the next one, else back to this one.
            if (Math.abs(offset) > itemHeight / 2) {
                remaining = (int) (Math.signum(offset) * itemHeight) - offset;
            } else {
                remaining = -offset;
            }
        }
        int step = (int) (remaining * 0.1f);
        if (step == 0) {
            step = remaining < 0 ? -1 : 1;
        }
        if (remaining == 0) {
            loopView.cancelTask();
            loopView.handler.sendEmptyMessage(RedrawHandler.WHAT_ITEM_SELECTED);
            return;
        }
        loopView.scrollOffset += step;
        remaining -= step;
        loopView.handler.sendEmptyMessage(RedrawHandler.WHAT_INVALIDATE);
    }
}
