/*
 * Handles the action carried by MainService.launchIntent and reports each outcome back by
 * broadcast. onStartCommand hands dealAppAction to a worker thread, which opens a chat or asks
 * GroupModuleController to delete a group. Results then arrive as messages on AppServiceHandler,
 * which is registered under the tag "AppService" with both MainService and
 * ImUiCallbackInterfaceImpl. The handler routes create, member-add, timeout and delete messages to
 * the deal methods, which share msgId, currentGroupUri and the two member lists. clearData resets
 * that state, nulls the launch intent and stops the service, whose onDestroy unregisters the
 * handler.
 */
package com.talletia.softda.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talletia.softda.MainService;
import com.talletia.softda.modules.message.chat.ChatActivity;
import com.talletia.softda.sdk.login.LoginManager;
import com.talletia.softda.sdk_groupmodule.GroupModuleController;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 业务接口服务类
 */
public class AppService extends Service
{
    /**
     * Member URIs still awaiting an add result; it is handed to ChatActivity on group creation,
     * and dealAddGroupMember removes each URI as its result arrives.
     */
    private ArrayList<String> pendingMemberUris = new ArrayList<String>();
    
    /**
     * User names parsed from the URIs whose add succeeded, later joined with commas into the
     * member-add callback.
     */
    private ArrayList<String> addedMemberUris = new ArrayList<String>();
    
    /**
     * Created once and reused across registrations; it is built in onCreate, so handled results
     * run on that thread while dealAppAction runs on a worker thread.
     */
    AppServiceHandler handler;
    
    /**
     * Holds the same intent object as MainService.launchIntent at the start of dealAppAction, so
     * later reads still work if the static field is nulled meanwhile.
     */
    private Intent pendingIntent = null;
    
    /**
     * The currently posted timeout, kept so it can be removed before a new one is posted or once
     * every pending member has answered.
     */
    private AddMemberTimeoutTask timeoutTask;
    
    /**
     * Posted 10 s after a create or add result; it sends message 999, which handleMessage turns
     * into sendAddMemberCallback with the members added so far.
     */
    public class AddMemberTimeoutTask implements Runnable
    {
        @Override
        public void run()
        {
            if (null != handler)
            {
                UcsLogger.logDebug("AppService", "add member time out");
                
                Message msg = new Message();
                msg.what = 999;
                msg.arg1 = 999;
                
                handler.sendMessage(msg);
                
            }
        }
    };
    
    /**
     * Caller's MSG_ID, echoed in every callback broadcast; clearData sets it to an empty string.
     */
    private String msgId = "-1";
    
    /**
     * Set only on successful group creation; dealAddGroupMember ignores results for any other
     * group.
     */
    private String currentGroupUri = "";
    
