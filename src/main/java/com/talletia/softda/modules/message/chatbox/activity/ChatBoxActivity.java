/*
 * Shows the sessions of the current message box from ChatBoxHolder. loadSessions rebuilds the
 * shared sessions list by keeping each cached snapshot from MessageHelper whose uri is among
 * MessageHelper's session ids. It then refreshes the empty view and the adapter, which reads that
 * same list. It runs on every resume and on each session or message-change event from the
 * EventBus, to which the activity is registered from onCreate until onDestroy. Row taps open the
 * session's chat screen and the settings icon opens the box settings.
 */
package com.talletia.softda.modules.message.chatbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.chatbox.model.ChatBoxHolder;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.modules.message.event.SessionDataEvent;
import com.talletia.softda.modules.message.model.MessageInfo;
import com.talletia.softda.sdk.message.bean.MsgBox;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The message box (chat box): the sessions the user moved into it, newest first, opened from the
 * box's row of the session list. A tap opens that chat; the settings button opens the box's
 * settings (ChatBoxSettingActivity).
 */
public class ChatBoxActivity extends UcsActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private static final String TAG = "ChatBoxActivity";

    /**
     * Filled in place by loadSessions and read by the adapter and onItemClick, so every position
     * they use indexes this one list.
     */
    private final List<SessionSnapShot> sessions = new ArrayList<>();
    private SessionAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_box);
        TextView titleView = findViewById(R.id.tv_chat_box_title);
        // The current box may be null; then, or with an empty name, the title keeps the layout's
        // own text.
        MsgBox msgBox = ChatBoxHolder.getCurrentMsgBox();
        if (msgBox != null && !TextUtils.isEmpty(msgBox.boxName))
        {
            titleView.setText(msgBox.boxName);
        }
        ListView listView = findViewById(R.id.lv_chat_box_sessions);
        emptyView = findViewById(R.id.tv_chat_box_empty);
        adapter = new SessionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.iv_chat_box_back).setOnClickListener(this);
        findViewById(R.id.iv_chat_box_setting).setOnClickListener(this);
        // Subscribers run on the main thread, so each reload touches the list and the adapter on
        // the UI thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading on each resume picks up changes made while another screen was on top.
        loadSessions();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** The cached sessions whose uri is in the box. */
    private void loadSessions()
    {
        // Rebuilt from scratch each time, so a session that left the box drops out of the list.
        sessions.clear();
        List<String> ids = MessageHelper.getSessionIds();
        for (SessionSnapShot snapShot : MessageHelper.getSnapShotList())
        {
            // Order follows the snapshot list, not the ids: snapshots a, b, c with ids c, a give
            // a, c.
            if (ids.contains(snapShot.sessionUri))
            {
                sessions.add(snapShot);
            }
        }
        UcsLogger.logDebug(TAG, "loadSessions size=" + sessions.size());
        emptyView.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionData(SessionDataEvent event)
    {
        // The event's own list is ignored; the box is rebuilt from MessageHelper's cache.
        loadSessions();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgDataChange(NotifyMsgDataChangeEvent event)
    {
        loadSessions();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        SessionSnapShot snapShot = sessions.get(position);
        // Clears the unread count on the shared snapshot object itself, not a copy, before opening
        // the chat.
        snapShot.unReadCount = 0;
        // Session type 2 opens the public account screen; any other type opens an ordinary chat
        // with the uri, type and name.
        if (snapShot.sessionType == 2)
        {
            MessageHelper.startPubAccMsgActivity(this, snapShot.sessionUri, false);
        }
        else
        {
            MessageHelper.startChatActivity(this, new MessageInfo(snapShot.sessionUri, snapShot.sessionType,
                    snapShot.displayName));
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_chat_box_back)
        {
            finish();
        }
        else if (v.getId() == R.id.iv_chat_box_setting)
        {
            Intent intent = new Intent(this, ChatBoxSettingActivity.class);
            MsgBox msgBox = ChatBoxHolder.getCurrentMsgBox();
            // Without a current box the settings screen opens with no extras.
            if (msgBox != null)
            {
                intent.putExtra("UserId", msgBox.boxId);
                intent.putExtra("displayName", msgBox.boxName);
            }
            startActivity(intent);
        }
    }

    /** One row per session: its name, last message and unread count. */
    private class SessionAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return sessions.size();
        }

        @Override
        public SessionSnapShot getItem(int position)
        {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Positions serve as ids, so an id names a row only until the next reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled rows are reused, so every field below is set each time to clear the old
            // session's values.
            View view = convertView != null ? convertView
                    : View.inflate(ChatBoxActivity.this, R.layout.item_chat_box_session, null);
            SessionSnapShot snapShot = getItem(position);
            ((TextView) view.findViewById(R.id.tv_chat_box_session_name)).setText(snapShot.displayName);
            ((TextView) view.findViewById(R.id.tv_chat_box_session_content)).setText(snapShot.content);
            TextView unread = view.findViewById(R.id.tv_chat_box_session_unread);
            int count = snapShot.getShowUnreadNum();
            // The badge is hidden for a count of 0 or less.
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(count));
            return view;
        }
    }
}
