/*
 * Shows two toggles for the chat box held by ChatBoxHolder: message reminder and pin to top. Their
 * checkbox icons follow that box and PsDataCache.whiteList. onCreate binds the views, paints both
 * toggles and registers with EventBus, and onResume repaints them. A click shows a progress dialog
 * and sends a change request through MessageHelper or PsModuleController. The dialog is dismissed
 * and the toggles repainted when a ChatSettingEvent or MsgBoxMattersNotifyPara arrives on the main
 * thread. isMsgOn and isSticky hold the state last painted and decide which request the next click
 * sends.
 */
package com.talletia.softda.modules.message.chatbox.activity;

import com.talletia.softda.util.ProgressDialogUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.event2.ChatSettingEvent;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.chatbox.model.ChatBoxHolder;
import com.talletia.softda.sdk.message.bean.MsgBox;
import com.talletia.softda.sdk.message.bean.MsgBoxMattersNotifyPara;
import com.talletia.softda.sdk.message.bean.MsgBoxOperInfo;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天框设置：消息提醒、置顶
 *
 */
public class ChatBoxSettingActivity extends UcsActivity implements View.OnClickListener
{
    
    private TextView titleView;
    
    private TextView msgOnView;
    
    
    private TextView stickyView;
    
    private Context context;
    
    /**
     * Holds the reminder state as last painted by unregisterScreenShotReceiver; a click on
     * btn_msg_on sends the opposite value.
     */
    private boolean isMsgOn;
    
    /**
     * True when the held box id was in PsDataCache.whiteList at the last repaint; it picks cancel
     * or set on the next sticky click.
     */
    private boolean isSticky;

    
    private String userId;
    
    /**
     * Read from the "displayName" intent extra and sent as chatRoomName in the reminder request.
     */
    private String displayName;
    
    /**
     * Checkbox icons loaded by execute2 with bounds already set, as setCompoundDrawables needs.
     */
    private Drawable enabledDrawable;
    
    private Drawable disabledDrawable;
    
