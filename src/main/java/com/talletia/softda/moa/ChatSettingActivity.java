/*
 * Settings screen for one conversation, identified by the DialogueURI extra. onCreate reads the
 * intent extras and shows or hides rows depending on two things: whether the chat is with the
 * user's own URI, and whether a meeting is active. It then builds a grid holding the peer and, for
 * chatType 0, an add-member tile. Each toggle (mute, sticky, chat box, auto-translate) shows a
 * wait indicator and sends a request without flipping local state. The EventBus handlers later
 * re-read the flags from PsDataCache and MessageHelper, repaint the check drawables and dismiss
 * the wait indicator.
 */
package com.talletia.softda.moa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.event2.ChatSettingEvent;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.moa.adapter.ChatSettingGridAdapter;
import com.talletia.softda.moa.bean.FriendItem;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.chatbox.model.ChatBoxHolder;
import com.talletia.softda.modules.message.event.DeleteMsgEvent;
import com.talletia.softda.modules.message.event.FinishedActivityEvent;
import com.talletia.softda.modules.message.event.SessionInfoUpdateEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.AutoTransSession;
import com.talletia.softda.sdk.message.bean.MsgBoxMattersNotifyPara;
import com.talletia.softda.sdk.message.bean.MsgBoxOperInfo;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.timepickselect.TimePickerUtils;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.CommonDialog;
import com.talletia.softda.util.MeetingState;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.avatar.UserLogoChangeEvent;
import com.talletia.softda.util.chose.ContactSelector;
import com.talletia.softda.widget.MultiGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click and item listener, so one onClick dispatches the buttons by view
 * id and onItemClick serves the member grid.
 */
