/*
 * Dispatches the scroll tasks' message codes on the handler's thread: 1000 redraws the LoopView,
 * 2000 calls LoopView.restartScroll after a fling ends, and 3000 calls notifySelected after a snap
 * finishes.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.util;

import android.os.Handler;
import android.os.Message;

import cn.com.talletia.zmail.lib.calendar.ui.controls.LoopView;

public final class LoopMessageHandler extends Handler {
    final LoopView loopView;

    public LoopMessageHandler(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1000) {
            loopView.invalidate();
        }
        if (message.what == 2000) {
            LoopView.restartScroll(loopView);
        } else if (message.what == 3000) {
            loopView.notifySelected();
        }
        super.handleMessage(message);
    }
}
