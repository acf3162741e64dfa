/*
 * Receives result and notification objects through static methods and routes each one to the
 * manager singleton that owns it (login, group, message, contact, call, conference, emotion,
 * resource). Many handlers wrap the manager call in a Runnable and submit it to a ThreadUtil lane
 * (runLogin, runRoster, runMsg) or to ExecutorUtil.executeCached, so the caller returns before the
 * manager runs. The conference, exception, emotion, resource, display, file-transfer and
 * message-box handlers instead call the manager directly on the calling thread. Most handlers log
 * their input first and then log how many milliseconds the manager call took. The only field is
 * the log tag, so no state is shared between calls.
 */
package com.talletia.softda.sdk.jni;

import com.talletia.softda.sdk.call.CallManager;
import com.talletia.softda.sdk.call.bean.CallBindNotify;
import com.talletia.softda.sdk.call.bean.MeettingMsgNotify;
import com.talletia.softda.sdk.call.bean.VoipCallStatusNotify;
import com.talletia.softda.sdk.emotion.EmotionManager;
import com.talletia.softda.sdk.emotion.bean.EmotionDataNotifyResult;
import com.talletia.softda.sdk.emotion.bean.UnzipRequestResult;
import com.talletia.softda.sdk.exception.bean.ExceptionNotifyPara;
import com.talletia.softda.sdk.group.GroupManager;
import com.talletia.softda.sdk.group.bean.GroupMemberChangedNotifyResult;
import com.talletia.softda.sdk.group.bean.GroupNotifyResult;
import com.talletia.softda.sdk.login.LoginManager;
import com.talletia.softda.sdk.login.bean.LoginResult;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.ChatLoadCacheNotifyResult;
import com.talletia.softda.sdk.message.bean.FileTransResult;
import com.talletia.softda.sdk.message.bean.GetMsgsResult;
import com.talletia.softda.sdk.message.bean.HttpRequestResult;
import com.talletia.softda.sdk.message.bean.MsgBoxMattersNotifyPara;
import com.talletia.softda.sdk.message.bean.MsgOperateResult;
import com.talletia.softda.sdk.message.bean.MsgReceiptNotifyResult;
import com.talletia.softda.sdk.message.bean.MsgResult;
import com.talletia.softda.sdk.message.bean.QueryDataResult;
import com.talletia.softda.sdk.message.bean.QueryMsgsResult;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk.ps.bean.MuteStarTopResult;
import com.talletia.softda.sdk.ps.bean.PubAccountNotifyResult;
import com.talletia.softda.sdk.ps.bean.QRCodeResult;
import com.talletia.softda.sdk.ps.bean.RosterCacheNotifyResult;
import com.talletia.softda.sdk.ps.bean.RosterQueryMattersNotifyPara;
import com.talletia.softda.sdk.ps.bean.SingleContactNotifyResult;
import com.talletia.softda.sdk.resource.ResourceManager;
import com.talletia.softda.sdk.resource.bean.DisplayResult;
import com.talletia.softda.sdk.resource.bean.DownLoadResourceResult;
import com.talletia.softda.sdk.ucsp.UcspCallManager;
import com.talletia.softda.sdk.ucsp.bean.CallCapabilityReqPara;
import com.talletia.softda.sdk.ucsp.bean.CallConfInfoMattersNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallConfManageNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallEventNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallLoadCacheNotifyPara;
import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.ThreadUtil;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.util.ExecutorUtil;

public class JniCallback
{
    private static final String TAG = JniCallback.class.getSimpleName();

    /**
     * Every handler is static, so an instance carries no state and is not needed to dispatch
     * anything.
     */
    public JniCallback()
    {
    }

    /**
     * 终端登录到服务器的结果或者状态
     */
    public static void onLoginMatterNotify(final LoginResult result)
    {
        SdkLog.i(TAG, "onLoginMatterNotify result[" + result + "]");

        // The login result is queued on the login lane instead of being handled here. The timing
        // inside the task covers only LoginManager.loginCallback, not the time the task waited in
        // the queue.
        ThreadUtil.runLogin(new Runnable()
        {
            @Override
            public void run()
            {
                long startTime = TimeUtil.getCurrentTime();
                LoginManager.getInstance().loginCallback(result);
                SdkLog.i(TAG, "onLoginMatterNotify runLogin take[" + (TimeUtil.getCurrentTime() - startTime) + "] ms");
            }
        });
    }