    @Override
    protected void onCreate(Bundle bundle)
    {
        UcsLogger.logDebug("ChatBoxSettingActivity", "---------------ChatBoxSettingActivity onCreate---------------");
        super.onCreate(bundle);
        setContentView(R.layout.view_chatbox_setting);
        context = this;
        userId = getIntent().getStringExtra("UserId");
        displayName = getIntent().getStringExtra("displayName");
        // Views must be bound before execute2, which sets drawables on msgOnView and stickyView
        // and would fail on null views.
        checkFlowWindowPermission();
        execute2();
        // A failed registration is only logged, so the screen still opens but gets no result
        // events, and a progress dialog shown by a click stays until onDestroy.
        try
        {
            EventBus.getDefault().register(this);
        }
        catch (Exception e)
        {
            UcsLogger.logError("ChatBoxSettingActivity", "otto register exception["+e.getMessage()+"]");
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        // Repaints on every return so changes made elsewhere to the held box or the whitelist
        // show; on first start this repeats the work of onCreate.
        execute2();
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        UcsLogger.logDebug("ChatBoxSettingActivity", "---------------ChatBoxSettingActivity onDestroy---------------");
        // Closes a dialog left open by a click whose result never arrived.
        ProgressDialogUtil.dismissProgress();
        EventBus.getDefault().unregister(this);
    }


    private void checkFlowWindowPermission()
    {

        titleView = findViewById(R.id.tv_title_name);

        msgOnView = findViewById(R.id.btn_msg_on);
        stickyView = findViewById(R.id.btn_sticky);
        msgOnView.setOnClickListener(this);
        stickyView.setOnClickListener(this);
        titleView.setText(R.string.chat_box_settings);
    }
    
    public void execute2()
    {
        // Drawables are reloaded on each call with bounds at their intrinsic size; a null lookup
        // stays null, which clears the icon.
        enabledDrawable = ContextCompat.getDrawable(context, R.drawable.icon_checkbox_enable);
        disabledDrawable = ContextCompat.getDrawable(context, R.drawable.icon_checkbox_disable);
        if (disabledDrawable != null)
        {
            disabledDrawable.setBounds(0, 0, disabledDrawable.getIntrinsicWidth(), disabledDrawable.getIntrinsicHeight());
        }
        if (enabledDrawable != null)
        {
            enabledDrawable.setBounds(0, 0, enabledDrawable.getIntrinsicWidth(), enabledDrawable.getIntrinsicHeight());
        }
        // Reminder state is painted first, then sticky state; each reads
        // ChatBoxHolder.getCurrentMsgBox() afresh.
        unregisterScreenShotReceiver();
        handleRequestTimeout();
    }
    
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.btn_back)
            finish();
        else if (id == R.id.btn_msg_on)
        {
            UcsLogger.logDebug("ChatBoxSettingActivity", "ChatBoxSetting onclick:btn_msg_on!");
            ProgressDialogUtil.showProgress(this, "");
            MsgBox msgBox = ChatBoxHolder.getCurrentMsgBox();
            MsgBoxOperInfo msgBoxOperInfo = new MsgBoxOperInfo();
            msgBoxOperInfo.userId = LoginUtil.getSipUri();
            // With no held box the request is still sent, with boxId left at its default.
            if(null != msgBox)
            {
                msgBoxOperInfo.boxId = msgBox.boxId;
            }
            msgBoxOperInfo.modifyType = 1;
            msgBoxOperInfo.chatRoomName = displayName;
            String reqId = StringUtils.getUniqueStrId();
            // The value sent is the opposite of the painted state: on sends "0", off sends "1".
            // The toggle itself only changes when a result event triggers a repaint.
            if (isMsgOn)
            {
                
                msgBoxOperInfo.value = "0";
                MessageHelper.modifyMsgBoxAttribute(reqId, msgBoxOperInfo);
            }
            else
            {
                msgBoxOperInfo.value = "1";
                MessageHelper.modifyMsgBoxAttribute(reqId, msgBoxOperInfo);
            }
        }
        else if (id == R.id.btn_sticky)
        {
            UcsLogger.logDebug("ChatBoxSettingActivity", "onclick:btn_sticky!");
            MsgBox stickyBox = ChatBoxHolder.getCurrentMsgBox();
            // Unlike the reminder toggle, no held box means no request and no progress dialog.
            if (null == stickyBox)
            {
                return;
            }
            ProgressDialogUtil.showProgress(this, "");
            if (isSticky)
            {
                PsModuleController.getInstance().cancelChatBoxTop(stickyBox.boxId);
            }
            else
            {
                PsModuleController.getInstance().setChatBoxTop(stickyBox.boxId);
            }
        }
    }
    
    /**
     * 设置是否接收消息提醒
     */
    public void unregisterScreenShotReceiver()
    {
        MsgBox currentMsgBox = ChatBoxHolder.getCurrentMsgBox();
        // Reads true when a box is held and its isMute is anything but "0". For example, isMute
        // "1" paints the enabled icon, while "0" or no box paints the disabled one.
        boolean isMute = currentMsgBox != null && !currentMsgBox.isMute.equals("0");
        UcsLogger.logInfo("ChatBoxSettingActivity", "updateMsgOnSetting: " + isMute);
        if (isMute)
        {
            isMsgOn = true;
        }
        else
        {
            isMsgOn = false;
        }
        
        if (isMsgOn)
            msgOnView.setCompoundDrawables(null, null, enabledDrawable, null);
        else
            msgOnView.setCompoundDrawables(null, null, disabledDrawable, null);
    }

    /**
     * 刷新置顶状态
     */
    public void handleRequestTimeout()
    {
        // Off when no box is held, or the whitelist is null or does not contain the current box id.
        MsgBox currentMsgBox = ChatBoxHolder.getCurrentMsgBox();
        if (currentMsgBox != null && PsDataCache.whiteList != null && PsDataCache.whiteList.contains(currentMsgBox.boxId))
        {
            isSticky = true;
        }
        else
        {
            isSticky = false;
        }
        if (isSticky)
        {
            stickyView.setCompoundDrawables(null, null, enabledDrawable, null);
        }
        else
            stickyView.setCompoundDrawables(null, null, disabledDrawable, null);

    }
    

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatBoxSettingUpadate(ChatSettingEvent event)
    {
        UcsLogger.logInfo("ChatBoxSettingActivity", "ChatBoxSettingEvent:" + event);
        // Any ChatSettingEvent ends the wait and repaints both toggles from the held box and the
        // whitelist, whatever the event carries.
        ProgressDialogUtil.dismissProgress();
        unregisterScreenShotReceiver();

        handleRequestTimeout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealChatBoxResult(MsgBoxMattersNotifyPara para)
    {
        UcsLogger.logInfo("ChatBoxSettingActivity", "dealChatBoxResult: " + para);
        // The dialog is closed before the success check, so a failed result closes it without a
        // repaint.
        ProgressDialogUtil.dismissProgress();
        if(!para.success)
        {
            return;
        }
        int messageType = para.notifyType;
        switch (messageType)
        {
            // Only notifyType 5 repaints. It first replaces the held box with the one in the
            // result, keeping the old box when that is null; other types are ignored.
            case 5:
                if (null != para.msgBox)
                {
                    ChatBoxHolder.setCurrentMsgBox(para.msgBox);
                }
                unregisterScreenShotReceiver();
                handleRequestTimeout();
                break;
            default:
                break;
        }
    }
}
