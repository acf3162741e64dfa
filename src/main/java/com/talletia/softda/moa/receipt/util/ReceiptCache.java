/*
 * Holds the static collections that move read receipts between producers and the scheduler.
 * Outgoing receipts start as single-ID beans in pendingBeans, which the scheduler merges. Merged
 * beans are then stored in sendBeanMap by session ID and queued on MainService.receiptQueue for
 * sending. Incoming counts are wrapped in a ReceiptReceiveBean and queued on
 * MainService.receiptItemQueue. clearCache empties all four.
 */
package com.talletia.softda.moa.receipt.util;

import com.talletia.softda.MainService;
import com.talletia.softda.moa.receipt.bean.ReceiptReceiveBean;
import com.talletia.softda.moa.receipt.bean.ReceiptSendBean;
import com.talletia.softda.util.MessageIdGenerator;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReceiptCache
{
    private static final String TAG = ReceiptCache.class.getSimpleName().toString();

    /**
     * Keyed by session ID; removeSendBean takes entries out.
     */
    public static ConcurrentHashMap<String, ReceiptSendBean> sendBeanMap = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the merge task can remove beans while iterating a snapshot.
     */
    public static List<ReceiptSendBean> pendingBeans = new CopyOnWriteArrayList<>();

    public static void putSendBean(String sessionID, ReceiptSendBean bean)
    {
        // The first bean stored for a session ID stays; a later bean with the same ID is only
        // logged.
        ReceiptSendBean object = sendBeanMap.get(sessionID);

        if (object != null)
        {
            UcsLogger.logDebug(TAG, "putReceiptBeanToMap sessionID[" + sessionID + "] is exist!");
        }
        else
        {
            sendBeanMap.put(sessionID, bean);
        }
    }

    public static ReceiptSendBean removeSendBean(String sessionID)
    {
        return sendBeanMap.remove(sessionID);
    }

    public static void enqueueSendBean(ReceiptSendBean bean)
    {
        putSendBean(bean.getSessionID(), bean);
        // The bean is queued for sending even when the map already held another bean for its
        // session ID.
        MainService.receiptQueue.offer(bean);
    }

    public static ReceiptSendBean createSendBean(String msgID, int type, String from, String sessionID)
    {
        // An empty message ID yields null, so nothing is queued; msgID must not be null.
        if (msgID.isEmpty())
        {
            return null;
        }

        ReceiptSendBean sendBean = new ReceiptSendBean();

        sendBean.setChatType(type);
        ArrayList<String> ids = new ArrayList<>();
        ids.add(msgID);
        sendBean.setMsgIdCount(ids.size());
        sendBean.setSip(from);
        sendBean.setSessionID(sessionID);
        sendBean.setMsgIdList(ids);
        return sendBean;
    }

    public static boolean enqueueSendMsg(String msgID, int type, String sip)
    {
        // Each single-ID bean gets a newly generated session ID, and a merged batch keeps the ID
        // of its first bean.
        String ID = MessageIdGenerator.nextMessageId();
        boolean res = false;
        ReceiptSendBean sendBean = ReceiptCache.createSendBean(msgID, type, sip, ID);
        if (sendBean != null)
        {
            ReceiptCache.pendingBeans.add(sendBean);
            // The result is false only for an empty msgID, since startDealReadedMsg returns true
            // in every case.
            res = ReceiptMsgScheduler.startDealReadedMsg();
        }

        return res;
    }

    public static void enqueueReceiveMap(int type, String imuri, Map<String, Integer> msgMap)
    {
        ReceiptReceiveBean receiveBean = new ReceiptReceiveBean();
        receiveBean.setChatType(type);
        receiveBean.setUri(imuri);
        receiveBean.setMsgMap(msgMap);
        enqueueReceiveBean(receiveBean);
    }

    public static void enqueueReceiveBean(ReceiptReceiveBean bean)
    {
        ConcurrentLinkedQueue<ReceiptReceiveBean> receiptItemQueue = MainService.receiptItemQueue;
        // Only queues the bean; the beans are processed when ReceiptMsgScheduler.startReceive runs
        // its task.
        receiptItemQueue.add(bean);
    }

    public static void clearCache()
    {
        UcsLogger.logDebug(TAG, "clearReceiptCache start");
        MainService.receiptQueue.clear();
        MainService.receiptItemQueue.clear();

        pendingBeans.clear();
        sendBeanMap.clear();
        UcsLogger.logDebug(TAG, "clearReceiptCache end");
    }
}