public class ChatSettingActivity extends UcsActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

    private Context context;

    private MultiGridView friendGridView;

    private TextView titleText;

    private TextView findButton;

    private TextView clearButton;

    private TextView msgOnButton;// 消息免打扰

    private TextView stickyButton;// 消息置顶

    private TextView setBgButton;// 设置聊天背景

    /**
     * 聊天文件
     */
    private TextView chatFilesButton;

    private TextView chatBoxButton; //收藏

    /**
     * 切换自动翻译
     */
    private LinearLayout autoTranslateSendLayout;

    /**
     * 自动翻译
     */
    private LinearLayout autoTranslateReceiveLayout;
    private TextView autoTranslateSendText;

    private TextView autoTranslateReceiveText;

    private Dialog clearDialog;

    private RelativeLayout translateSettingLayout;

    private TextView translateLanguageText;

    private ChatSettingGridAdapter friendAdapter;

    /**
     * Grid contents handed to friendAdapter; rebuilt from scratch by initGridView and indexed by
     * position in onItemClick, so its order must match what the adapter shows.
     */
    private List<FriendItem> friendItems = new ArrayList<FriendItem>();

    /**
     * Conversation URI from the DialogueURI extra; comparing it with LoginUtil.getSipUri() tells a
     * chat with oneself apart, and it keys the cache lookups and requests below.
     */
    private String recipientUri;

    /**
     * Message count passed by the caller; it gates the clear dialog and is set to 0 after a clear
     * that did not throw.
     */
    private int messageListSize;

    /**
     * Mirror of whether recipientUri is in PsDataCache.specialUris; it decides whether a mute
     * click cancels or sets mute.
     */
    private boolean msgOn;

    /**
     * Mirror of membership in PsDataCache.whiteList; it picks cancelChatTop versus setChatTop on
     * click.
     */
    private boolean sticky;

    /**
     * Both check drawables get explicit bounds in initCheckDrawables before they are used with
     * setCompoundDrawables.
     */
    private Drawable checkedDrawable;

    private Drawable uncheckedDrawable;

    /**
     * Chat type from the extra, default 0; only 0 adds the add-member tile, and the value is
     * forwarded to the translate and chat-box requests.
     */
    private int chatType = 0;

    /**
     * Auto-translate state as read from PsDataCache.isAutoTransOn; toggleAutoTranslate requests
     * its opposite but leaves it unchanged until refreshAutoTranslate re-reads the cache.
     */
    private boolean autoTranslate = false;

    /**
     * True when recipientUri is among MessageHelper.getSessionIds(); it chooses removal versus
     * addition for the chat-box button.
     */
    private boolean inChatBox;

    private String chatRoomName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        UcsLogger.logInfo("ChatSettingActivity", "---------------ChatSettingActivity onCreate---------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_chat_setting);
        this.context = this;

        // DialogueURI must be present: initViews calls equals on recipientUri, so a null value
        // throws there.
        recipientUri = getIntent().getStringExtra("DialogueURI");
        chatRoomName = getIntent().getStringExtra("displayName");
        messageListSize = getIntent().getIntExtra("MessageListSize", 0);
        chatType = getIntent().getIntExtra("chatType", 0);
        UcsLogger.logInfo("ChatSettingActivity", "Dialogue recipientUri=" + recipientUri + "; messageSize="
                + messageListSize);

        // initViews must run first, because initGridView and initCheckDrawables write to the views
        // it looks up.
        initViews();

        // 加载基本数据
        initGridView();
        // Registration comes after the views exist, so the main-thread handlers can repaint them;
        // a failure is only logged, and this screen then receives no bus events.
        try
        {
            EventBus.getDefault().register(this);
        }
        catch (Exception e)
        {
            UcsLogger.logError("ChatSettingActivity", "otto register exception[" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    private void initViews()
    {
        titleText = (TextView) findViewById(R.id.tv_title_name);

        friendGridView = (MultiGridView) findViewById(R.id.gv_friend);
        clearButton = (TextView) findViewById(R.id.btn_clear);
        msgOnButton = (TextView) findViewById(R.id.btn_msg_on);
        stickyButton = (TextView) findViewById(R.id.btn_sticky);
        setBgButton = (TextView) findViewById(R.id.tv_set_bg);
        chatFilesButton = (TextView) findViewById(R.id.btn_chat_files);
        chatBoxButton = (TextView) findViewById(R.id.btn_chatbox);
        // 开启了收藏功能
        if (MessageHelper.isChatBoxEnabled())
        {
            chatBoxButton.setVisibility(View.VISIBLE);
        }
        else
        {
            chatBoxButton.setVisibility(View.GONE);
        }
        chatBoxButton.setOnClickListener(this);

        findButton = (TextView) findViewById(R.id.btn_find);
        findButton.setOnClickListener(this);
        msgOnButton.setOnClickListener(this);
        stickyButton.setOnClickListener(this);
        setBgButton.setOnClickListener(this);
        // The chat-files row is hidden unconditionally and gets no listener.
        chatFilesButton.setVisibility(View.GONE);

        autoTranslateSendLayout = (LinearLayout) findViewById(R.id.ll_auto_translate_send);
        autoTranslateSendLayout.setOnClickListener(this);
        // All three translate rows start hidden; the branch below reveals some of them only during
        // a meeting.
        autoTranslateSendLayout.setVisibility(View.GONE);

        autoTranslateSendText = (TextView) findViewById(R.id.tv_auto_translate_send);
        autoTranslateReceiveLayout = (LinearLayout) findViewById(R.id.ll_auto_translate_receive);
        autoTranslateReceiveLayout.setOnClickListener(this);
        autoTranslateReceiveLayout.setVisibility(View.GONE);

        autoTranslateReceiveText = (TextView) findViewById(R.id.tv_auto_translate_receive);

        translateSettingLayout = (RelativeLayout) findViewById(R.id.rl_translate_setting);
        translateSettingLayout.setOnClickListener(this);
        translateSettingLayout.setVisibility(View.GONE);

        translateLanguageText = (TextView) findViewById(R.id.tv_translate_language);

        // Chat with oneself: there is no clear option, and during a meeting the send-side
        // auto-translate row and the language setting appear, along with a request for the
        // supported translate languages. Any other chat shows clear and, in a meeting, only the
        // receive-side row.
        if(recipientUri.equals(LoginUtil.getSipUri())){
            clearButton.setVisibility(View.GONE);
            clearButton.setOnClickListener(null);
            if (MeetingState.isInMeeting) {
                autoTranslateSendLayout.setVisibility(View.VISIBLE);
                translateSettingLayout.setVisibility(View.VISIBLE);

                PSManager.getInstance().getSupportTranslateLang();

            }
        }else{
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setOnClickListener(this);
            if(MeetingState.isInMeeting){
                autoTranslateReceiveLayout.setVisibility(View.VISIBLE);
            }
        }

        titleText.setText(R.string.str_friends_setting_title);

    }

    @Override
    protected void onResume()
    {
        // Label and grid are refreshed on every resume so values changed while another screen was
        // on top appear on return; since onResume follows onCreate, initGridView runs twice at
        // start.
        translateLanguageText.setText(PsDataCache.getDefaultTranslateLanShow(recipientUri));
        initGridView();
        // The translate rows are shown only in a meeting, and only then is their check state
        // refreshed here.
        if(MeetingState.isInMeeting) {
            refreshAutoTranslate();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        UcsLogger.logInfo("ChatSettingActivity", "---------------ChatSettingActivity onDestroy---------------");
        // After unregistering, no further events reach the handlers; then any pending wait
        // indicator and the clear dialog are dismissed.
        EventBus.getDefault().unregister(this);
        dismissProgressAndTimeout();

        if (clearDialog != null)
        {
            clearDialog.dismiss();
        }

    }

    @Override
    public void onClick(View v)
    {
        int vId = v.getId();
        if (vId == R.id.btn_back)
        {
            finish();
        }
        else if (vId == R.id.btn_find)
        {
            Intent findIntent = new Intent(this, SearchActivity.class);
            findIntent.putExtra("sessionUri", recipientUri);
            findIntent.putExtra("searchType", 4);
            startActivity(findIntent);
        }
        else if (vId == R.id.btn_clear)  // 清空记录
        {
            // With no known messages the dialog is skipped and only a toast shows; the count comes
            // from the intent and drops to 0 after a clear.
            if (messageListSize > 0)
            {
                showClearDialog();
            }
            else
            {
                Toast.makeText(this, R.string.str_friends_clear_no_history, Toast.LENGTH_SHORT).show();
            }
        }
        else if (vId == R.id.btn_msg_on) // 消息免打扰
        {
            UcsLogger.logInfo("ChatSettingActivity", "ChatSetting onclick:btn_msg_on!");
            // The wait indicator is dismissed by chatSettingUpadate, which re-reads the mute list;
            // msgOn is not flipped here, so the button only changes once the cache does.
            showDealingWait();
            if (msgOn == true)
            {
                PsModuleController.getInstance().cancelChatMute(recipientUri);
            }
            else
            {
                PsModuleController.getInstance().setChatMute(recipientUri);
            }
        }
        else if (vId == R.id.btn_sticky)// 消息置顶
        {
            UcsLogger.logInfo("ChatSettingActivity", "onclick:btn_sticky!" + recipientUri);
            showDealingWait();
            // Same pattern as mute: the sticky mirror picks the call, and the event handler
            // repaints from PsDataCache.whiteList.
            if (sticky == true)
            {
                PsModuleController.getInstance().cancelChatTop(recipientUri);
            }
            else
            {
                PsModuleController.getInstance().setChatTop(recipientUri);
            }
        }
        else if (vId == R.id.rl_translate_setting) // 翻译设置
        {
            TimePickerUtils.setViewClickableDelayed(v, false);
            TranslateSettingLanguageActivity.start(ChatSettingActivity.this,recipientUri,chatType);
        }
        else if (vId == R.id.ll_auto_translate_send) {

            UcsLogger.logInfo("ChatSettingActivity", "click R.id.ll_auto_translate_send");
            // Both rows share one handler and one autoTranslate flag, so either click toggles the
            // same setting.
            onAutoTranslateClick();
        }
        else if (vId == R.id.ll_auto_translate_receive) {
            UcsLogger.logInfo("ChatSettingActivity", "click R.id.ll_auto_translate_receive");
            onAutoTranslateClick();
        }
        else if(vId == R.id.btn_chatbox)
        {
            UcsLogger.logInfo("ChatSettingActivity", "click R.id.btn_chatbox");
            showDealingWait();
            // One generated id tags the request; the result arrives later in dealChatBoxResult,
            // which rebuilds the session list and repaints.
            String msgId = StringUtils.getUniqueStrId();
            // Both branches fill the same MsgBoxOperInfo from the user URI, the current box when
            // ChatBoxHolder has one, and this chat's URI, type and name; inChatBox alone decides
            // removal versus addition.
            if (inChatBox)
            {
                MsgBoxOperInfo msgBoxOperInfo = new MsgBoxOperInfo();
                msgBoxOperInfo.userId = LoginUtil.getSipUri();
                if (ChatBoxHolder.getCurrentMsgBox() != null)
                {
                    msgBoxOperInfo.boxId = ChatBoxHolder.getCurrentMsgBox().boxId;
                }
                msgBoxOperInfo.chatRoomUri = recipientUri;
                msgBoxOperInfo.chatRoomType = chatType;
                msgBoxOperInfo.chatRoomName = chatRoomName;
                MessageHelper.removeChatRoomFromMsgBox(msgId, msgBoxOperInfo);
            }
            else
            {
                MsgBoxOperInfo msgBoxOperInfo = new MsgBoxOperInfo();
                msgBoxOperInfo.userId = LoginUtil.getSipUri();
                if (ChatBoxHolder.getCurrentMsgBox() != null)
                {
                    msgBoxOperInfo.boxId = ChatBoxHolder.getCurrentMsgBox().boxId;
                }
                msgBoxOperInfo.chatRoomUri = recipientUri;
                msgBoxOperInfo.chatRoomType = chatType;
                msgBoxOperInfo.chatRoomName = chatRoomName;
                MessageHelper.addChatRoomToMsgBox(msgId, msgBoxOperInfo);
            }
        }
    }

    private void onAutoTranslateClick()
    {

        // While the preference flag is set, a click first shows a consent dialog that can only be
        // confirmed; confirming clears the flag, so later clicks toggle directly.
        boolean promiss = PreferenceUtil.isPromiseTranslate();
        if (promiss) {
            final CommonDialog dialog = new CommonDialog(this, true, true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(getString(R.string.permission_title));
            dialog.setTitleTextColor(ContextCompat.getColor(this, R.color.conf_000000_90));
            dialog.setContentText(getString(R.string.str_translate_promiss_msg));
            dialog.setContentTextColor(ContextCompat.getColor(this, R.color.conf_000000_90));
            dialog.setContentTextSize(16.0F);
            dialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
            dialog.setContentPadding(20, 10, 20, 10);
            dialog.setRightButtonTextColor(ContextCompat.getColor(this, R.color.button_bg_light_blue));
            dialog.setRightButtonText(getString(R.string.str_protect_moa_confirm));
            dialog.setLeftButtonVisibility(View.GONE);
            dialog.setRightButtonListener(v -> {
                dialog.dismiss();
                PreferenceUtil.setPromiseTranslate(false);
                // Both rows are passed to setViewClickableDelayed, whichever was clicked, since
                // they drive the same toggle.
                TimePickerUtils.setViewClickableDelayed(autoTranslateReceiveLayout, false);
                TimePickerUtils.setViewClickableDelayed(autoTranslateSendLayout, false);
                toggleAutoTranslate();
            });
            dialog.show();
        } else {
            TimePickerUtils.setViewClickableDelayed(autoTranslateReceiveLayout, false);
            TimePickerUtils.setViewClickableDelayed(autoTranslateSendLayout, false);
            toggleAutoTranslate();
        }
    }

    private void toggleAutoTranslate()
    {
        showDealingWait();
        // The request asks for the opposite of the cached state; for example, autoTranslate false
        // sends transOn true. The field itself changes only when refreshAutoTranslate re-reads
        // PsDataCache.
        boolean transOn = !autoTranslate;
        // Only a chat with oneself sends the cached translate target as originLang; other chats
        // send an empty language.
        String originLang = recipientUri.equals(LoginUtil.getSipUri()) ? PsDataCache.getTranslateTarget(recipientUri) : "";
        PsModuleController.getInstance().setChatAutoTranslate(
                recipientUri, chatType, transOn, originLang,PsDataCache.isFollowSystem(recipientUri));
    }

    private void refreshAutoTranslate() {
        // Reads the flag from PsDataCache and repaints both translate rows with the same checked
        // state, together with the language label.
        autoTranslate = PsDataCache.isAutoTransOn(recipientUri);
        if (translateLanguageText != null) {
            translateLanguageText.setText(PsDataCache.getDefaultTranslateLanShow(recipientUri));
        }
        updateAutoTranslateSendCheck();
        updateAutoTranslateReceiveCheck();
    }

    private void updateAutoTranslateSendCheck()
    {
        if (autoTranslate)
        {
            autoTranslateSendText.setCompoundDrawables(null, null, checkedDrawable, null);
        }
        else
        {
            autoTranslateSendText.setCompoundDrawables(null, null, uncheckedDrawable, null);
        }
    }
    private void updateAutoTranslateReceiveCheck()
    {
        if (autoTranslate)
        {
            autoTranslateReceiveText.setCompoundDrawables(null, null, checkedDrawable, null);
        }
        else
        {
            autoTranslateReceiveText.setCompoundDrawables(null, null, uncheckedDrawable, null);
        }
    }

    /**
     * Every call repaints the mute, sticky and chat-box toggles and dismisses the wait indicator,
     * including the null call from initCheckDrawables. Translate handling follows only for a
     * non-null event with flag set: a failure toasts the error code from event.extra, and the rows
     * are refreshed either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatSettingUpadate(ChatSettingEvent event)
    {
        UcsLogger.logDebug("ChatSettingActivity", "ChatSettingEvent:" + event);
        updateMsgOnState();
        updateStickyState();
        updateChatBoxState();
        dismissProgressAndTimeout();
        if (null == event || !event.flag) {
            return;
        }
        if (!event.isSuccess()) {
            showAutoTranslateError(event.extra);
        }

        refreshAutoTranslate();
    }

    /**
     * Refreshes the grid when the event names this conversation or names none; updates for other
     * URIs are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delSessionInfoUpdateEvent(SessionInfoUpdateEvent event)
    {
        UcsLogger.logInfo("ChatSettingActivity", "delSessionInfoUpdateEvent event:" + event + "    recipientUri:" + recipientUri);
        if(event == null)
        {
            return;
        }
        String tempUri = event.getSessionUri();
        if (!TextUtils.isEmpty(tempUri))
        {
            if(tempUri.equals(recipientUri))
            {
                if(friendAdapter != null)
                {
                    friendAdapter.notifyDataSetChanged();
                }
            }
        }
        else
        {
            if(friendAdapter != null)
            {
                friendAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Any non-null FinishedActivityEvent closes this screen, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealFinishedActivityEvent(FinishedActivityEvent event)
    {
        UcsLogger.logInfo("ChatSettingActivity", "dealFinishedActivityEvent event:" + event);
        if(event == null)
        {
            return;
        }
        finish();
    }

    /**
     * Loads the check drawables, hides the background row in compatible mode and paints the
     * initial toggle state through chatSettingUpadate(null), which returns before the translate
     * branch. It runs on every initGridView call, so the drawables are reloaded each time.
     */
    public void initCheckDrawables()
    {
        checkedDrawable = ContextCompat.getDrawable(context, R.drawable.icon_checkbox_enable);
        uncheckedDrawable = ContextCompat.getDrawable(context, R.drawable.icon_checkbox_disable);
        // setCompoundDrawables draws a drawable at its current bounds, so without setBounds the
        // icons would have zero size and not show.
        if(uncheckedDrawable != null){
            uncheckedDrawable.setBounds(0,0,uncheckedDrawable.getIntrinsicWidth(),uncheckedDrawable.getIntrinsicHeight());
        }
        if(checkedDrawable != null){
            checkedDrawable.setBounds(0,0,checkedDrawable.getIntrinsicWidth(),checkedDrawable.getIntrinsicHeight());
        }
        if (MainService.isCompatible())
        {
            setBgButton.setVisibility(View.GONE);
        }
        this.chatSettingUpadate(null);

    }

    public void updateMsgOnState()
    {
        // Muted means listed in PsDataCache.specialUris; a null list counts as not muted.
        if ((PsDataCache.specialUris != null) && (PsDataCache.specialUris.contains(recipientUri)))
        {
            msgOn = true;
        }
        else
        {
            msgOn = false;
        }

        if (msgOn == true)
        {
            msgOnButton.setCompoundDrawables(null, null, checkedDrawable, null);
        }
        else
        {
            msgOnButton.setCompoundDrawables(null, null, uncheckedDrawable, null);
        }
    }

    public void updateStickyState()
    {
        // Sticky means listed in PsDataCache.whiteList; a null list counts as not sticky.
        if ((PsDataCache.whiteList != null) && (PsDataCache.whiteList.contains(recipientUri)))
        {
            sticky = true;
        }
        else
        {
            sticky = false;
        }

        if (sticky == true)
        {
            stickyButton.setCompoundDrawables(null, null, checkedDrawable, null);
        }
        else
        {
            stickyButton.setCompoundDrawables(null, null, uncheckedDrawable, null);
        }


        // A conversation in the chat box hides the sticky toggle; this is the same session list
        // updateChatBoxState checks.
        if (MessageHelper.getSessionIds().contains(recipientUri))
        {
            stickyButton.setVisibility(View.GONE);
        }
        else
        {
            stickyButton.setVisibility(View.VISIBLE);
        }
    }

    public void updateChatBoxState()
    {
        // A null session list counts as not in the chat box.
        List<String> msgBoxList = MessageHelper.getSessionIds();
        if ((msgBoxList != null) && msgBoxList.contains(recipientUri))
        {
            inChatBox = true;
        }
        else
        {
            inChatBox = false;
        }
        if (inChatBox == true)
        {
            chatBoxButton.setCompoundDrawables(null, null, checkedDrawable, null);
        }
        else
        {
            chatBoxButton.setCompoundDrawables(null, null, uncheckedDrawable, null);
        }
    }

    /**
     * A cached session with autoTrans 1 selects the close-error text; no session or any other
     * value selects the open-error text. For example, autoTrans 1 with errCode 3 formats 3 into
     * the close-error text.
     */
    private void showAutoTranslateError(int errCode) {
        final AutoTransSession session = PsDataCache.getAutoTransSession(recipientUri);
        String errorMsg = String.format(getString(R.string.str_translate_open_auto_error), errCode);
        if (session != null && session.autoTrans == 1) {
            errorMsg = String.format(getString(R.string.str_translate_close_auto_error), errCode);
        }
        ToastUtil.postShortToast(errorMsg);
    }

    private void showClearDialog()
    {
        // A dialog that is already showing is kept rather than stacking a second one.
        if (clearDialog != null && clearDialog.isShowing())
        {
            return;
        }
        clearDialog = new AlertDialog.Builder(this).create();

        Window window = clearDialog.getWindow();
        // show() runs before the window content is set because AlertDialog installs its own layout
        // when first shown, which would replace content set earlier.
        clearDialog.show();
        //设置弹出框加载的布局
        clearDialog.getWindow().setGravity(Gravity.BOTTOM);
        clearDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dlg_unlogin2);

        TextView tv_content = (TextView) window.findViewById(R.id.tv_dlg_unlogin);
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_commit);
        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        tv_content.setText(R.string.del_group_confirm_tip2);
        btn_ok.setText(R.string.set_ok);

        btn_ok.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                clearDialog.dismiss();
                if (messageListSize > 0)
                {
                    // Both deletions share one unique id, with MonitorManager called before
                    // MsgManager.delAllMsg; a throw from either returns early, keeping the count
                    // and skipping the event and toast.
                    try
                    {
                        String uniqueID = StringUtils.getUniqueStrId();
                        MonitorManager.getInstance().deleteMsg(uniqueID, "0", recipientUri, "", MessageHelper.getSessionDisplayName(0, recipientUri), 0, "");
                        MsgManager.getInstance().delAllMsg(uniqueID, recipientUri);
                    }
                    catch (SdkException e)
                    {
                        e.printStackTrace();
                        return;
                    }
                    // The count is reset and the clear event is posted only when the SDK did not
                    // throw. A second clear then shows the "no history" toast instead of the dialog.
                    messageListSize = 0;

                    // Posts a clear-all DeleteMsgEvent for this URI on the default bus, then
                    // confirms with a toast.
                    DeleteMsgEvent messageEvent = new DeleteMsgEvent(recipientUri, null);
                    messageEvent.setClearAll(true);
                    EventBus.getDefault().post(messageEvent);

                    Toast.makeText(ChatSettingActivity.this,
                            R.string.str_friends_clear_finish,
                            Toast.LENGTH_SHORT).show();

                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                clearDialog.dismiss();
            }
        });
        clearDialog.setCanceledOnTouchOutside(true); //点击外部隐藏dialog
    }

    private void initGridView()
    {
        UcsLogger.logInfo("ChatSettingActivity", "---------------ChatSettingActivity initGridView---------------");
        // Cleared first because initGridView runs on create and on each resume; otherwise tiles
        // would accumulate.
        friendItems.clear();

        // 添加基本的头像和名称

        FriendItem selfItem = new FriendItem();
        // The first tile is the conversation's peer, with name and enName taken from the roster
        // cache.
        selfItem.uri = recipientUri;
        selfItem.name = PsDataCache.getRosterName(selfItem.uri);
        selfItem.enName = PsDataCache.getRosterEnNameStrict(recipientUri);
        friendItems.add(selfItem);

        // For the company URI the mute row is hidden; every other URI shows it.
        if ((recipientUri != null) && (recipientUri.equals(AppConfig2.getCompanyUri())))
        {
            msgOnButton.setVisibility(View.GONE);
        }
        else
        {
            msgOnButton.setVisibility(View.VISIBLE);
        }

        // Only chatType 0 gets the add tile, marked by its imageID, which onItemClick checks to
        // tell it from a member tile.
        if (chatType == 0)
        {
            FriendItem addItem = new FriendItem();
            addItem.imageID = R.drawable.btn_add_group_member_selector;
            addItem.name = addItem.enName = getString(R.string.str_group_member_add);
            friendItems.add(addItem);
        }

        // 点对对 仅显示自己一个头像，显示按钮[查找聊天记录] [免打扰] [消息置顶] [清空聊天记录]

        if (friendAdapter == null)
        {
            // The adapter is built once and attached with this activity as item listener; later
            // calls hand it the same list again and notify.
            friendAdapter = new ChatSettingGridAdapter(this, friendItems, null, false);
            friendAdapter.setChatType(chatType);
            friendGridView.setAdapter(friendAdapter);
            friendGridView.setOnItemClickListener(ChatSettingActivity.this);
        }
        else
        {
            friendAdapter.setItems(friendItems);
            friendAdapter.notifyDataSetChanged();
        }

        // Runs after the grid is built, so the toggles are repainted with freshly loaded drawables
        // on every create and resume.
        initCheckDrawables();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int p, long id)
    {
        // The position indexes friendItems directly, which holds the adapter's items in the same
        // order.
        FriendItem item = friendItems.get(p);
        if (item.imageID == R.drawable.btn_add_group_member_selector) // 如果是添加，将会跳转到好友选择列表
        {
            // Starts contact selection for a new chat, passing the peer and the user's own URI as
            // the initial list.
            ArrayList<String> items = new ArrayList<String>();
            items.add(recipientUri);
            items.add(LoginUtil.getSipUri());
            ContactSelector.getInstance().chooseForCreateChat(items);
            return;
        }
        else
        {
            // 业务账号不打开名片
            if(!PsDataCache.isBusinessRoster(item.uri))
            {
                // Business roster entries open no name card; for the others, the URI is passed
                // through GroupNameUtil.extractName before opening.
                String uri = GroupNameUtil.extractName(item.uri);
                PortraitUtil.openNameCard(context, uri);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealUserLogoChangeEvent(UserLogoChangeEvent event)
    {
        if (null != friendAdapter)
        {
            friendAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealChatBoxResult(MsgBoxMattersNotifyPara msgBoxMattersNotifyPara)
    {
        UcsLogger.logDebug("ChatSettingActivity", "dealChatBoxResult: " + msgBoxMattersNotifyPara);
        dismissProgressAndTimeout();
        // notifyType 1 and 2 carry a msgBox whose chatList keys replace MessageHelper's session
        // ids; the wait indicator is dismissed for any type.
        if (msgBoxMattersNotifyPara.notifyType == 1
            || msgBoxMattersNotifyPara.notifyType == 2)
        {
            List<String> list = new ArrayList<>();
            for (String sessionId : msgBoxMattersNotifyPara.msgBox.chatList.keySet())
            {
                list.add(sessionId);
            }
            MessageHelper.setSessionIds(list);
            updateChatBoxState();
            // Sticky is refreshed too, because its visibility depends on the same session list.
            updateStickyState();
        }
    }

}
