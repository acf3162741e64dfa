/*
 * When run, passes the index from LoopView.getSelectedIndex to the view's listener through
 * onIndexSelected.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.util;

import cn.com.talletia.zmail.lib.calendar.ui.controls.LoopView;

public final class LoopViewUpdater implements Runnable {
    final LoopView loopView;

    public LoopViewUpdater(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void run() {
        loopView.listener.onIndexSelected(LoopView.getSelectedIndex(this.loopView));
    }
}
