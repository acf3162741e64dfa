package com.talletia.softda.modules.message.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.moa.ChatSettingActivity;
import com.talletia.softda.moa.GroupChatSettingActivity;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.DidEnterChatRoomEvent;
import com.talletia.softda.modules.message.event.FinishedActivityEvent;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.modules.message.event.ReEditEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen of one single, group or device chat: the chat's messages, oldest first, and an
 * input box that sends text. Opened with the chat uri ("DialogueURI"), its type ("ChatType": 0
 * single, 1 group, 6 device) and its name ("displayName"); "isJumpToMain" (a notification of
 * several chats) opens the home screen instead. Other parts reach it by MainService's handler
 * tags TAG and HANDLER_TAG (a message refreshes the list) and by FinishedActivityEvent.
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
    private MessageAdapter adapter;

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
        findViewById(R.id.btn_chat_send).setOnClickListener(this);
        findViewById(R.id.iv_chat_back).setOnClickListener(this);
        findViewById(R.id.iv_chat_setting).setOnClickListener(this);
        titleView.setText(chatName);
        adapter = new MessageAdapter(this);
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
            MessageHelper.sendTextMessage(chatTag, chatUri, text, false, false, 0, chatType, 0);
            MessageHelper.clearDraft(chatUri);
            inputView.setText("");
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
                // checkMessage updates a message already shown; a new one is added.
                if (!presenter.checkMessage(event.getEventType(), message))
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

    /** One row per message: the sender's name and the text shown for it. */
    private class MessageAdapter extends BaseAdapter
    {
        private final Context context;

        MessageAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return shownMessages.size();
        }

        @Override
        public ImMessage getItem(int position)
        {
            return shownMessages.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView != null ? convertView
                    : View.inflate(context, R.layout.item_chat_message, null);
            ImMessage message = getItem(position);
            TextView sender = view.findViewById(R.id.tv_chat_message_sender);
            TextView content = view.findViewById(R.id.tv_chat_message_content);
            sender.setText(message.type == ImMessage.SEND ? getString(R.string.softda_msg_me)
                    : (TextUtils.isEmpty(message.sendName) ? message.senderUri : message.sendName));
            content.setText(TextUtils.isEmpty(message.contentForShow) ? message.content : message.contentForShow);
            return view;
        }
    }
}