    /**
     * 组管理相关回调，回调分发
     */
    public static void groupCallback(final GroupNotifyResult result)
    {
        SdkLog.i(TAG, "groupCallback result[" + result + "]");
        // Group results go to the roster lane, the same lane used for member changes, QR codes,
        // single contacts, public accounts and roster queries. Unlike groupMemberChangedNotify,
        // the task reads result.reqId without first checking for null.
        ThreadUtil.runRoster(new Runnable()
        {
            @Override
            public void run()
            {
                long startTime = TimeUtil.getCurrentTime();
                GroupManager.getInstance().onCallback(result);
                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "groupCallback runRoster reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 群成员变更通知
     */
    public static void groupMemberChangedNotify(final GroupMemberChangedNotifyResult result)
    {
        SdkLog.i(TAG, "groupMemberChangedNotify result[" + result + "]");
        ThreadUtil.runRoster(new Runnable()
        {
            @Override
            public void run()
            {
                // A null result is still logged on entry, and then it is dropped here inside the
                // task. The early return also keeps the later log line from reading result.reqId.
                if (result == null)
                {
                    return;
                }

                long startTime = TimeUtil.getCurrentTime();
                GroupManager.getInstance().onGroupMemberChangedNotify(result);
                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "groupMemberChangedNotify runRoster reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 作用:用于上报收到的消息
     */
    public static void onMessageBaseMatterNotify(final MsgResult result)
    {
        SdkLog.i(TAG, "onMessageBaseMatterNotify result[" + result + "]");
        ThreadUtil.runMsg(new Runnable()
        {
            @Override
            public void run()
            {
                // Received messages are queued on the message lane, so the caller does not wait
                // for MsgManager. A null result reaches this check and is discarded without
                // calling the manager.
                if (result == null)
                {
                    return;
                }
                long startTime = TimeUtil.getCurrentTime();
                MsgManager.getInstance().onMessageBaseMatterNotify(result);
                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "onMessageBaseMatterNotify runMsg reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 作用:消息回执通知
     */
    public static void onMessageReceiptMattersNotify(final MsgReceiptNotifyResult result)
    {
        SdkLog.i(TAG, "onMessageReceiptMattersNotify result[" + result + "]");
        ThreadUtil.runMsg(new Runnable()
        {
            @Override
            public void run()
            {
                // Receipt notifications share the message lane with received messages and go to
                // the same MsgManager singleton.
                if (result == null)
                {
                    return;
                }
                long startTime = TimeUtil.getCurrentTime();
                MsgManager.getInstance().onMessageReceiptMattersNotify(result);
                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "onMessageReceiptMattersNotify runMsg reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 作用:用于响应收到AP侧下发的请求消息
     */
    public static void onHttpApRequestMattersNotify(final HttpRequestResult result)
    {
        SdkLog.i(TAG, "onHttpApRequestMattersNotify result[" + result + "]");
        ThreadUtil.runMsg(new Runnable()
        {
            @Override
            public void run()
            {
                // The null guard runs on the worker thread, after the entry log has already
                // printed the value.
                if (result == null)
                {
                    return;
                }
                long startTime = TimeUtil.getCurrentTime();
                MsgManager.getInstance().onHttpApRequestMattersNotify(result);
                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "onHttpApRequestMattersNotify runMsg reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 作用:用于讨论组属性设置通知更新
     */
    public static void onChatRoomAttributeNotify(final MuteStarTopResult result)
    {
        SdkLog.i(TAG, "onChatRoomAttributeNotify result[" + result + "]");
        // The handler is PSManager, yet the task is queued on the message lane rather than the
        // roster lane where PSManager's other notifications go.
        ThreadUtil.runMsg(new Runnable()
        {
            @Override
            public void run()
            {
                if (result == null)
                {
                    return;
                }
                long startTime = TimeUtil.getCurrentTime();
                PSManager.getInstance().onChatRoomAttributeNotify(result);
                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "onChatRoomAttributeNotify runMsg reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 作用:消息操作结果通知
     */
    public static void onMessageOperationMattersNotify(final MsgOperateResult result)
    {
        SdkLog.i(TAG, "onMessageOperationMattersNotify result[" + result + "]");
        ThreadUtil.runMsg(new Runnable()
        {
            @Override
            public void run()
            {
                if (result == null)
                {
                    return;
                }
                long startTime = TimeUtil.getCurrentTime();
                MsgManager.getInstance().onMessageOperationMattersNotify(result);
                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "onMessageOperationMattersNotify runMsg reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 作用:获取消息结果通知
     */
    public static void onGetMessagesMattersNotify(final GetMsgsResult result)
    {
        // Unlike its neighbours, this handler writes no entry log, and it wraps the manager call
        // in try/catch. An exception from onGetMessagesMattersNotify is printed and swallowed, so
        // the timing log with reqId still runs afterwards.
        ThreadUtil.runMsg(new Runnable()
        {
            @Override
            public void run()
            {
                if (result == null)
                {
                    return;
                }
                long startTime = TimeUtil.getCurrentTime();
                try
                {
                    MsgManager.getInstance().onGetMessagesMattersNotify(result);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "onGetMessagesMattersNotify runMsg reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 作用:查询消息结果通知
     */
    public static void onQueryMessageMattersNotify(final QueryMsgsResult result)
    {
        SdkLog.i(TAG, "onQueryMessageMattersNotify result[" + result + "]");
        ThreadUtil.runMsg(new Runnable()
        {
            @Override
            public void run()
            {
                // Query results follow the same pattern: queued on the message lane, dropped if
                // null, and timed around the MsgManager call only.
                if (result == null)
                {
                    return;
                }
                long startTime = TimeUtil.getCurrentTime();
                MsgManager.getInstance().onQueryMessageMattersNotify(result);
                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "onQueryMessageMattersNotify runMsg reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 获取QRCode的回调
     */
    public static void onQRCodeNotify(final QRCodeResult result)
    {
        SdkLog.i(TAG, "onQRCodeNotify result[" + result + "]");
        ThreadUtil.runRoster(new Runnable()
        {
            @Override
            public void run()
            {
                // QR code results are handled by PSManager on the roster lane. A null result is
                // skipped before reqId is read.
                if (result == null)
                {
                    return;
                }
                long startTime = TimeUtil.getCurrentTime();
                PSManager.getInstance().onQRCodeNotify(result);
                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "onQRCodeNotify runRoster reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 作用:通讯录缓存数据加载完成的回调
     */
    public static void onRosterLoadCacheNotify(final RosterCacheNotifyResult result)
    {
        // The entry log prints only the groupList field, not the whole result. This line runs on
        // the calling thread before the task is queued.
        SdkLog.i(TAG, "onRosterLoadCacheNotify groupList[" + result.groupList + "]");
        ThreadUtil.runRoster(new Runnable()
        {
            @Override
            public void run()
            {
                // No null check is made here, so whatever object arrived is passed to PSManager
                // unchanged.
                long startTime = TimeUtil.getCurrentTime();
                PSManager.getInstance().onRosterLoadCacheNotify(result);
                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "onRosterLoadCacheNotify runRoster reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 作用:chat模块缓存数据加载完成的回调
     */
    public static void onChatLoadCacheNotify(final ChatLoadCacheNotifyResult result)
    {
        SdkLog.i(TAG, "onChatLoadCacheNotify result[" + result + "]");
        ThreadUtil.runMsg(new Runnable()
        {
            @Override
            public void run()
            {
                // Chat cache loading is reported to MsgManager on the message lane, and reqId is
                // read without a null guard.
                long startTime = TimeUtil.getCurrentTime();
                MsgManager.getInstance().onChatLoadCacheNotify(result);
                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "onChatLoadCacheNotify runMsg reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 作用：从服务器查询数据的结果通知
     */
    @Deprecated
    public static void onQueryDataFromServerMattersNotify(final QueryDataResult result)
    {
        SdkLog.i(TAG, "onQueryDataFromServerMattersNotify result[" + result + "]");

        // This task is submitted through ExecutorUtil.executeCached, not the message lane that the
        // other MsgManager query results use.
        ExecutorUtil.executeCached(new Runnable()
        {
            @Override
            public void run()
            {
                long startTime = TimeUtil.getCurrentTime();
                MsgManager.getInstance().onQueryDataFromServerMattersNotify(result);

                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "onQueryDataFromServerMattersNotify reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 单个联系人通知
     */
    public static void onSingleContactNotify(final SingleContactNotifyResult result)
    {
        SdkLog.i(TAG, "onSingleContactNotify result[" + result + "]");
        ThreadUtil.runRoster(new Runnable()
        {
            @Override
            public void run()
            {
                // The elapsed time is logged before getTranslateMsgEnable runs, so that extra call
                // falls outside the measured span.
                long startTime = TimeUtil.getCurrentTime();
                PSManager.getInstance().onSingleContactNotify(result);
                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "onSingleContactNotify runRoster reqId[" + result.reqId + "] take[" + takeMs + "] ms");

                // This runs after every single-contact notification. Its return value is
                // discarded, so only its side effects within PSManager matter.
                PSManager.getInstance().getTranslateMsgEnable();
            }
        });
    }

    /**
     * 作用:用于响应公共帐号相关操作
     */
    public static void onPubAccountNotify(final PubAccountNotifyResult result)
    {
        SdkLog.i(TAG, "onPubAccountNotify result[" + result + "]");
        ThreadUtil.runRoster(new Runnable()
        {
            @Override
            public void run()
            {
                long startTime = TimeUtil.getCurrentTime();
                // Public account results go through the roster lane to PSManager, and result.reqId
                // is read unguarded in the timing log.
                PSManager.getInstance().onPubAccountNotify(result);
                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "onPubAccountNotify runRoster reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 作用：bindcall接口回调通知
     */
    public static void onCallBindResultNotify(final CallBindNotify notify)
    {
        SdkLog.i(TAG, "onCallBindResultNotify notify[" + notify + "]");
        // The call-bind notification is handed to the executor with no null check and no timing.
        // CallManager receives the object exactly as it arrived.
        ExecutorUtil.executeCached(new Runnable()
        {
            @Override
            public void run()
            {
                CallManager.getInstance().onCallBindResultNotify(notify);
            }
        });
    }

    /**
     * 作用：voip接口回调通知
     */
    public static void onVoipStatusNotify(final VoipCallStatusNotify notify)
    {
        SdkLog.i(TAG, "onVoipStatusNotify result[" + notify + "]");
        // The VoIP status is forwarded to CallManager.onVoipCallStatusNotify on the executor. Only
        // the entry log runs on the calling thread.
        ExecutorUtil.executeCached(new Runnable()
        {
            @Override
            public void run()
            {
                CallManager.getInstance().onVoipCallStatusNotify(notify);
            }
        });
    }

    /**
     * 作用：会议消息回调通知
     */
    public static void onMeettingMsgNotify(final MeettingMsgNotify notify)
    {
        SdkLog.i(TAG, "onMeettingMsgNotify result[" + notify + "]");
        // Meeting messages take the same executor path as the other CallManager notifications and
        // are not timed.
        ExecutorUtil.executeCached(new Runnable()
        {
            @Override
            public void run()
            {
                CallManager.getInstance().onMeettingMsgNotify(notify);
            }
        });
    }

    /**
     * Roster query results are queued on the roster lane and passed to PSManager, with reqId
     * logged after the call.
     */
    public static void onRosterQueryMattersNotify(final RosterQueryMattersNotifyPara result)
    {
        SdkLog.i(TAG, "onRosterQueryMattersNotify result[" + result + "]");
        ThreadUtil.runRoster(new Runnable()
        {
            @Override
            public void run()
            {
                long startTime = TimeUtil.getCurrentTime();
                PSManager.getInstance().onRosterQueryMattersNotify(result);
                long takeMs = TimeUtil.getCurrentTime() - startTime;
                SdkLog.i(TAG, "onRosterQueryMattersNotify runRoster reqId[" + result.reqId + "] take[" + takeMs + "] ms");
            }
        });
    }

    /**
     * 呼叫事件通知
     */
    public static void onCallEventNotify(final CallEventNotifyPara callEventNotifyPara)
    {
        SdkLog.i(TAG, "onCallEventNotify callEventNotifyPara[" + callEventNotifyPara + "]");
        // This runs on the calling thread, not a lane, so the caller is blocked until
        // UcspCallManager finishes. The logged time therefore covers the whole handling.
        long startTime = TimeUtil.getCurrentTime();
        UcspCallManager.getInstance().onCallEventNotify(callEventNotifyPara);
        SdkLog.i(TAG, "onCallEventNotify take[" + (TimeUtil.getCurrentTime() - startTime) + "] ms");
    }

    /**
     * 呼叫能力查询请求
     */
    public static long onCallCapabilityReq(final CallCapabilityReqPara callCapabilityReqPara)
    {
        // This must run synchronously because the long returned by UcspCallManager is handed
        // straight back to the caller; a queued task could not supply it. In the log, the "ms"
        // unit follows the result value instead of the take value.
        SdkLog.i(TAG, "onCallCapabilityReq callCapabilityReqPara[" + callCapabilityReqPara + "]");
        long startTime = TimeUtil.getCurrentTime();
        long result = UcspCallManager.getInstance().onCallCapabilityReq(callCapabilityReqPara);
        SdkLog.i(TAG, "onCallCapabilityReq take[" + (TimeUtil.getCurrentTime() - startTime) + "] result[" + result + "] ms");
        return result;
    }

    /**
     * 缓存信息数据加载成功的回调
     */
    public static void onCallLoadCacheNotify(final CallLoadCacheNotifyPara callLoadCacheNotifyPara)
    {
        SdkLog.i(TAG, "onCallLoadCacheNotify callLoadCacheNotifyPara[" + callLoadCacheNotifyPara + "]");
        long startTime = TimeUtil.getCurrentTime();
        // The call-cache notification is handled in line, the same way as the other
        // UcspCallManager handlers.
        UcspCallManager.getInstance().onCallLoadCacheNotify(callLoadCacheNotifyPara);
        SdkLog.i(TAG, "onCallLoadCacheNotify take[" + (TimeUtil.getCurrentTime() - startTime) + "] ms");
    }

    /**
     * 会议信息相关操作结果通知
     */
    public static void onCallConfInfoMattersNotify(final CallConfInfoMattersNotifyPara callConfInfoMattersNotifyPara)
    {
        SdkLog.i(TAG, "onCallConfInfoMattersNotify callConfInfoMattersNotifyPara[" + callConfInfoMattersNotifyPara + "]");
        long startTime = TimeUtil.getCurrentTime();
        // The conference-info result goes straight to UcspCallManager, and the logged time is the
        // full duration of that call.
        UcspCallManager.getInstance().onCallConfInfoMattersNotify(callConfInfoMattersNotifyPara);
        SdkLog.i(TAG, "onCallConfInfoMattersNotify take[" + (TimeUtil.getCurrentTime() - startTime) + "] ms");
    }

    /**
     * 会议控制相关操作结果通知
     */
    public static void onCallConfManageNotify(final CallConfManageNotifyPara callConfManageNotifyPara)
    {
        SdkLog.i(TAG, "onCallConfManageNotify CallConfManageNotifyPara[" + callConfManageNotifyPara + "]");
        // Marking startTime as final changes nothing here, because no inner class captures it.
        final long startTime = TimeUtil.getCurrentTime();
        UcspCallManager.getInstance().onCallConfManageNotify(callConfManageNotifyPara);
        SdkLog.i(TAG, "onCallConfManageNotify take[" + (TimeUtil.getCurrentTime() - startTime) + "] ms");
    }

    public static void onExceptionNotify(final ExceptionNotifyPara exceptionNotifyPara)
    {
        SdkLog.i(TAG, "onExceptionNotify exceptionNotifyPara[" + exceptionNotifyPara + "]");
        long startTime = TimeUtil.getCurrentTime();
        // Exception notifications are routed to LoginManager, not a call or message manager, and
        // are handled on the calling thread.
        LoginManager.getInstance().onExceptionNotify(exceptionNotifyPara);
        SdkLog.i(TAG, "onExceptionNotify take[" + (TimeUtil.getCurrentTime() - startTime) + "] ms");
    }

    public static void onEmotionLoadCacheNotify(final EmotionDataNotifyResult loadCacheNotifyResult)
    {
        // Emotion cache results are forwarded with no log, no timing and no thread switch.
        EmotionManager.getInstance().onEmotionLoadCacheNotify(loadCacheNotifyResult);
    }

    public static void onEmotionCallBack(EmotionDataNotifyResult result)
    {
        // Arriving emotion data is passed to EmotionManager.onEmotionDataArrivedResult on the
        // caller's thread.
        EmotionManager.getInstance().onEmotionDataArrivedResult(result);
    }

    public static void unZipRequest(UnzipRequestResult result)
    {
        // Unzip requests are forwarded as-is to EmotionManager.
        EmotionManager.getInstance().unZipRequest(result);
    }

    public static void onDownLoadResourceCallBack(DownLoadResourceResult result)
    {
        // Download results go directly to ResourceManager without logging.
        ResourceManager.getInstance().onDownLoadResourceCallBack(result);
    }

    /**
     * 展示通知数据解析后的回调
     */
    public static void onDisplayCallBack(DisplayResult obj)
    {
        SdkLog.i(TAG, "onDisplayCallBack result[" + obj + "]");
        // Parsed display data is handled by LoginManager on the calling thread.
        LoginManager.getInstance().onDisplayCallBack(obj);
    }

    public static void onMessageBARMattersNotify()
    {
    }

    public static void onFileTransMattersNotify(final FileTransResult result)
    {
        SdkLog.i(TAG, "onFileTransMattersNotify result[" + result + "]");
        // Unlike the other MsgManager notifications, file-transfer results are not queued on the
        // message lane, so they can run alongside queued message tasks.
        MsgManager.getInstance().onFileTransMattersNotify(result);
    }

    public static void onMsgBoxMattersNotify(final MsgBoxMattersNotifyPara result)
    {
        SdkLog.i(TAG, "onMsgBoxMattersNotify result[" + result + "]");
        // Message-box notifications are also passed to MsgManager directly on the calling thread,
        // skipping the message lane.
        MsgManager.getInstance().onMsgBoxMattersNotify(result);
    }
}
