/*
 * Handles a long press on an AI chat message by opening a menu dialog with delete, copy and
 * forward entries, and then carries out the chosen entry. The item classes keep an instance with
 * each row view and call setMessage on every bind, so the menu acts on the message last bound.
 * showMenu picks the visible entries from msgSubType. The inner MenuClickListener closes the
 * dialog and then deletes, copies or forwards the message.
 */
package com.talletia.softda.ai.chat.listener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.ai.AiMsgUtil;
import com.talletia.softda.ai.event.DeleteAiMsgEvent;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessageContent;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.moa.pubaccount.event.ChatViewMonitorEvent;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class AiMsgLongClickListener implements View.OnLongClickListener
{
    /**
     * This must be set through the one-argument constructor before a long press, because showMenu
     * builds the dialog with it and the copy entry reads the clipboard service from it.
     */
    private Context context;
    
    private BaseMessage message;
    
    public AiMsgLongClickListener()
    {
    
    }
    
    public AiMsgLongClickListener(Context context)
    {
        this.context = context;
    }

    public void setMessage(BaseMessage message)
    {
        this.message = message;
    }

    @Override
    public boolean onLongClick(View view)
    {
        UcsLogger.logInfo("AiMsgLongClickListener", "onLongClick message=" + this.message);
        
        // Only messages whose msgStatus is 2 or 3 get the menu; for any other status the long
        // press does nothing here.
        if (this.message.msgStatus == 3 || this.message.msgStatus == 2)
        {
            showMenu(context, message);
        }
        return false;
    }
    
    public void showMenu(Context context, BaseMessage message)
    {
        Dialog dlg = new AlertDialog.Builder(context).create();
        Window window = dlg.getWindow();
        // show() runs before setContentView because an AlertDialog installs its own layout when
        // first shown, and that layout would replace content set earlier.
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
        
        // One listener serves all three entries and tells them apart by view id; it takes
        // this.message, which is the same object as the argument when called from onLongClick.
        MenuClickListener listener = new MenuClickListener(dlg, this.message);
        
        window.setContentView(R.layout.dlg_menu_msg);
        LinearLayout copyLayout = null;
        LinearLayout delLayout = null;
        LinearLayout transmitLayout = null;
        
        delLayout = (LinearLayout)window.findViewById(R.id.ll_msg_del);
        delLayout.setOnClickListener(listener);
        
        copyLayout = (LinearLayout)window.findViewById(R.id.ll_msg_copy);
        copyLayout.setOnClickListener(listener);
        
        transmitLayout = (LinearLayout)window.findViewById(R.id.ll_msg_forward);
        transmitLayout.setOnClickListener(listener);
        
        // Delete is made visible unconditionally, while copy and forward are only turned visible
        // below, otherwise staying as the layout defines them. Subtype 2 shows forward alone,
        // subtypes 1 and 6 show both, and any other subtype adds neither.
        delLayout.setVisibility(View.VISIBLE);
        // 设置复制按钮,根据消息类型。
        switch (message.msgSubType)
        {
            case 2:
                transmitLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                copyLayout.setVisibility(View.VISIBLE);
                transmitLayout.setVisibility(View.VISIBLE);
                break;
            case 6:
                copyLayout.setVisibility(View.VISIBLE);
                transmitLayout.setVisibility(View.VISIBLE);
                break;


            default:
                break;
        }

        // Child 1 is hidden on the first visible entry, checking forward, then copy, then delete.
        // For example, subtype 2 makes forward visible, so forward's child 1 is hidden and copy is
        // left untouched.
        if (transmitLayout.getVisibility() == View.VISIBLE)
        {
            transmitLayout.getChildAt(1).setVisibility(View.GONE);
        }
        else if (copyLayout.getVisibility() == View.VISIBLE)
        {
            copyLayout.getChildAt(1).setVisibility(View.GONE);
        }
        else
        {
            // 最后一个，即删除按钮，隐藏竖线
            if (delLayout.getVisibility() == View.VISIBLE)
            {
                delLayout.getChildAt(1).setVisibility(View.GONE);
            }
            else
            {
                dlg.cancel();
            }
        }
    }
    
    /**
     * This is a non-static inner class, so the copy branch can reach the outer context field for
     * the clipboard service.
     */
    private class MenuClickListener implements View.OnClickListener
    {
        private Dialog dialog;
        
        private BaseMessage message;
        
        public MenuClickListener(Dialog dialog, BaseMessage message)
        {
            this.message = message;
            this.dialog = dialog;
        }
        
        @Override
        public void onClick(View v)
        {
            // The dialog is dismissed before any action, whichever entry was tapped.
            this.dialog.dismiss();
            int id = v.getId();
            if (id == R.id.ll_msg_del)
            {
                DeleteAiMsgEvent deleteAiMsgEvent = new DeleteAiMsgEvent(message.msgId);
                EventBus.getDefault().post(deleteAiMsgEvent);
            }
            else if (id == R.id.ll_msg_copy)
            {
                ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null)
                {
                    // A null content skips both the clipboard write and the monitor trace.
                    if (message.content != null)
                    {
                        ClipData data = ClipData.newPlainText(null, message.content);
                        clipboardManager.setPrimaryClip(data);
                        // After a copy, a log string for the message is built and passed to
                        // MonitorManager under code 1002.
                        String imContent = MessageHelper.buildMsgLogString(message.msgId,
                        		message.direction,
                                3,
                                AiMsgUtil.getItRobotChatUri(),
                                message.senderUri,
                                message.displayName);
                        MonitorManager.getInstance().traceUiCustomContent(1002, imContent);
                    }
                }
            }
            else if (id == R.id.ll_msg_forward)
            {
            	UcsLogger.logDebug("AiMsgLongClickListener", "MenuClickListener onClick ll_msg_forward message=" + message);
                ImMessage forwardMessage = new ImMessage();
                
                forwardMessage.messageId = message.msgId;
                forwardMessage.loginUserUri = MainService.getUserUri();
                forwardMessage.senderUri = message.senderUri;
                forwardMessage.content = message.content;
                forwardMessage.type = message.direction;
                forwardMessage.sdkTime = message.msgTime;
                forwardMessage.msgDirection = message.direction;
                forwardMessage.mid = message.mid;
                forwardMessage.fileState = 2;
                
                // Subtypes 1, 6 and 8 get messageType 0 and sdkMsgType 1. Subtype 2 gets
                // messageType 22 and sdkMsgType 11, with a LinkMessageContent serialized by
                // formatForXml into subContent. Any other subtype leaves both type fields unset.
                switch (message.msgSubType)
                {
                    case 1:
                    {
                        forwardMessage.messageType = 0;
                        forwardMessage.sdkMsgType = 1;
                        break;
                    }
                    case 2:
                    {
                        forwardMessage.messageType = 22;
                        forwardMessage.sdkMsgType = 11;

                        LinkMessageContent messageContent = new LinkMessageContent();
                        messageContent.setSummary(message.content);
                        messageContent.setContent(message.content);
                        messageContent.setLinkUrl(message.linkUrl);
                        messageContent.setForward(0);
                        messageContent.setIsPublic(0);
                        messageContent.setTitle(message.title);
                        messageContent.setPubAccId(AiMsgUtil.getItRobotChatUri());
                        messageContent.setMsgId(message.msgId);
                        forwardMessage.subContent = messageContent.formatForXml();
                        break;
                    }
                    case 6:
                    case 8:
                    {
                        forwardMessage.messageType = 0;
                        forwardMessage.sdkMsgType = 1;
                        break;
                    }
                    default:
                        break;
                }
                // A monitor event naming the chat screen is posted before the built message is
                // handed to forwardToContact with the robot chat URI.
                EventBus.getDefault().post(new ChatViewMonitorEvent("AiChatActivity", 1));
                MessageHelper.forwardToContact(103, AiMsgUtil.getItRobotChatUri(),forwardMessage);
            }
        }
    }
}