    @Override
    public IBinder onBind(Intent intent)
    {
        // No binding is offered; the service is only started.
        return null;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        
        // Registering here, before any start command, lets results that arrive while dealAppAction
        // is still waiting for login reach the handler.
        registerHandler();
        
        UcsLogger.logDebug("AppService", "onCreate" );
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        unRegisterHandler();
        
        UcsLogger.logDebug("AppService", "onDestroy");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        UcsLogger.logDebug("AppService",
            "onStartCommand intent[" + intent + "] flags[" + flags + "]"
                + " startId[" + startId + "]");
        
        // Runs on a worker thread, since it may wait up to 60 s for login.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                dealAppAction();
            }
        }).start();
        
        return super.onStartCommand(intent, flags, startId);
    }
    
    private void dealAppAction()
    {
        UcsLogger.logDebug("AppService", "dealAppAction");
        
        // Without a launch intent the thread just ends; no stopSelf is called on this path.
        if (null == MainService.launchIntent)
        {
            return;
        }
        
        pendingIntent = MainService.launchIntent;
        
        //等待登陆返回
        if (LoginManager.getInstance().getLoginStatus() == 0)
        {
            // Polls every 5 s for at most 12 rounds while the status stays 0; an interrupt skips
            // the decrement, so that round is retried rather than counted. The action runs
            // afterwards whether or not login finished.
            int count = 12;
            
            while (LoginManager.getInstance().getLoginStatus() == 0
                && count > 0)
            {
                try
                {
                    Thread.sleep(5000);
                    count--;
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        String intentAction = pendingIntent.getAction();
        // Stored even for actions this method leaves alone, because the handler's callbacks echo
        // it.
        msgId = pendingIntent.getStringExtra("MSG_ID");
        
        UcsLogger.logDebug("AppService", "dealAppAction msgId[" + msgId + "]"
            + " intentAction[" + intentAction + "]");
        
        if ("com.talletia.moa.action.CREATE_GROUP".equals(intentAction)
            || "com.talletia.moa.action.ADD_GROUP_MEMBER".equals(intentAction)
            || "com.talletia.moa.action.REMOVE_GROUP_MEMBER".equals(intentAction))
        {
            //这些动作在此不处理
        }
        else if ("com.talletia.moa.action.GO_TO_CHAT".equals(intentAction))
        {
            goToChat(pendingIntent);
            // Opening a chat needs no result, so state is cleared and the service stops right
            // after the activity starts.
            clearData();
        }
        else if ("com.talletia.moa.action.GO_TO_GROUPCHAT".equals(intentAction))
        {
            goToGroupChat(pendingIntent);
            clearData();
        }
        else if ("com.talletia.moa.action.DELETE_GROUP".equals(intentAction))
        {
            // No clearData here: the service has to stay alive until message 61 brings the
            // deletion result to dealDeleteGroupResult.
            deleteGroup(pendingIntent);
        }
    }
    
    @SuppressLint("WrongConstant")
    private void dealCreateGroupResult(String result, String groupUri)
    {
        UcsLogger.logDebug("AppService", "dealCreateGroupResult result[" + result + "]"
            + " groupUri[" + groupUri + "] ");
        
        // Results that arrive with no launch intent are ignored, so no callback is sent.
        if (null == MainService.launchIntent)
        {
            return;
        }
        
        // Message 63 passes "0" with the new group URI; the failure codes pass "1" and an empty
        // URI.
        if ("0".equals(result))
        {
            currentGroupUri = groupUri;
            
            Intent intent = new Intent(AppService.this, ChatActivity.class);
            intent.putExtra("DialogueURI", groupUri);
            intent.putExtra("ChatType", 1);
            intent.putExtra("GroupSelectedUriList", pendingMemberUris);
            // setFlags replaces any earlier flags, then NEW_TASK is added, which starting an
            // activity from a service context requires.
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            startActivity(intent);
        }
        
        try
        {
            Intent mIntent = new Intent("com.talletia.moa.action.CREATE_GROUP_CALLBACK");
            mIntent.putExtra("MSG_ID", msgId);
            mIntent.putExtra("RESULT", result);
            mIntent.putExtra("GROUP_URI", groupUri);
            
            // The callback is sent for success and failure alike.
            sendBroadcast(mIntent);
            
            if (null != timeoutTask)
            {
                handler.removeCallbacks(timeoutTask);
            }
            
            timeoutTask = new AddMemberTimeoutTask();
            
            // Arms a 10 * 1000 ms timeout after either result; if no add result follows, the
            // timeout reports whatever members were added so far.
            handler.postDelayed(timeoutTask, 10 * 1000);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void dealAddGroupMember(int result, String groupUri, String someoneUri)
    {
        UcsLogger.logDebug("AppService", "dealAddGroupMember pGroupUri[" + currentGroupUri
            + "] result[" + result + "]"
            + " groupUri[" + groupUri + "] someoneUri[" + someoneUri + "]");
        
        // A null group URI or one from another group leaves all state and the pending timeout
        // untouched.
        if ((null == groupUri) || !groupUri.equals(currentGroupUri))
        {
            return;
        }
        
        boolean isFind = false;
        
        // A URI not in the pending list changes nothing, but the empty-list check below still
        // runs.
        for (String uri : pendingMemberUris)
        {
            if (uri.equals(someoneUri))
            {
                isFind = true;
                break;
            }
        }
        
        if (isFind)
        {
            // status 0 comes from arg1 202; only then is the user name recorded, while any other
            // code just drops the URI from the pending list.
            if (result == 0)
            {
                String userName = SipDeviceUtil.getUserFromSipUri(someoneUri);
                addedMemberUris.add(userName);
            }
            
            pendingMemberUris.remove(someoneUri);
        }
        
        // Once every pending member has answered, the callback goes out at once and the timeout is
        // cancelled; otherwise the 10 s window restarts from this result.
        if (pendingMemberUris.isEmpty())
        {
            sendAddMemberCallback();
            if (null != timeoutTask)
            {
                handler.removeCallbacks(timeoutTask);
            }
        }
        else
        {
            if (null != timeoutTask)
            {
                handler.removeCallbacks(timeoutTask);
            }
            
            timeoutTask = new AddMemberTimeoutTask();
            
            handler.postDelayed(timeoutTask, 10 * 1000);
        }
    }
    
    private void sendAddMemberCallback()
    {
        UcsLogger.logDebug("AppService", "addMemberCallBack msgId[" + msgId + "]"
            + " pGroupUri[" + currentGroupUri + "]");
        
        try
        {
            Intent addMemberCallBackIntent = new Intent(
                "com.talletia.moa.action.ADD_GROUP_MEMBER_CALLBACK");
            
            addMemberCallBackIntent.putExtra("MSG_ID", msgId);
            addMemberCallBackIntent.putExtra("GROUP_URI", currentGroupUri);
            
            // Joins with commas and no trailing one, e.g. [u1, u2] gives "u1,u2"; an empty list
            // gives an empty string.
            StringBuilder builder = new StringBuilder();
            
            for (int i = 0; i < addedMemberUris.size(); i++)
            {
                if (i == 0)
                {
                    builder.append(addedMemberUris.get(i));
                }
                else
                {
                    builder.append("," + addedMemberUris.get(i));
                }
            }
            
            addMemberCallBackIntent.putExtra("ADD_GROUP_MEMBER_SUCCESS_LIST",
                builder.toString());
            
            sendBroadcast(addMemberCallBackIntent);
            
            UcsLogger.logDebug("AppService", "addMemberCallBack memberList["
                + builder.toString() + "]");
            
            // Clears state and stops the service whether the callback came from the last answer or
            // from the timeout.
            clearData();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void goToChat(Intent intent)
    {
        String account = intent.getStringExtra("ACCOUNT");
        
        UcsLogger.logDebug("AppService", "goToChat account[" + account + "]");
        
        // ACCOUNT is turned into a SIP URI for DialogueURI; ChatType is 0 here and 1 in
        // goToGroupChat.
        String uri = SipDeviceUtil.buildSipUri(account);
        
        Intent startIntent = new Intent(AppService.this, ChatActivity.class);
        startIntent.putExtra("DialogueURI", uri);
        startIntent.putExtra("ChatType", 0);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startIntent);
    }
    
    private void goToGroupChat(Intent intent)
    {
        String groupUri = intent.getStringExtra("GROUP_URI");
        
        UcsLogger.logDebug("AppService", "goToGroupChat groupUri[" + groupUri + "]");
        
        Intent startIntent = new Intent(AppService.this, ChatActivity.class);
        // The group URI from the intent is passed as is, without the SIP URI building that
        // goToChat does.
        startIntent.putExtra("DialogueURI", groupUri);
        startIntent.putExtra("ChatType", 1);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startIntent);
    }
    
    private void deleteGroup(Intent intent)
    {
        String groupUri = intent.getStringExtra("GROUP_URI");
        
        UcsLogger.logDebug("AppService", "deleteGroup groupUri[" + groupUri + "]");
        
        // Only issues the request; the outcome is handled when message 61 reaches the handler.
        GroupModuleController.getInstance().deletePublicGroup(groupUri);
    }
    
    private void dealDeleteGroupResult(String result, String groupUri)
    {
        UcsLogger.logDebug("AppService", "dealDeleteGroupResult result[" + result + "]"
            + " groupUri[" + groupUri + "] ");
        
        if (null == MainService.launchIntent)
        {
            return;
        }
        
        // Matching against the launch intent's GROUP_URI makes results for other groups return
        // early.
        String pgroupUri = MainService.launchIntent.getStringExtra("GROUP_URI");
        
        if ((null == pgroupUri) || !pgroupUri.equals(groupUri))
        {
            return;
        }
        else
        {
            // Nulling the launch intent first makes a repeated result for the same group return
            // early at the check above.
            MainService.launchIntent = null;
        }
        
        try
        {
            Intent clearGroupIntent = new Intent("com.talletia.moa.action.DELETE_GROUP_CALLBACK");
            
            clearGroupIntent.putExtra("MSG_ID", msgId);
            clearGroupIntent.putExtra("RESULT", result);
            clearGroupIntent.putExtra("GROUP_URI", groupUri);
            
            sendBroadcast(clearGroupIntent);
            clearData();
            
            // EXIT_APP is broadcast last, after the callback and clearData.
            sendBroadcast(new Intent("com.talletia.moa.action.EXIT_APP"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void clearData()
    {
        UcsLogger.logDebug("AppService", "clearData");
        
        // Nulling the shared launch intent makes later create and delete results return early.
        MainService.launchIntent = null;
        currentGroupUri = "";
        msgId = "";
        
        addedMemberUris.clear();
        pendingMemberUris.clear();
        
        // Stopping the service leads to onDestroy, which unregisters the handler.
        stopSelf();
    }
    
    private void registerHandler()
    {
        UcsLogger.logDebug("AppService", " AppService registerHandler");
        if (null == handler)
        {
            handler = new AppServiceHandler(this);
        }
        
        // One handler under one tag in both registries, so results from either source reach
        // handleMessage.
        ImUiCallbackInterfaceImpl.registerHandler("AppService", handler);
        
        MainService.registerHandler("AppService", handler);
    }
    
    private void unRegisterHandler()
    {
        UcsLogger.logDebug("AppService", "AppService unRegisterHandler");
        
        ImUiCallbackInterfaceImpl.unregisterHandler("AppService");
        
        MainService.unregisterHandler("AppService");
    }
    
    public static class AppServiceHandler extends Handler
    {
        /**
         * Static, so each new handler repoints every instance to the latest service; once that
         * service is collected, messages are dropped.
         */
        private static WeakReference<AppService> serviceRef;
        
        public AppServiceHandler(AppService service)
        {
            serviceRef = new WeakReference<>(service);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            UcsLogger.logDebug("AppService",
                "AppServiceHandler.java handleMessage(msg.what=" + msg.what
                    + ") begin ...");
            super.handleMessage(msg);
            
            AppService service = serviceRef.get();
            
            if (null == service)
            {
                UcsLogger.logDebug("AppService",
                        "[AppServiceHandler handleMessage] AppService is null : "
                            + msg.what);
                return;
            }
            
            int what = msg.what;
            
            switch (what)
            {
                // ===================去创建群聊窗口====================
                case 63:
                    service.dealCreateGroupResult("0", (String) msg.obj);
                    break;
                
                // 创建群组失败
                case 32:
                case 412:
                case 4131:
                case 150116:
                case 64:
                    // All of these codes count as a failed creation with result "1" and an empty
                    // group URI.
                    service.dealCreateGroupResult("1", "");
                    break;
                
                // ====================添加群成员====================
                case 150101:
                    int resultCode = msg.arg1;
                    
                    int status = 1;
                    
                    // Only arg1 202 counts as added (status 0); any other code gives status 1.
                    if (resultCode == 202)
                    {
                        status = 0;
                    }
                    
                    String groupUri = "";
                    String someoneUri = "";
                    
                    Bundle data = msg.getData();
                    if (null != data)
                    {
                        groupUri = data.getString("GROUP_URI");
                        someoneUri = data.getString("SOME_ONE_URI");
                    }
                    
                    service.dealAddGroupMember(status, groupUri, someoneUri);
                    
                    break;
                
                // ====================添加群成员失败，超时====================
                case 999:
                    // Timeout from AddMemberTimeoutTask: reports the members added before it
                    // fired.
                    service.sendAddMemberCallback();
                    break;
                
                //删除群
                case 61:
                {
                    // resultCode and data are declared in case 150101; the switch body is one
                    // scope, so they are reused here by assignment.
                    resultCode = msg.arg1;
                    
                    String deletedGroupUri = "";
                    
                    String result = "1";
                    
                    // arg1 200 maps to result "0", any other code to "1".
                    if (resultCode == 200)
                    {
                        result = "0";
                    }
                    
                    data = msg.getData();
                    if (null != data)
                    {
                        deletedGroupUri = data.getString("uri");
                    }
                    
                    service.dealDeleteGroupResult(result, deletedGroupUri);
                }
                
                break;
                
                default:
                    break;
            }
        }
    }
}
