package com.talletia.softda.timepickselect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a LoopView's animation steps on the main thread: 1000 redraws it, 2000 settles it on the
 * nearest item, 3000 tells its listener which item it stopped at.
 */
final class RedrawHandler extends Handler {

    static final int WHAT_INVALIDATE = 1000;
    static final int WHAT_SETTLE = 2000;
    static final int WHAT_ITEM_SELECTED = 3000;

    private final LoopView loopView;

    RedrawHandler(LoopView loopView) {
        super(Looper.getMainLooper());
        this.loopView = loopView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_INVALIDATE:
                loopView.invalidate();
                break;
            case WHAT_SETTLE:
                LoopView.settleView(loopView);
                break;
            case WHAT_ITEM_SELECTED:
                loopView.notifyListenerDelayed();
                break;
            default:
                break;
        }
    }
}
