/*
 * Fetches per-member read state for one group message and delivers it, sorted, to a single
 * registered callback. queryReceiptDetail stores the callback, group and session and sends the SDK
 * query. The answer arrives later through dealReceiptDetailMap, and errors through notifyTimeout
 * or dealReceiptDetailServerError. One process-wide instance holds this state, so a newer query
 * replaces the listener and session of an older one. Every read and write of the callback that
 * leads to delivery happens under a lock on the instance, and detach clears it so later results
 * are dropped.
 */
package com.talletia.softda.moa.receipt.model;

import com.talletia.softda.moa.receipt.bean.ReceiptDetailItem;
import com.talletia.softda.moa.receipt.callback.ReceiptCallback;
import com.talletia.softda.moa.receipt.util.PinYinCompareByFriendItem;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReceiptDetailModelImpl implements ReceiptDetailModel
{
    private static final String TAG = ReceiptDetailModelImpl.class.getSimpleName()
            .toString();
    private String groupUri = "";
    private String sessionId;
    private ReceiptCallback callback = null;

    /**
     * Reused across queries and cleared on each result; it is public, so outside code sees its
     * contents change.
     */
    public List<ReceiptDetailItem> detailItems;

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile ReceiptDetailModelImpl instance = null;

    private ReceiptDetailModelImpl()
    {
        detailItems = new ArrayList<>();
    }

    public static ReceiptDetailModelImpl getInstance()
    {
        if (instance == null)
        {
            synchronized (ReceiptDetailModelImpl.class)
            {
                if (instance == null)
                {
                    UcsLogger.logDebug(TAG, "getInstance");
                    instance = new ReceiptDetailModelImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void queryReceiptDetail(String session, String groupUri, String msgID,
            ReceiptCallback callback)
    {
        UcsLogger.logInfo(TAG, "receiptDetailReq groupUri[" + groupUri + "] msgID[" + msgID + "]");
        // With a null callback the call does nothing: no state is stored and no query is sent.
        if (callback != null)
        {
            this.callback = callback;
            // An empty group uri is reported as -1 before the group or session is stored; groupUri
            // must not be null.
            if(groupUri.isEmpty())
            {
                notifyError(-1);
                return;
            }
            this.groupUri = groupUri;
            // dealReceiptDetailMap compares incoming results against the session stored here.
            this.sessionId = session;
            try
            {
                // An SdkException is printed and reported to the callback as -1.
                MsgManager.getInstance().queryMsgReceipt(sessionId, msgID, groupUri);
            }
            catch (SdkException e)
            {
                e.printStackTrace();
                notifyError(-1);
            }
        }
    }

    @Override
    public void detach()
    {
        // Clearing under the same lock as the delivery paths means that no callback starts after
        // detach returns.
        synchronized (instance)
        {
            callback = null;
        }
    }

    public void dealReceiptDetailMap(Map<String, Integer> msgMap, String sessionID,
            int unReadCount, int readedCount)
    {
        UcsLogger.logDebug(TAG, "dealReceiptDetailMap start uriMap[" + msgMap + "] sessionID[" + sessionID
                + "] unreadCount[" + unReadCount + "] readedCount[" + readedCount + "]");
        synchronized (instance)
        {
            // Early exit when nothing is listening; the check is repeated before delivery because
            // detach may run while the list is being built.
            if(callback == null)
                return;
        }
        // Results for any session other than the last query's are ignored, for example a late
        // answer to an earlier query after a new one was sent.
        if(sessionID.equals(sessionId) &&
                (msgMap != null && detailItems != null))
        {
            // The same list object is refilled on every call; the callback receives a copy of it.
            detailItems.clear();
            for (String personUri : msgMap.keySet())
            {
                ReceiptDetailItem detailItem = new ReceiptDetailItem();
                detailItem.personUri = personUri;
                detailItem.groupUri = groupUri;
                detailItem.userName = SipDeviceUtil.resolveDisplayName(detailItem.groupUri, personUri);
                detailItem.fullSpellName = SipDeviceUtil.resolveContactName(groupUri, personUri);
                // Unboxes the map's value, so each entry must hold a non-null count.
                detailItem.isReaded = msgMap.get(personUri);
                detailItems.add(detailItem);
            }

            // An empty map sends nothing to the callback.
            if (detailItems != null && detailItems.size() > 0)
            {
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                // Blank spellings come first, then names starting with a letter, compared without
                // case, then the rest.
                Collections.sort(detailItems, PinYinCompareByFriendItem.getInstance());
                synchronized (instance)
                {
                    if (callback != null)
                    {
                        // Hands over a copy, so the next result clearing detailItems does not
                        // change the list the callback already holds.
                        callback.onResultLoaded(new ArrayList<>(detailItems), unReadCount, readedCount);
                    }
                }
            }
        }
    }

    public void notifyTimeout()
    {
        // A timeout goes through the same error path as server errors, with code 404.
        notifyError(404);
    }

    public void dealReceiptDetailServerError(int error)
    {
        UcsLogger.logDebug(TAG, "dealReceiptDetailServerError errorCode = " + error);
        notifyError(error);
    }

    private void notifyError(int error)
    {
        synchronized (instance)
        {
            if (callback != null)
            {
                // Runs under the instance lock, so a detach from another thread waits until this
                // call returns.
                callback.onStatusChanged(error);
            }
        }
    }

}
