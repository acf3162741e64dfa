/*
 * Shows the details screen of one public account and lets the user follow or unfollow it, mute it,
 * move it into or out of the chat box, toggle auto-translate, share its card, open its QR code,
 * messages or history, and clear its messages. onCreate resolves the PubAccount from the Intent or
 * PsDataCache, and showPubAccount fills the views and picks which rows are visible from follow
 * state and the private and subscribe-group flags. Requests go out through PsModuleController,
 * MessageHelper and the SDK managers, and their outcomes come back as EventBus events or
 * DetailsHandler messages. The follow, unfollow and details handlers ignore results for any other
 * account id. Follow and unfollow also queue a 60-second timeout message that the matching result
 * removes, and registerHandler in onCreate with unregisterHandler in onDestroy bracket every
 * callback.
 */
package com.talletia.softda.moa.pubaccount.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.MainService;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.event2.PubAccDeleteEvent;
import com.talletia.softda.event2.PubAccountArrivedEvent;
import com.talletia.softda.event2.PubAccountTypeEvent;
import com.talletia.softda.event2.ChatSettingEvent;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.moa.TranslateSettingActivity;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.chatbox.model.ChatBoxHolder;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.modules.message.event.DeleteMsgEvent;
import com.talletia.softda.modules.message.event.ForwardMsgFinishedEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.AutoTransSession;
import com.talletia.softda.sdk.message.bean.MsgBoxMattersNotifyPara;
import com.talletia.softda.sdk.message.bean.MsgBoxOperInfo;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.timepickselect.TimePickerUtils;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.MeetingState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公众号详细资料页面。
 *
 */
public class PubAccDetailsActivity extends UcsActivity implements OnClickListener
{
    private static final String TAG = "PubAccDetailsActivity";

    /**
     * Receives the delayed timeout messages queued by sendTimeoutMessage and the mute-refresh
     * codes. It holds the activity only weakly, so a message still queued does not keep a finished
     * activity alive, and a message arriving after collection is dropped.
     */
    private static class DetailsHandler extends Handler
    {
        private WeakReference<PubAccDetailsActivity> mActivity;

        public DetailsHandler(PubAccDetailsActivity activity)
        {
            mActivity = new WeakReference<PubAccDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            PubAccDetailsActivity activity = mActivity.get();
            if (activity == null)
                return;
            UcsLogger.logInfo(TAG, "[DetailsHandler handleMessage] msg.what[" + msg.what + "] msg.arg1[" + msg.arg1
                    + "] msg.obj[" + msg.obj + "]");
            // Codes 100401 and 100402 act only when arg1 is 999, the marker that
            // sendTimeoutMessage puts on its own messages. They then report a result code of 999
            // to the same result methods that real responses use, which shows the failure toast.
            switch (msg.what)
            {
                // 加关注结果
                case 100401:

                    if (msg.arg1 == 999)
                    {
                        activity.onAttentionResult(msg.arg1, null);
                    }
                    break;
                // 取消关注结果
                case 100402:

                    if (msg.arg1 == 999)
                    {
                        activity.onCancelAttentionResult(msg.arg1, null);
                    }
                    break;
                // 消息免打扰设置或取消UI刷新
                case 140119:
                    activity.refreshAllNotifyUi();
                    break;
                case 140120:
                    activity.refreshAllNotifyUi();
                    break;
                case 140121:
                    activity.refreshAllNotifyUi();
                    break;
                case 140122:
                    activity.refreshAllNotifyUi();
                    break;
            }
        }

    }

    /**
     * Created in registerHandler and registered with ImUiCallbackInterfaceImpl under TAG. Timeout
     * messages are posted to it by what code, so only one per code is pending at a time.
     */
    private DetailsHandler detailsHandler;

    /**
     * 标题文本。
     */
    private TextView titleText;

    /**
     * 返回按钮。
     */
    private ImageView backView;

    /**
     * 页面上下文。
     */
    private Context context;

    /**
     * 公众号名字。
     */
    private String pubAccName;

    /**
     * 公众号id。
     */
    private String pubAccId;

    /**
     * 公众号对象。
     */
    private PubAccount pubAccount;
    
    /**
     * 公众号头像。
     */
    private ImageView pubAccIcon;

    /**
     * 公众号名字。
     */
    private TextView nameText;

    /**
     * 公众号介绍的及特色业务。
     */
    private TextView descText;

    /**
     * 关注人数。
     */
    private TextView memberCountText;

    /**
     * 公众号我的二维码。
     */
    private Button qrCodeButton;

    /**
     * 进入公众号消息界面按钮。
     */
    private Button msgButton;
    private RelativeLayout msgLayout;

    /**
     * 查看聊天记录按钮。
     */
    private Button historyButton;
    private RelativeLayout historyLayout;

    /**
     * 信息提示箭头。
     */
    private ImageView arrowView;

    /**
     * 二维码图标布局。
     */
    private RelativeLayout pubAccInfoLayout;

    /**
     * 关注按钮。
     */
    private Button payAttentionButton;
    private RelativeLayout attentionLayout;
    
    /**
     * 删除聊天消息按钮。
     */
    private Button clearMsgButton;

    /**
     * 标题栏菜单按钮。
     */
    private ImageButton submitButton;

    /**
     * 标题栏布局。
     */
    private RelativeLayout titleTopLayout;

    /**
     * 会话类型。
     */
    private int chatType;

    /**
     * 更多按钮。
     */
    private ImageButton moreButton;

    /**
     * 界面启动参数。
     */
    @Autowired
    Bundle pubAccBundle;

    /**
     * 关注操作进度等待。
     */
    private ProgressDialog progressDialog;

    /**
     * 公众号消息免打扰进度等待。
     */
    private ProgressDialog msgNoticeDialog;

    /**
     * 免打扰按钮。
     */
    private TextView msgNoticeText;

    /**
     * 消息免打扰按钮布局。
     */
    private RelativeLayout msgNoticeLayout;

