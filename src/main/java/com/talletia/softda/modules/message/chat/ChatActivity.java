package com.talletia.softda.modules.message.chat;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.chat.DialogueMessageAdapter;
import com.talletia.softda.filetransport.bean.FileInfoBean;
import com.talletia.softda.filetransport.view.FilePreviewActivity;
import com.talletia.softda.filetransport.view.SelectLocalFileActivity;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.moa.ChatSettingActivity;
import com.talletia.softda.moa.GroupChatSettingActivity;
import com.talletia.softda.moa.NewImageViewActivity;
import com.talletia.softda.sdk_ucsp.view.ChooseConfTypeActivity;
import com.talletia.softda.moa.SelectImagesActivity;
import com.talletia.softda.moa.model.ImageViewModel;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.chat.listener.ChatItemClickListener;
import com.talletia.softda.modules.message.chat.listener.ChatItemTouchListener;
import com.talletia.softda.modules.message.event.ConvertViewItemOnclickEvent;
import com.talletia.softda.modules.message.event.DidEnterChatRoomEvent;
import com.talletia.softda.modules.message.event.FinishedActivityEvent;
import com.talletia.softda.modules.message.event.MsgOnLongClickEvent;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.modules.message.event.ReEditEvent;
import com.talletia.softda.modules.message.event.ReReceiveMsgEvent;
import com.talletia.softda.modules.message.event.ReSendMsgEvent;
import com.talletia.softda.modules.message.event.SessionInfoUpdateEvent;
import com.talletia.softda.modules.message.event.ViewPictureEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.DownLoadMessageAttachInfo;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.takepicturecamera.TakePictureActivity;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The chat screen of one single, group or device chat: the chat's messages, oldest first, drawn by
 * DialogueMessageAdapter, an input box that sends text and entries that send pictures (picked or
 * taken) and files. A row's picture opens full screen, its file in the file preview; a long press
 * offers to delete the message. Opened with the chat uri ("DialogueURI"), its type ("ChatType": 0
 * single, 1 group, 6 device) and its name ("displayName"); "isJumpToMain" (a notification of
 * several chats) opens the home screen instead. Other parts reach it by MainService's handler
 * tags TAG and HANDLER_TAG (a message refreshes the list) and by FinishedActivityEvent.
 * Texts and pictures go as burn after reading while its box is checked.
 */
public class ChatActivity extends UcsActivity implements ChatContract.ChatView, View.OnClickListener
{
    public static final String TAG = "ChatActivity";
    public static final String HANDLER_TAG = "ChatActivityHandler";

    public static final String EXTRA_URI = "DialogueURI";
    public static final String EXTRA_CHAT_TYPE = "ChatType";
    public static final String EXTRA_NAME = "displayName";
    public static final String EXTRA_MSG_ROW_ID = "msgRowId";
    /** Messages asked for when the chat opens. */
    private static final int PAGE_SIZE = 20;
    /** Requests of the input panel's entries, as their screens answer them. */
    private static final int REQUEST_PICTURE = 2;
    private static final int REQUEST_CAMERA = 7;
    private static final int REQUEST_FILE = 8;
    /** What ChatItemClickListener posts for a tap on a file row. */
    private static final int CLICK_FILE = 160617;

    /** The group data a group chat is opened with ("groupBundle"); null otherwise. */

    public Bundle bundleArgs;

    private final ChatContract.ChatPresenter presenter = new ChatMessagePresenter();
    private final List<ImMessage> shownMessages = new ArrayList<>();
    private String chatUri;
    private String chatName;
    private int chatType;
    private String chatTag;

    private TextView titleView;
    private ListView listView;
    private EditText inputView;
    private ProgressBar loadingView;
    /** Burn after reading: texts and pictures sent while it is checked, shown when the app's settings offer it. */
    private CheckBox snapChatView;
    private DialogueMessageAdapter adapter;

