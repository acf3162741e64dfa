package com.talletia.softda.timepickselect;

/**
 * Tells a LoopView's listener the item it stopped at.
 */
final class SettleTask implements Runnable {

    private final LoopView loopView;

    SettleTask(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public void run() {
        if (loopView.listener != null) {
            loopView.listener.onItemSelected(LoopView.getSelectedIndex(loopView));
        }
    }
}