    /**
     * Bottom menu opened from the title-bar button. Each menu item's branch in onClick dismisses
     * it first when it is showing.
     */
    private Dialog menuDialog;
    /**
     * 转发确认对话框.
     */
    private Dialog forwardDialog;
    private final long timeoutMillis = 30 * 1000;

    /**
     * 翻译设置专用的代码
     */
    private RelativeLayout translateSettingLayout;
    private View dividerView;
    private LinearLayout autoTranslateLayout;
    private TextView autoTranslateText;
    /**
     * These icons get their bounds set during view setup, because setCompoundDrawables draws a
     * drawable at its bounds; without bounds the check icons would have zero size.
     */
    private Drawable checkEnableIcon;
    private Drawable checkDisableIcon;
    /**
     * Holds the current auto-translate state from PsDataCache.isAutoTransOn, not the follow state.
     * The toggle sends its negation, so it must be refreshed before each toggle.
     */
    private boolean isAttention = false;
    private TextView translateLanguageText;

    /**
     * True when pubAccId is in MessageHelper's session id list. Only refreshChatBoxState sets it,
     * and the chat box click uses it to choose between removal and addition.
     */
    private boolean inChatBox;

    private TextView chatBoxText;

    private RelativeLayout chatBoxLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        UcsLogger.logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pubacc_details);
        context = this;
        // Binds every view and sets the icons and default visibilities. It must run before
        // showPubAccount and onResume, which write into these views.
        unregisterScreenShotReceiver();
        // The account object may come whole as the "PUB_ACC" extra. In that case pubAccId stays
        // unset here and showPubAccount fills it from the account's uri.
        pubAccount = (PubAccount)getIntent().getSerializableExtra("PUB_ACC");
        pubAccBundle = getIntent().getBundleExtra("pubAccBundle");

        chatType = getIntent().getIntExtra("ChatType", 2);

        if (pubAccount == null)
        {
            pubAccId = getIntent().getStringExtra("PUB_ACC_ID");
            // When SipDeviceUtil.isWhitespaceOnly reports the "PUB_ACC_ID" extra, the id falls
            // back to the bundle's entry. The cache lookup below can still return null, and
            // showPubAccount then requests the account instead.
            if (pubAccBundle != null && SipDeviceUtil.isWhitespaceOnly(pubAccId))
            {
                pubAccId = pubAccBundle.getString("PUB_ACC_ID");
            }

            pubAccount = PsDataCache.getPubAccount(pubAccId);
        }
        showPubAccount(pubAccount);
        // Registration comes after the first render, so EventBus results and handler messages are
        // accepted from here until onDestroy.
        registerHandler();
    }

    @Override
    protected void onResume()
    {
        // Refreshes the translate language label, the auto-translate check icon and the chat box
        // state on every return to the screen. Changes made in TranslateSettingActivity or
        // elsewhere are therefore shown when the user comes back.
        translateLanguageText.setText(PsDataCache.getDefaultTranslateLanShow(pubAccId));
        handleRequestTimeout();
        refreshChatBoxState();
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering and clearing all queued handler messages keeps a pending 60-second timeout
        // from calling back into a destroyed activity. Both dialogs are dismissed so their windows
        // do not outlive it.
        unregisterHandler();
        if (detailsHandler != null)
        {
            detailsHandler.removeCallbacksAndMessages(null);
        }
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (msgNoticeDialog != null)
        {
            msgNoticeDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealPubAccountDetailArrived(PubAccountArrivedEvent event)
    {
        PubAccount pubAccount = event.getPubAccount();
        if (pubAccount != null && pubAccount.uri.equals(pubAccId))
        {
            this.pubAccount = pubAccount;
            showPubAccount(pubAccount);
        }
    }

    /**
     * 初始化界面控件。
     */
    private void unregisterScreenShotReceiver()
    {

        titleText = (TextView)findViewById(R.id.tv_title_name);
        backView = (ImageView)findViewById(R.id.btn_back);
        backView.setOnClickListener(this);
        // moreButton and submitButton are both bound to R.id.btn_sumbit, so they are the same
        // view. showPubAccount later shows or hides it through submitButton.
        moreButton = ((ImageButton)findViewById(R.id.btn_sumbit));
        moreButton.setOnClickListener(this);
        pubAccIcon = (ImageView)findViewById(R.id.iv_pubacc_icon);
        pubAccInfoLayout = (RelativeLayout)findViewById(R.id.rl_pubacc_info);
        pubAccInfoLayout.setOnClickListener(this);

        checkEnableIcon = ContextCompat.getDrawable(this, R.drawable.icon_checkbox_enable);
        checkDisableIcon = ContextCompat.getDrawable(this, R.drawable.icon_checkbox_disable);
        if (checkDisableIcon != null)
            checkDisableIcon.setBounds(0, 0, checkDisableIcon.getIntrinsicWidth(), checkDisableIcon.getIntrinsicHeight());
        if (checkEnableIcon != null)
            checkEnableIcon.setBounds(0, 0, checkEnableIcon.getIntrinsicWidth(), checkEnableIcon.getIntrinsicHeight());

        nameText = (TextView)findViewById(R.id.tv_pubacc_name);
        memberCountText = (TextView)findViewById(R.id.tv_pubacc_num_pepole);
        descText = (TextView)findViewById(R.id.tv_pubacc_func_detail);
        qrCodeButton = (Button)findViewById(R.id.btn_view_qrcode);
        qrCodeButton.setOnClickListener(this);
        arrowView = (ImageView)findViewById(R.id.iv_arrow);

        msgNoticeLayout = (RelativeLayout)findViewById(R.id.rl_view_msg_on);
        msgNoticeText = (TextView)findViewById(R.id.btn_view_msg_on);
        msgNoticeText.setOnClickListener(this);

        chatBoxLayout = (RelativeLayout)findViewById(R.id.rl_view_chatbox);
        chatBoxText = (TextView)findViewById(R.id.btn_view_chatbox);
        chatBoxText.setOnClickListener(this);
        // Initial chat box row visibility. showPubAccount overrides it and hides the row whenever
        // the account is not followed or is a subscribe group.
        if (MessageHelper.getUserMsgBoxSupport())
            chatBoxLayout.setVisibility(View.VISIBLE);
        else
            chatBoxLayout.setVisibility(View.GONE);
        historyLayout = (RelativeLayout)findViewById(R.id.rl_view_history_info);
        historyButton = (Button)findViewById(R.id.btn_view_history_info);
        historyButton.setOnClickListener(this);

        msgButton = (Button)findViewById(R.id.btn_view_pubacc_msg);
        msgLayout = (RelativeLayout)findViewById(R.id.rl_view_pubacc_msg);
        msgButton.setOnClickListener(this);
        clearMsgButton = (Button)findViewById(R.id.btn_clear_pubmsg);
        clearMsgButton.setOnClickListener(this);

        payAttentionButton = (Button)findViewById(R.id.btn_pay_attention);
        attentionLayout = (RelativeLayout)findViewById(R.id.rl_pay_attention);
        payAttentionButton.setOnClickListener(this);

        submitButton = ((ImageButton)findViewById(R.id.btn_sumbit));
        submitButton.setOnClickListener(this);
        submitButton.setImageResource(R.drawable.title_popup_action_selector);
        titleTopLayout = (RelativeLayout)findViewById(R.id.rl_title_top);

        // A placeholder title. showPubAccount replaces it with the account name once an account is
        // known.
        titleText.setText(R.string.str_personal_qrcode);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);

        translateSettingLayout = (RelativeLayout)findViewById(R.id.rl_translate_setting);
        translateSettingLayout.setOnClickListener(this);
        translateLanguageText = (TextView)findViewById(R.id.tv_translate_language);
        // The translate-setting row stays hidden. The auto-translate row is shown only while
        // MeetingState.isInMeeting is true at creation time.
        translateSettingLayout.setVisibility(View.GONE);
        dividerView = findViewById(R.id.show_line);
        autoTranslateLayout = (LinearLayout)findViewById(R.id.ll_auto_translate_receive);
        autoTranslateLayout.setOnClickListener(this);
        autoTranslateLayout.setVisibility(View.GONE);
        autoTranslateText = (TextView)findViewById(R.id.tv_auto_translate_receive);
        if (MeetingState.isInMeeting)
        {
            autoTranslateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化数据
     */
    private void showPubAccount(PubAccount pubAccount)
    {
        UcsLogger.logDebug(TAG, "initData()");
        try
        {

            if (null != pubAccount)
            {
                UcsLogger.logDebug(TAG, "initdata pubAccount[" + pubAccount + "]");
                if (TextUtils.isEmpty(pubAccId))
                {
                    pubAccId = pubAccount.uri;
                }

                // Picks name and description when MainService.isSdCardReady() is true, and enName
                // and enDescription otherwise. An empty name falls back to PsDataCache's display
                // name for the id.
                if (MainService.isSdCardReady())
                {
                    pubAccName = pubAccount.name;
                }
                else
                {
                    pubAccName = pubAccount.enName;
                }
                if (TextUtils.isEmpty(pubAccName))
                {
                    pubAccName = PsDataCache.getPubAccountDisplayName(pubAccId);
                }

                titleText.setText(pubAccName);
                nameText.setText(pubAccName);
                if (MainService.isSdCardReady())
                {
                    descText.setText(pubAccount.description);
                }
                else
                {
                    descText.setText(pubAccount.enDescription);
                }

                PortraitUtil.fillIcenterPubAccountPortrait(this, pubAccount.uri, pubAccount.logoPath, pubAccIcon);

                if (pubAccount.isFullAttention())
                {
                    memberCountText.setText(R.string.str_pubacc_all_attention);
                }
                else
                {
                    // subscribeCount is a string parsed with Integer.valueOf, so "12" fills the
                    // count format with 12. A non-numeric value throws, and the catch at the end
                    // skips the visibility rules that follow.
                    if (!TextUtils.isEmpty(pubAccount.subscribeCount))
                    {
                        memberCountText.setText(getString(R.string.str_pubacc_attention_sum,
                                Integer.valueOf(pubAccount.subscribeCount)));
                    }
                }
                // Follow state drives the layout. Followed accounts show the menu button and
                // message row; non-subscribe-group accounts also get the mute and chat box rows.
                // Unfollowed accounts show only the follow row.
                boolean isGroupMember = PsDataCache.isGroupMember(pubAccount.uri);

                // 有关注
                if (isGroupMember)
                {
                    submitButton.setVisibility(View.VISIBLE);
                    attentionLayout.setVisibility(View.GONE);
                    msgLayout.setVisibility(View.VISIBLE);
                    if (!pubAccount.isSubscribeGroup())
                    {
                        msgNoticeLayout.setVisibility(View.VISIBLE);
                        if (MessageHelper.getUserMsgBoxSupport())
                            chatBoxLayout.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.GONE);
                        refreshMsgNoticeUi2();
                        refreshChatBoxUi2();
                    }
                    else
                    {
                        chatBoxLayout.setVisibility(View.GONE);
                        if (MeetingState.isInMeeting)
                        {
                            dividerView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            dividerView.setVisibility(View.GONE);
                        }
                    }
                }
                else // 没有关注
                {
                    chatBoxLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    attentionLayout.setVisibility(View.VISIBLE);
                    msgLayout.setVisibility(View.GONE);
                    msgNoticeLayout.setVisibility(View.GONE);
                    // 聊天盒 ，没关注就不显示
                    chatBoxLayout.setVisibility(View.GONE);
                    if (MeetingState.isInMeeting)
                    {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        dividerView.setVisibility(View.GONE);
                    }
                }
                // Private accounts always hide the follow row, the QR button and the arrow, even
                // when unfollowed. The history row is shown only when the user follows the
                // account.
                if (pubAccount.isPrivate())
                {
                    attentionLayout.setVisibility(View.GONE);
                    qrCodeButton.setVisibility(View.GONE);
                    arrowView.setVisibility(View.GONE);
                    if (isGroupMember)
                    {
                        historyLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        historyLayout.setVisibility(View.GONE);
                    }
                }
                else
                {
                    qrCodeButton.setVisibility(View.VISIBLE);
                    arrowView.setVisibility(View.VISIBLE);
                }

            }
            else
            {
                // 请求
                PsModuleController.getInstance().checkPubAccount2(pubAccId);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v)
    {
        // Dispatches both the screen's own buttons and the items of the menu built in
        // showPubMenuDialog, since those items use this activity as their listener.
        final int id = v.getId();
        UcsLogger.logDebug(TAG, "onClick id[" + id + "]");
        if (id == R.id.btn_back)
        {
            finish();
        }
        else if (id == R.id.btn_view_qrcode || id == R.id.rl_pubacc_info)
        {
            openQrCode();
        }
        else if (id == R.id.btn_view_msg_on || id == R.id.rl_view_msg_on)
        {
            toggleMsgNotice();
        }
        else if (id == R.id.btn_view_history_info)
        {
            openMsgHistory();
        }
        else if (id == R.id.btn_view_pubacc_msg)
        {
            openPubAccMsg();
        }
        else if (id == R.id.btn_pay_attention)
        {
            attention();
        }
        else if (id == R.id.btn_clear_pubmsg)
        {
            showClearDialog();
        }
        else if (id == R.id.btn_sumbit)
        {
            if (pubAccount != null)
            {
                showPubMenuDialog(pubAccount);
            }
        }
        else if (id == R.id.btn_defriending)// 不再关注
        {
            if (null != menuDialog && menuDialog.isShowing())
            {
                menuDialog.dismiss();
            }
            if (pubAccount != null)
            {
                // Unfollow asks for confirmation when card sharing is enabled or the account is
                // not full-attention. Otherwise this item opens the clear-messages dialog instead.
                if (AppConfig2.isPubAccCardShareEnabled() || (!pubAccount.isFullAttention()))
                {
                    showCancelAttentionDialog(pubAccount.name);
                }
                else
                {
                    showClearDialog();
                }
            }
        }
        else if (id == R.id.btn_share_pub_card)// 分享公众号名片
        {
            if (null != menuDialog && menuDialog.isShowing())
            {
                menuDialog.dismiss();
            }
            // Sharing is allowed only when card sharing is enabled or the account is
            // full-attention. Public accounts go to contact selection with type 105, which
            // dealChoseContactEvent later matches, while private accounts get the clear-messages
            // dialog.
            if (pubAccount != null && (AppConfig2.isPubAccCardShareEnabled() || pubAccount.isFullAttention()))
            {
                if (!pubAccount.isPrivate())
                {
                    MessageHelper.forwardToContact(105, TAG, null);
                }
                else
                {
                    showClearDialog();
                }
            }
        }
        else if (id == R.id.btn_clear_msg_log)// 清空聊天记录
        {
            if (null != menuDialog && menuDialog.isShowing())
            {
                menuDialog.dismiss();
            }
            showClearDialog();
        }
        else if (id == R.id.btn_pub_cancel)// 关闭菜单
        {
            if (null != menuDialog && menuDialog.isShowing())
            {
                menuDialog.dismiss();
            }
        }
        else if (id == R.id.rl_translate_setting)
        {
            // Temporarily disables the view through TimePickerUtils.setViewClickableDelayed so a
            // quick second tap does not open a second settings screen.
            TimePickerUtils.setViewClickableDelayed(v, false);
            Intent intent = new Intent(context, TranslateSettingActivity.class);
            intent.putExtra("DialogueURI", pubAccId);
            // 表示单聊/公众号
            intent.putExtra("ChatType", 2);
            startActivity(intent);
        }
        else if (id == R.id.ll_auto_translate_receive)
        {
            UcsLogger.logDebug(TAG, "click R.id.ll_auto_translate_receive");
            TimePickerUtils.setViewClickableDelayed(autoTranslateLayout, false);
            checkFlowWindowPermission();
        }

        else if (id == R.id.btn_view_chatbox)
        {
            UcsLogger.logDebug(TAG, "click R.id.btn_view_chatbox");
            // Nothing is sent, and no wait dialog is shown, unless MainService.checkMoaStatus()
            // returns 0.
            if (MainService.checkMoaStatus() != 0)
                return;

            showDealingWait();
            // Both branches build the same MsgBoxOperInfo and differ only in the call. boxId is
            // set only when ChatBoxHolder has a current box; otherwise it keeps its default.
            String messageId = StringUtils.getUniqueStrId();
            if (inChatBox)
            { // 移出聊天盒
                MsgBoxOperInfo info = new MsgBoxOperInfo();
                info.userId = LoginUtil.getSipUri();
                if (ChatBoxHolder.getCurrentMsgBox() != null)
                    info.boxId = ChatBoxHolder.getCurrentMsgBox().boxId;
                info.chatRoomUri = pubAccId;
                info.chatRoomType = chatType;
                info.chatRoomName = pubAccName;
                MessageHelper.removeChatRoomFromMsgBox(messageId, info);

            }
            else
            { // 放入聊天盒
                MsgBoxOperInfo info = new MsgBoxOperInfo();
                info.userId = LoginUtil.getSipUri();
                if (ChatBoxHolder.getCurrentMsgBox() != null)
                    info.boxId = ChatBoxHolder.getCurrentMsgBox().boxId;
                info.chatRoomUri = pubAccId;
                info.chatRoomType = chatType;
                info.chatRoomName = pubAccName;
                MessageHelper.addChatRoomToMsgBox(messageId, info);
            }
        }
    }

    /**
     * 刷新自动翻译开关的显示。
     */
    private void handleRequestTimeout()
    {
        // Despite its name, this reads the auto-translate state into isAttention and shows the
        // matching check icon on the auto-translate row.
        isAttention = PsDataCache.isAutoTransOn(pubAccId);
        if (isAttention)
        {
            autoTranslateText.setCompoundDrawables(null, null, checkEnableIcon, null);
        }
        else
        {
            autoTranslateText.setCompoundDrawables(null, null, checkDisableIcon, null);
        }
    }

    /**
     * 切换自动翻译开关。
     */
    private void checkFlowWindowPermission()
    {
        // Despite its name, this shows a progress dialog and requests the opposite of the cached
        // isAttention state. Chat type 2 is passed, and PsDataCache's follow-system flag is sent
        // as well. chatSettingUpadate closes the dialog when a ChatSettingEvent with flag set
        // arrives.
        showProgressWithTimeout(getString(R.string.produce_processing), true, false);
        boolean autoTransOn = !isAttention;
        PsModuleController.getInstance().setChatAutoTranslate(pubAccId, 2, autoTransOn, "",
                PsDataCache.isFollowSystem(pubAccId));
    }

    /**
     * 打开二维码界面。
     */
    private void openQrCode()
    {
        if (null != pubAccount)
        {
            Intent intent = new Intent(context, PubAccQRCodeActivity.class);
            intent.putExtra("PUBACC", pubAccount);
            startActivity(intent);
        }
    }

    /**
     * 进行公众号消息免打扰设置.
     */
    private void toggleMsgNotice()
    {
        UcsLogger.logDebug(TAG, "Enter into configMsgNotice()... ");
        // The progress dialog is created once and reused across toggles. refreshAllNotifyUi
        // dismisses it when a mute-refresh message or a ChatSettingEvent arrives.
        if (null == msgNoticeDialog)
        {
            msgNoticeDialog = new ProgressDialog(this);
            msgNoticeDialog.setMessage(getString(R.string.produce_processing));
            msgNoticeDialog.setCancelable(true);
        }
        msgNoticeDialog.show();
        // isSpecialUri is read as "mute is on", the same test refreshMsgNoticeUi2 uses for the
        // checked icon. So a muted account gets cancelPubMute and an unmuted one gets setPubMute.
        if (PsDataCache.isSpecialUri(pubAccId))
        {
            PsModuleController.getInstance().cancelPubMute(pubAccId);
        }
        else
        {
            PsModuleController.getInstance().setPubMute(pubAccId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatSettingUpadate(ChatSettingEvent event)
    {
        UcsLogger.logInfo(TAG, "ChatSettingEvent:" + event);
        refreshAllNotifyUi();
        refreshChatBoxState();
        if (event == null || !event.flag)
        {
            return;
        }
        if (!event.isSuccess())
        {
            showTranslateError(event.extra);
        }
        // 刷新自动翻译开关
        handleRequestTimeout();
        // 关闭进度弹窗
        dismissProgress(false);
    }

    /**
     * Recomputes inChatBox from MessageHelper's session id list and sets the chat box check icon.
     * A null list counts as not in the chat box.
     */
    public void refreshChatBoxState()
    {
        List<String> list = MessageHelper.getSessionIds();
        if (list != null && list.contains(pubAccId))
        {
            inChatBox = true;
        }
        else
        {
            inChatBox = false;
        }
        if (inChatBox)
        {
            chatBoxText.setCompoundDrawables(null, null, checkEnableIcon, null);
        }
        else
        {
            chatBoxText.setCompoundDrawables(null, null, checkDisableIcon, null);
        }
    }

    private void showTranslateError(int reason)
    {
        // Starts with the open-failure text and switches to the close-failure text when the cached
        // session has autoTrans equal to 1. The reason code is formatted into either string.
        AutoTransSession transSession = PsDataCache.getAutoTransSession(pubAccId);
        String content = String.format(getString(R.string.str_translate_open_auto_error), reason);
        if (transSession != null && transSession.autoTrans == 1)
            content = String.format(getString(R.string.str_translate_close_auto_error), reason);
        ToastUtil.postShortToast(content);
    }

    /**
     * 刷新所有免打扰UI
     */
    private void refreshAllNotifyUi()
    {
        // Called from the handler and from ChatSettingEvent, so it first closes any mute progress
        // dialog still showing before redrawing both check icons.
        if (msgNoticeDialog != null && msgNoticeDialog.isShowing())
        {
            msgNoticeDialog.dismiss();
        }
        refreshMsgNoticeUi2();
        refreshChatBoxUi2();

    }

    /**
     * 刷新UI显示为当前的免打扰配置
     */
    private void refreshMsgNoticeUi2()
    {
        if (PsDataCache.isSpecialUri(pubAccId))
        {
            UcsLogger.logDebug(TAG, "refreshMsgNoticeUi() current nodisturb is on");
            msgNoticeText.setCompoundDrawables(null, null, checkEnableIcon, null);
        }
        else
        {
            UcsLogger.logDebug(TAG, "refreshMsgNoticeUi() current nodisturb is off");
            msgNoticeText.setCompoundDrawables(null, null, checkDisableIcon, null);
        }

    }

    /**
     * Redraws only the chat box icon and leaves inChatBox unchanged. A click right after this
     * still depends on the last refreshChatBoxState call.
     */
    private void refreshChatBoxUi2()
    {
        List<String> list = MessageHelper.getSessionIds();
        if (list.contains(pubAccId))
        {
            UcsLogger.logDebug(TAG, "refreshChatBoxUi() current nodisturb is on");
            chatBoxText.setCompoundDrawables(null, null, checkEnableIcon, null);
        }
        else
        {
            UcsLogger.logDebug(TAG, "refreshMsgNoticeUi() current nodisturb is off");
            chatBoxText.setCompoundDrawables(null, null, checkDisableIcon, null);
        }

    }

    // 查看历史记录页面。
    /**
     * 进入查看聊天记录选项界面。
     */
    private void openMsgHistory()
    {

        // Passes the account's uri and name, plus a label string as "jumpFrom", to
        // PubAccMsgHisActivity.
        if (null != pubAccount)
        {
            Intent intentMessage = new Intent(context, PubAccMsgHisActivity.class);
            intentMessage.putExtra("PUB_ACC_ID", pubAccount.uri);
            intentMessage.putExtra("pubAccName", pubAccount.name);
            intentMessage.putExtra("jumpFrom", context.getString(R.string.str_back));// 跳转自返回
            startActivity(intentMessage);
        }
    }

    /**
     * 以公众号router到公众号发送消息界面。
     */
    private void openPubAccMsg()
    {
        if (pubAccount != null)
        {
            MessageHelper.startPubAccMsgActivity(context, pubAccount.uri, false);
        }
    }

    /**
     * 进行关注操作。
     */
    private void attention()
    {
        if (pubAccount != null)
        {
            // Success or failure arrives as a PubAccountTypeEvent in dealAddOnePubAccountResult.
            // If neither arrives within 60 seconds, the queued 100401 message reports code 999.
            UcsLogger.logInfo(TAG, "attention request public account id[" + pubAccount.uri + "]");
            progressDialog.setMessage(getString(R.string.str_adding));
            progressDialog.show();
            PsModuleController.getInstance().addOnePubAccount2(pubAccount.uri);
            sendTimeoutMessage(100401);
        }
    }

    /**
     * 加关注请求的结果处理。
     *
     * @param pPubAccount 新关注的对象。
     * @param iReturnCode 请求结果码。
     */
    private void onAttentionResult(int iReturnCode, PubAccount pPubAccount)
    {
        UcsLogger.logDebug(TAG, "attentionDeal iReturnCode[" + iReturnCode + "] pubAccount[" + pPubAccount + "]");
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        // Only code 200 counts as success: it opens the message screen for pubAccId and closes
        // this one. Any other code, including the 999 timeout, shows the failure toast with that
        // code. The pending timeout is removed on both paths.
        if (iReturnCode == 200)
        {
            Toast.makeText(context, getString(R.string.str_pubacc_attention_success), Toast.LENGTH_SHORT).show();
            MessageHelper.startPubAccMsgActivity(context, pubAccId, false);
            finish();
        }
        else
        {
            Toast.makeText(context, getString(R.string.str_pubacc_attention_failed, iReturnCode), Toast.LENGTH_SHORT)
                    .show();
        }
        removeTimeoutMessage(100401);
    }

    /*
     * 取消关注。
     */
    private void cancelAttention()
    {
        if (pubAccount != null)
        {
            UcsLogger.logInfo(TAG, "cancel request attention public account id[" + pubAccId + "]");
            progressDialog.setMessage(getString(R.string.str_delete_wait_friend));
            progressDialog.show();
            // Also cancels mute when the account is muted, so the setting does not remain after
            // unfollowing. The 100402 timeout is armed the same way as for following.
            PsModuleController.getInstance().deleteOnePubAccount2(pubAccId);
            // 取消关注时同时取消该公众号的免打扰设置
            if (PsDataCache.isSpecialUri(pubAccId))
            {
                PsModuleController.getInstance().cancelPubMute(pubAccId);
            }
            sendTimeoutMessage(100402);
        }
    }

    /**
     * 取消关注的结果处理。
     *
     * @param iReturnCode
     * @param pPubAccId
     */
    private void onCancelAttentionResult(int iReturnCode, String pPubAccId)
    {
        UcsLogger.logDebug(TAG, "cancelAttentionDeal iReturnCode[" + iReturnCode + "] pPubAccId[" + pPubAccId + "]");
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        if (iReturnCode == 200)
        {
            // On code 200 the activity finishes with result code 1. Other codes, 999 from the
            // timeout among them, show a toast with the code and keep the screen open.
            setResult(1);
            finish();
        }
        else
        {
            Toast.makeText(context, getString(R.string.str_pubacc_cancel_attention_failed, iReturnCode),
                    Toast.LENGTH_SHORT).show();
        }
        removeTimeoutMessage(100402);
    }

    /**
     * 处理响应的加关注请求结果事件。
     *
     * @param pPubAccountTypeEvent 加关注请求结果事件。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealAddOnePubAccountResult(PubAccountTypeEvent pPubAccountTypeEvent)
    {
        if (pPubAccountTypeEvent == null)
        {
            return;
        }

        PubAccount pubAccount = pPubAccountTypeEvent.getPubAccount();
        if (pubAccount == null)
        {
            return;
        }
        // Results for other accounts are ignored. The event's type is passed on as the result
        // code, so type 200 means a successful follow.
        if (!pubAccount.uri.equals(pubAccId))
        {
            return;
        }

        onAttentionResult(pPubAccountTypeEvent.getType(), pPubAccountTypeEvent.getPubAccount());

    }

    /**
     * 处理响应的取消加关注请求结果事件。
     *
     * @param pPubAccDeleteEvent 取消加关注请求结果事件。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealDeleteOnePubAccountResult(PubAccDeleteEvent pPubAccDeleteEvent)
    {
        if (pPubAccDeleteEvent == null)
        {
            return;
        }
        // This local shadows the field, so the comparison below uses this.pubAccId to accept only
        // results for the shown account.
        String pubAccId = pPubAccDeleteEvent.getPubAccId();
        if (pubAccId == null)
        {
            return;
        }
        if (!pubAccId.equals(this.pubAccId))
        {
            return;
        }

        onCancelAttentionResult(pPubAccDeleteEvent.getResultCode(), pubAccId);
    }

    /**
     * 接收到转发名片消息.
     *
     * @param pChoseEvent 事件.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealChoseContactEvent(ChoseResultEvent pChoseEvent)
    {
        UcsLogger.logDebug(TAG, "dealChoseContactEvent event:" + pChoseEvent);
        if (pChoseEvent == null)
        {
            return;
        }
        // Type 105 is the value this screen passes to MessageHelper.forwardToContact when sharing
        // the card, so only those selections open the forward dialog.
        if (pChoseEvent.getType() == 105)
        {
            // 转发公众号名片.
            showForwardDialog(pChoseEvent.getData(), pChoseEvent.getUriNames());
        }
    }

    /**
     * 转发对话框.
     *
     * @param pChoseUri 选择的要转发出去的Uri
     * @param pChoseNames 选择的Uri对应的名称.
     */
    private void showForwardDialog(String pChoseUri, final Map<String, String> pChoseNames)
    {
        UcsLogger.logInfo(TAG, "showForwardSubmitDialog ");
        // show() is called before window.setContentView so the custom layout replaces the
        // AlertDialog's own content. Clearing FLAG_ALT_FOCUSABLE_IM lets the message EditText
        // bring up the soft keyboard.
        forwardDialog = new AlertDialog.Builder(this, R.style.DialogTransparent).create();
        Window window = forwardDialog.getWindow();
        forwardDialog.show();
        forwardDialog.setCancelable(false);
        window.setContentView(R.layout.dlg_forward_submit);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        RelativeLayout oneNameLayout = (RelativeLayout)window.findViewById(R.id.rl_one_header);
        HorizontalScrollView moreNameLayout = (HorizontalScrollView)window.findViewById(R.id.rl_more_header);
        TextView forwardTitle = (TextView)window.findViewById(R.id.tv_title);
        LinearLayout nameLayout = (LinearLayout)window.findViewById(R.id.ll_header_list);
        ImageView singleAvatarView = (ImageView)window.findViewById(R.id.iv_header);
        TextView nameView = (TextView)window.findViewById(R.id.tv_name);

        TextView forwardTxt = (TextView)window.findViewById(R.id.tv_forward_txt);

        final EditText leaveMessage = (EditText)window.findViewById(R.id.et_forward_leave_message);

        leaveMessage.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        TextView cancel = (TextView)window.findViewById(R.id.btn_cancel);
        TextView ok = (TextView)window.findViewById(R.id.btn_ok);

        // Only the map's keys are used as recipient uris; the names are looked up from the same
        // map. One recipient gets an avatar with a name, and two or more get a row of avatars.
        List<String> uriList = new ArrayList<String>();
        // 获取列表Key键的集合并添加到一个列表数组
        for (Map.Entry<String, String> entry : pChoseNames.entrySet())
        {
            uriList.add(entry.getKey());
        }

        if (uriList.size() == 1)
        {
            oneNameLayout.setVisibility(View.VISIBLE);
            moreNameLayout.setVisibility(View.GONE);
            String uri = uriList.get(0);
            PortraitUtil.fillIcenterPortrait(context, uri, singleAvatarView);
            nameView.setText(pChoseNames.get(uri));
            forwardTitle.setText(R.string.str_send_to);
        }
        else
        {
            forwardTitle.setText(R.string.str_send_to_more);
            oneNameLayout.setVisibility(View.GONE);
            moreNameLayout.setVisibility(View.VISIBLE);
            nameLayout.removeAllViews();
            // One LayoutParams object is shared by every avatar in the row, each capped at 40 in
            // both directions.
            LinearLayout.LayoutParams param = createItemLayoutParams();
            param.rightMargin = 5;
            for (String uri : uriList)
            {
                ImageView imageview = new ImageView(getApplicationContext());
                imageview.setLayoutParams(param);
                imageview.setMaxHeight(40);
                imageview.setMaxWidth(40);
                PortraitUtil.fillIcenterPortrait(context, uri, imageview);
                nameLayout.addView(imageview);
            }
        }
        forwardTxt.append(context.getString(R.string.pubacc_card_msg));

        cancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                forwardDialog.dismiss();
                // Cancelling also clears MessageHelper's pending forward messages, so nothing from
                // this selection is sent later.
                MessageHelper.clearForwardMessages();
            }
        });

        ok.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                forwardDialog.dismiss();
                // An empty note sends the card alone with a null message. Otherwise the text goes
                // as an extra ImMessage with a fresh unique id, sent to every chosen uri together
                // with the card.
                String messageContent = leaveMessage.getText().toString();
                ImMessage msg = new ImMessage();
                if (!TextUtils.isEmpty(messageContent))
                {
                    msg.messageType = 0;
                    msg.sdkMsgType = 1;
                    msg.content = messageContent;
                    msg.messageId = StringUtils.getUniqueStrId();
                }
                else
                {
                    msg = null;
                }
                MessageHelper.sendPubAccCardMsg(pubAccId, pubAccount, pChoseNames, msg);
            }
        });
    }

    /**
     * 创建LinearLayout.LayoutParams
     */
    private LinearLayout.LayoutParams createItemLayoutParams()
    {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 转发消息完成事件.
     *
     * @param pForwardMsgFinishedEvent 转发消息完成事件.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealForwardMsgFinishedEvent(ForwardMsgFinishedEvent pForwardMsgFinishedEvent)
    {
        UcsLogger.logDebug(TAG, "dealForwardMsgFinishedEvent event:" + pForwardMsgFinishedEvent);
    }

    /**
     * 显示取消关注确认对话框。
     */
    private void showCancelAttentionDialog(String pubAccName)
    {
        UcsLogger.logInfo(TAG, "showDecisionDialog ");
        // Same show-then-setContentView pattern as the forward dialog, reusing the dlg_unlogin
        // layout with its own texts. Only the confirm button goes on to cancelAttention.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dlg_unlogin);

        TextView tvNotify = (TextView)window.findViewById(R.id.tv_dlg_unlogin);
        TextView okView = (TextView)window.findViewById(R.id.btn_commit);
        TextView cancelView = (TextView)window.findViewById(R.id.btn_cancel);
        tvNotify.setText(getString(R.string.str_pubacc_cancel_attention_tips, pubAccName));
        okView.setText(getString(R.string.str_pubacc_not_attention));
        cancelView.setText(getString(R.string.cancel));

        okView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                cancelAttention();
            }
        });

        cancelView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * 注册消息通知接收器
     */
    private void registerHandler()
    {
        UcsLogger.logDebug(TAG, "DetailsHandler registerHandler");
        detailsHandler = new DetailsHandler(this);
        // EventBus registration is what delivers every @Subscribe method in this class. The
        // handler is registered under TAG, which unregisterHandler uses to remove it again.
        EventBus.getDefault().register(this);
        ImUiCallbackInterfaceImpl.registerHandler(TAG, detailsHandler);
    }

    /**
     * 解注册应答，与registerHandler对应，在onDestroy中调用。
     */
    private void unregisterHandler()
    {
        UcsLogger.logDebug(TAG, "DetailsHandler unRegisterHandler");
        // Must run once for each registerHandler call. EventBus unregister on an object that is
        // not registered fails, so the two calls have to stay paired.
        ImUiCallbackInterfaceImpl.unregisterHandler(TAG);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示清空聊天记录确认对话框。
     */
    private void showClearDialog()
    {
        UcsLogger.logInfo(TAG, "showClearDialog ");
        final Dialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dlg_unlogin);

        TextView tvNotify = (TextView)window.findViewById(R.id.tv_dlg_unlogin);
        TextView okView = (TextView)window.findViewById(R.id.btn_commit);
        TextView cancelView = (TextView)window.findViewById(R.id.btn_cancel);
        tvNotify.setText(getString(R.string.str_pubacc_clear_pubmsg_tips));
        okView.setText(getString(R.string.ok));
        cancelView.setText(getString(R.string.cancel));

        okView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // The clear runs only when an account object is loaded. The delete requests use
                // pubAccId and the account's display name.
                if (pubAccount != null)
                {
                    // 清空log、
                    String strMsgId = StringUtils.getUniqueStrId();
                    try
                    {
                        // Both calls share one message id. If either throws, the result, the
                        // clear-all event and the toast below are skipped.
                        MonitorManager.getInstance().deleteMsg(strMsgId,
                                "2", pubAccId, "", pubAccount.name, 0,
                                "");
                        MsgManager.getInstance().delAllMsg(strMsgId, pubAccId);
                    }
                    catch (SdkException e)
                    {
                        e.printStackTrace();
                        return;
                    }

                    // Result code 2 tells the caller that messages were cleared. The clear-all
                    // DeleteMsgEvent lets other screens showing this conversation drop their
                    // messages.
                    setResult(2);
                    DeleteMsgEvent deleteMsgEvent = new DeleteMsgEvent(pubAccId, null);
                    deleteMsgEvent.setClearAll(true);
                    EventBus.getDefault().post(deleteMsgEvent);

                    Toast.makeText(PubAccDetailsActivity.this, R.string.str_friends_clear_finish, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        cancelView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * 点击标题栏菜单按钮时弹出的菜单对话框.
     */
    private void showPubMenuDialog(PubAccount pubAccount)
    {
        if (null == pubAccount)
        {
            UcsLogger.logDebug(TAG, "showPubMenuDialog pubAccount is null,so return !");
            return;
        }
        UcsLogger.logInfo(TAG, "showPubMenuDialog ");
        // Full-width dialog anchored to the bottom. Its items call this activity's onClick, where
        // each branch dismisses menuDialog before acting.
        menuDialog = new AlertDialog.Builder(this, R.style.DialogTransparent).create();
        Window window = menuDialog.getWindow();
        menuDialog.show();
        window.setContentView(R.layout.dlg_pubacc_menu);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        TextView clearMsgButton = (TextView)window.findViewById(R.id.btn_clear_msg_log);
        TextView shareCardButton = (TextView)window.findViewById(R.id.btn_share_pub_card);
        TextView defriendingButton = (TextView)window.findViewById(R.id.btn_defriending);
        TextView cancel = (TextView)window.findViewById(R.id.btn_pub_cancel);
        clearMsgButton.setOnClickListener(this);
        shareCardButton.setOnClickListener(this);
        defriendingButton.setOnClickListener(this);
        cancel.setOnClickListener(this);

        LinearLayout shareLayout = (LinearLayout)window.findViewById(R.id.ll_share_pub_card);
        LinearLayout defriendingLayout = (LinearLayout)window.findViewById(R.id.ll_defriending);
        UcsLogger.logDebug(TAG, "pubAccount.isPrivate()" + pubAccount.isPrivate());
        // Private accounts get only unfollow. Public accounts get share and unfollow when card
        // sharing is enabled or the account is full-attention, and neither otherwise, leaving only
        // clear and cancel.
        if (pubAccount.isPrivate())
        {
            shareLayout.setVisibility(View.GONE);
            defriendingLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            if (AppConfig2.isPubAccCardShareEnabled() || pubAccount.isFullAttention())
            {
                shareLayout.setVisibility(View.VISIBLE);
                defriendingLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                shareLayout.setVisibility(View.GONE);
                defriendingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 超时处理.
     */
    private void sendTimeoutMessage(int pRequestType)
    {
        if (null != detailsHandler)
        {
            // Dropping any earlier message of the same code first keeps a single pending timeout
            // per request type. For example, tapping follow twice restarts the 60-second wait
            // rather than queuing two 999 results.
            detailsHandler.removeMessages(pRequestType);
            Message msg = Message.obtain();
            msg.what = pRequestType;
            msg.arg1 = 999;
            detailsHandler.sendMessageDelayed(msg, 60 * 1000);
        }
    }

    /**
     * 移除请求超时消息。
     *
     * @param timeoutType 超时类型。
     */
    private void removeTimeoutMessage(int timeoutType)
    {
        if (detailsHandler != null)
        {
            // Called from both result methods, so the first real result cancels the timeout. When
            // the timeout itself ran, its message is already gone and nothing is removed.
            detailsHandler.removeMessages(timeoutType);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealChatBoxResult(MsgBoxMattersNotifyPara para)
    {
        UcsLogger.logInfo(TAG, "dealChatBoxResult: " + para);
        // 清除弹框
        dismissProgressAndTimeout();
        if (!para.success)
        {
            if (para.notifyType == 1)
            {
                ToastUtil.showShortToast(context, context.getString(R.string.chatbox_move_fail, para.resultCode));
            }
            else if (para.notifyType == 2)
            {
                ToastUtil.showShortToast(context, context.getString(R.string.chatbox_remove_fail, para.resultCode));
            }
            return;
        }
        if (para.notifyType == 1
                || para.notifyType == 2)
        {
            // On success the session id list is replaced by the keys of the returned box's
            // chatList, and refreshChatBoxState recomputes inChatBox and the icon from it.
            List<String> lists = new ArrayList<>();
            for (String key : para.msgBox.chatList.keySet())
            {
                lists.add(key);
            }
            MessageHelper.setSessionIds(lists);
            refreshChatBoxState();
        }

    }
}