    private final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            refreshMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        if (getIntent().getBooleanExtra("isJumpToMain", false))
        {
            // A notification of several chats goes to the session list on the home screen.
            ARouter.getInstance().build("/main/home").navigation(this);
            finish();
            return;
        }
        chatUri = getIntent().getStringExtra(EXTRA_URI);
        chatType = getIntent().getIntExtra(EXTRA_CHAT_TYPE, ImMessage.getChatType(chatUri));
        chatName = getIntent().getStringExtra(EXTRA_NAME);
        if (TextUtils.isEmpty(chatName))
        {
            chatName = MessageHelper.getSessionDisplayName(chatType, chatUri);
        }
        chatTag = StringUtils.getUniqueStrId();
        UcsLogger.logInfo(TAG, "onCreate chatUri=" + chatUri + " chatType=" + chatType);

        setContentView(R.layout.activity_chat);
        titleView = findViewById(R.id.tv_chat_name);
        listView = findViewById(R.id.lv_chat_messages);
        inputView = findViewById(R.id.et_chat_input);
        loadingView = findViewById(R.id.pb_chat_loading);
        snapChatView = findViewById(R.id.cb_chat_snap_chat);
        snapChatView.setVisibility("1".equals(AppConfig2.getSnapChatType()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_chat_send).setOnClickListener(this);
        findViewById(R.id.iv_chat_back).setOnClickListener(this);
        findViewById(R.id.iv_chat_setting).setOnClickListener(this);
        findViewById(R.id.tv_chat_picture).setOnClickListener(this);
        findViewById(R.id.tv_chat_camera).setOnClickListener(this);
        findViewById(R.id.tv_chat_file).setOnClickListener(this);
        findViewById(R.id.tv_chat_call).setOnClickListener(this);
        titleView.setText(chatName);
        // The rows' events carry the chat uri as their session; the click listener posts a file
        // row's tap under it too.
        ChatItemClickListener clickListener = new ChatItemClickListener(chatUri, () -> true);
        clickListener.setSessionUri(chatUri);
        clickListener.setSessionName(chatName);
        clickListener.setUserUri(MainService.getUserUri());
        adapter = new DialogueMessageAdapter(this, shownMessages, handler, chatUri, chatType, chatUri, clickListener);
        adapter.setActionCallback(new ChatItemTouchListener(this, chatType, chatUri, chatTag));
        listView.setAdapter(adapter);

        MainService.registerHandler(TAG, handler);
        MainService.registerHandler(HANDLER_TAG, handler);
        EventBus.getDefault().register(this);
        presenter.attachView(this);
        if (!TextUtils.isEmpty(chatUri))
        {
            showLoading();
            // Entering the chat room asks the SDK for its messages (they arrive as
            // DidEnterChatRoomEvent); the presenter's timer then reports what was read.
            SessionSnapShot snapShot = MessageHelper.getSnapShot(chatUri);
            int unread = snapShot == null ? 0 : snapShot.getShowUnreadNum();
            presenter.sendCardMessage(StringUtils.getUniqueStrId(), unread, chatUri, chatName, chatType, PAGE_SIZE);
            presenter.loadMessages(chatUri);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MessageHelper.setCurrentChatUri(chatUri);
        presenter.onResume();
        refreshMessages();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MessageHelper.setCurrentChatUri("");
        presenter.onPause();
        if (inputView != null && chatUri != null)
        {
            MessageHelper.saveDraft(inputView.getText().toString(), chatUri, chatType);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        MainService.unregisterHandler(TAG);
        MainService.unregisterHandler(HANDLER_TAG);
        presenter.refresh();
        presenter.onFinish();
        if (!TextUtils.isEmpty(chatUri))
        {
            try
            {
                MsgManager.getInstance().didLeaveChatRoom(StringUtils.getUniqueStrId(), chatUri);
            }
            catch (SdkException e)
            {
                UcsLogger.logError(TAG, "didLeaveChatRoom " + e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_chat_send)
        {
            String text = inputView.getText().toString();
            if (TextUtils.isEmpty(text.trim()))
            {
                return;
            }
            MessageHelper.sendTextMessage(chatTag, chatUri, text, snapChatView.isChecked(), false, 0, chatType, 0);
            MessageHelper.clearDraft(chatUri);
            inputView.setText("");
        }
        else if (id == R.id.tv_chat_picture)
        {
            Intent intent = new Intent(this, SelectImagesActivity.class);
            intent.putExtra("chatType", chatType);
            startActivityForResult(intent, REQUEST_PICTURE);
        }
        else if (id == R.id.tv_chat_camera)
        {
            startActivityForResult(new Intent(this, TakePictureActivity.class), REQUEST_CAMERA);
        }
        else if (id == R.id.tv_chat_file)
        {
            Intent intent = new Intent(this, SelectLocalFileActivity.class);
            intent.putExtra(EXTRA_CHAT_TYPE, chatType);
            startActivityForResult(intent, REQUEST_FILE);
        }
        else if (id == R.id.tv_chat_call)
        {
            // the call chooser (audio or video) for this chat, as it reads its room and type
            Intent intent = new Intent(this, ChooseConfTypeActivity.class);
            intent.putExtra("key_chat_room_uri", chatUri);
            intent.putExtra("key_chat_type", chatType);
            startActivity(intent);
        }
        else if (id == R.id.iv_chat_back)
        {
            finish();
        }
        else if (id == R.id.iv_chat_setting)
        {
            // A group chat has its own settings screen.
            Intent intent = new Intent(this, chatType == 1 ? GroupChatSettingActivity.class : ChatSettingActivity.class);
            intent.putExtra(EXTRA_URI, chatUri);
            intent.putExtra(EXTRA_NAME, chatName);
            intent.putExtra("chatType", chatType);
            intent.putExtra("MessageListSize", shownMessages.size());
            startActivity(intent);
        }
    }

    @Override
    public void showLoading()
    {
        if (loadingView != null)
        {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading()
    {
        if (loadingView != null)
        {
            loadingView.setVisibility(View.GONE);
        }
        refreshMessages();
    }

    public String getChatUri()
    {
        return chatUri;
    }

    /** Shows the presenter's messages again. */
    private void refreshMessages()
    {
        if (adapter == null)
        {
            return;
        }
        shownMessages.clear();
        List<ImMessage> messages = presenter.getMessages();
        if (messages != null)
        {
            shownMessages.addAll(messages);
        }
        adapter.notifyDataSetChanged();
        if (!shownMessages.isEmpty())
        {
            listView.setSelection(shownMessages.size() - 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgDataChange(NotifyMsgDataChangeEvent event)
    {
        if (event == null || chatUri == null || !chatUri.equals(event.getSessionUri()))
        {
            return;
        }
        List<ImMessage> datas = event.getDatas();
        if (datas != null)
        {
            for (ImMessage message : datas)
            {
                // a message already shown takes the fields the event changed (the presenter's save-or-update,
                // written canRecall); a new one is added.
                if (presenter.checkMessage(event.getEventType(), message))
                {
                    presenter.canRecall(false, event.getChangeType(), message);
                }
                else
                {
                    presenter.addMessage(message);
                }
            }
        }
        hideLoading();
    }

    /** The room's messages, as entering it answers them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterChatRoom(DidEnterChatRoomEvent event)
    {
        if (event == null || chatUri == null || !chatUri.equals(event.getSessionUri()))
        {
            return;
        }
        if (event.getDelDatas() != null)
        {
            presenter.addMessages(0, event.getDelDatas());
        }
        presenter.setAutoLoad(false);
        hideLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishedActivity(FinishedActivityEvent event)
    {
        if (event != null && (TAG.equals(event.getChatTag()) || chatTag.equals(event.getChatTag())))
        {
            finish();
        }
    }

    /** A group renamed (its settings changed): the title follows, as the session list's does. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionInfoUpdate(SessionInfoUpdateEvent event)
    {
        if (chatType == 1 && chatUri != null && chatUri.equals(event.getSessionUri()))
        {
            chatName = GroupNameUtil.getDisplayName(chatUri);
            titleView.setText(chatName);
        }
    }

    /** The text of a recalled message goes back into the input box. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReEdit(ReEditEvent event)
    {
        if (event != null && inputView != null && event.getContent() != null)
        {
            inputView.setText(event.getContent());
            inputView.setSelection(inputView.getText().length());
        }
    }

    /** What the picture, camera and file entries answer: the pictures or files to send. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
        {
            return;
        }
        if (requestCode == REQUEST_PICTURE && (resultCode == 118 || resultCode == 120))
        {
            MessageHelper.sendImageFromIntent(chatTag, data, false, chatUri, snapChatView.isChecked(), false, 0, chatType, 0);
        }
        else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK)
        {
            String path = data.getStringExtra("editBeforeImgUri");
            MessageHelper.doSendSelectedImages(chatTag, false, new String[]{path}, true, false, chatUri, snapChatView.isChecked(), false, 0, chatType, 0);
        }
        else if (requestCode == REQUEST_FILE && resultCode == RESULT_OK)
        {
            @SuppressWarnings("unchecked")
            List<FileInfoBean> files = (List<FileInfoBean>) data.getSerializableExtra(StringUtils.SELECTED_LOCAL_FILES);
            MessageHelper.sendFiles(chatTag, files, chatUri, chatType);
        }
    }

    /** A picture row opens full screen, paging through the chat's pictures. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewPicture(ViewPictureEvent event)
    {
        ImMessage message = rowOf(event.getSessionUri(), event.getPosition());
        if (message == null)
        {
            return;
        }
        File file = new File(message.filePath);
        if (!file.exists())
        {
            Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<ImMessage> pictures = new ArrayList<>();
        for (ImMessage shown : shownMessages)
        {
            if (shown.messageType == 1 || shown.messageType == 27)
            {
                pictures.add(shown);
            }
        }
        ImageViewModel.getIns().loadFutureImg(message);
        ImageViewModel.getIns().putFilesMsgs(chatUri, pictures);
        Intent intent = new Intent(this, NewImageViewActivity.class);
        intent.putExtra("ImMessage", message);
        intent.putExtra(EXTRA_URI, chatUri);
        intent.putExtra("path", message.filePath);
        intent.putExtra("size", file.length());
        intent.putExtra("ChatTag", chatTag);
        startActivity(intent);
    }

    /** A file row opens in the file preview. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRowClick(ConvertViewItemOnclickEvent event)
    {
        if (chatUri != null && chatUri.equals(event.getChatTag()) && event.getMsgType() == CLICK_FILE && event.getImMessage() != null)
        {
            FilePreviewActivity.start(this, event.getImMessage());
        }
    }

    /** A long press on a row offers its actions: delete, which the engine and the list both drop. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRowLongClick(MsgOnLongClickEvent event)
    {
        final ImMessage message = rowOf(event.getSessionUri(), event.getPosition());
        if (message == null)
        {
            return;
        }
        final AlertDialog menu = new AlertDialog.Builder(this).create();
        menu.show();
        menu.setCanceledOnTouchOutside(true);
        menu.getWindow().setContentView(R.layout.dlg_menu_msg);
        View delete = menu.getWindow().findViewById(R.id.ll_msg_del);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(v -> {
            menu.dismiss();
            presenter.deleteMessages(new HashSet<>(Collections.singleton(message.messageId)), chatUri);
            presenter.markMessagesRead(Collections.singletonList(message.messageId));
        });
    }

    /** A failed message's mark sends it again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResend(ReSendMsgEvent event)
    {
        ImMessage message = rowOf(event.getSessionUri(), event.getPosition());
        if (message == null)
        {
            return;
        }
        try
        {
            MsgManager.getInstance().resendMsg(StringUtils.getUniqueStrId(), message.messageId);
        }
        catch (SdkException e)
        {
            UcsLogger.logError(TAG, "resendMsg " + e.getMessage());
        }
    }

    /** A received message not yet fetched (a burn-after-reading one, tapped to read it) is fetched from the engine. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReReceive(ReReceiveMsgEvent event)
    {
        ImMessage message = rowOf(event.getSessionUri(), event.getPosition());
        if (message == null)
        {
            return;
        }
        DownLoadMessageAttachInfo info = new DownLoadMessageAttachInfo();
        info.reqId = StringUtils.getUniqueStrId();
        info.msgId = message.messageId;
        info.msgTime = message.sdkTime;
        info.downLoadType = 2;
        try
        {
            MsgManager.getInstance().downLoadMsgAttach(chatUri, new ArrayList<>(Collections.singletonList(info)));
        }
        catch (SdkException e)
        {
            UcsLogger.logError(TAG, "downLoadMsgAttach " + e.getMessage());
        }
    }

    /** The shown message at a row of this chat's list, or null for another chat's event. */
    private ImMessage rowOf(String sessionUri, int position)
    {
        if (chatUri == null || !chatUri.equals(sessionUri) || position < 0 || position >= shownMessages.size())
        {
            return null;
        }
        return shownMessages.get(position);
    }
}
