/*
 * Connects a receipt detail screen to the shared model. loadReceiptDetail registers a fresh
 * callback and starts the query, and that callback posts results and errors to a Handler, so the
 * view is updated on the thread that built the presenter. Because every presenter shares one
 * model, a static field records whose callback is current, so destroying an older presenter does
 * not detach a newer one's listener.
 */
package com.talletia.softda.moa.receipt.presenter;

import android.os.Handler;

import com.talletia.softda.moa.receipt.bean.ReceiptDetailItem;
import com.talletia.softda.moa.receipt.callback.ReceiptCallback;
import com.talletia.softda.moa.receipt.model.ReceiptDetailModel;
import com.talletia.softda.moa.receipt.model.ReceiptDetailModelImpl;
import com.talletia.softda.moa.receipt.view.ReceiptDetailView;
import com.talletia.softda.util.UcsLogger;

import java.util.List;

public class ReceiptDetailPresenter
{
    private static final String TAG = ReceiptDetailPresenter.class.getSimpleName()
            .toString();

    private ReceiptDetailModel model = null;
    /**
     * Nulled by onDestroy; every callback checks it before and inside each post.
     */
    private ReceiptDetailView view = null;

    /** Callback most recently handed to the shared model by any presenter. */
    private static DetailCallback latestCallback = null;

    /** Callback this presenter last handed to the shared model. */
    private DetailCallback detailCallback = null;

    /**
     * Created with the constructing thread's Looper, so the presenter must be built on a thread
     * that has one.
     */
    private Handler handler = new Handler();

    public ReceiptDetailPresenter(ReceiptDetailView view)
    {
        this.view = view;
        this.model = ReceiptDetailModelImpl.getInstance();
    }

    public void loadReceiptDetail(String session, String groupUri, String msgID)
    {
        UcsLogger.logDebug(TAG, "getDataFromModel groupUri[" + groupUri + "] msgID[" + msgID + "]");
        // A fresh callback per load; the model keeps only the newest one it was given.
        detailCallback = new DetailCallback();
        latestCallback = detailCallback;
        model.queryReceiptDetail(session, groupUri, msgID, detailCallback);
        view.execute2();
    }

    /**
     * The view is nulled first so that callbacks arriving during teardown post nothing. Queued
     * posts are then removed and the model detached, unless a later load by another presenter
     * replaced this presenter's callback. The presenter cannot be used again
     * afterwards.
     */
    public void onDestroy()
    {
        UcsLogger.logDebug(TAG, "presenterDestroy");
        view = null;
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Example: presenter A loads, then presenter B loads, so latestCallback is B's; A's
        // onDestroy then leaves the model attached to B.
        if (latestCallback == detailCallback)
        {
            model.detach();
            latestCallback = null;
        }
        detailCallback = null;
        model = null;
    }

    private class DetailCallback implements ReceiptCallback
    {

        @Override
        public void onResultLoaded(final List<ReceiptDetailItem> items, final int unreadCount, final int readedCount)
        {
            // Reads the field once, so the post below uses the handler that passed the null check
            // even if onDestroy clears the field meanwhile.
            final Handler h = handler;
            if(view != null && h != null)
            {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the post runs, because onDestroy may have run after
                        // the post was queued.
                        if (view == null)
                        {
                            return;
                        }
                        // The counts are shown before the list.
                        view.showReadCount(unreadCount, readedCount);
                        view.showDetailList(items);
                    }
                });
            }
        }

        @Override
        public void onStatusChanged(final int errorCode)
        {
            UcsLogger.logDebug(TAG, "getDataFailed errorCode[" + errorCode + "]");
            // Same single read of the handler as in onResultLoaded.
            final Handler h = handler;
            if(view != null && h != null)
            {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same teardown guard as for results.
                        if (view != null)
                        {
                            view.showError(errorCode);
                        }
                    }
                });
            }
        }
    }

}
