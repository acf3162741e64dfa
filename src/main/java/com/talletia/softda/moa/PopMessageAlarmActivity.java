/*
 * refresh rebuilds the shared sessions list from either the intent's extras or MessageHelper. It
 * runs on create, on a new intent, and on any message the registered handler receives. An empty
 * result closes the screen. The adapter holds the same list object, so clearing and refilling it
 * followed by notifyDataSetChanged updates the rows. The handler is registered under HANDLER_TAG
 * in onCreate and removed in onDestroy.
 */
package com.talletia.softda.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.moa.adapter.ChatListItemAdapter;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.model.MessageInfo;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown over the lock screen when a message arrives while the phone is locked
 * (MainService.startPopMsgActivity): the sessions with new messages, or one work notification
 * given by the intent. Tapping a session opens its chat; the close button dismisses it.
 */
public class PopMessageAlarmActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    public static final String HANDLER_TAG = "PopMessageAlarmActivity";
    private static final String TAG = "PopMessageAlarmActivity";
    /**
     * Session type of a work notification.
     */
    private static final int WORK_NOTIFY_TYPE = 4;

    private final List<SessionSnapShot> sessions = new ArrayList<>();
    private ChatListItemAdapter adapter;
    private TextView titleText;

    /**
     * Any message broadcast through MainService (new messages, reads) refreshes the list.
     */
    private final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The message content is ignored. getIntent() is re-read, so a work-notification
            // intent keeps showing its single row instead of the session list.
            refresh(getIntent());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Lets the window show over the keyguard, wake the screen and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pop_message_alarm);
        titleText = (TextView) findViewById(R.id.tv_pop_title);
        ListView listView = (ListView) findViewById(R.id.lv_pop_msg);
        // true shows unread counts and null means no highlighted keywords. The adapter is given
        // this activity's own list.
        adapter = new ChatListItemAdapter(this, sessions, true, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.btn_pop_close).setOnClickListener(this);
        MainService.registerHandler(HANDLER_TAG, handler);
        refresh(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Stored so that later handler-driven refreshes use the newest intent.
        setIntent(intent);
        refresh(intent);
    }

    private void refresh(Intent intent)
    {
        sessions.clear();
        // A missing "ChatType" reads as -1 and takes the session-list branch.
        if (intent != null && intent.getIntExtra("ChatType", -1) == WORK_NOTIFY_TYPE)
        {
            // A work notification: one row built from the extras.
            SessionSnapShot work = new SessionSnapShot();
            work.sessionUri = intent.getStringExtra("DialogueURI");
            work.sessionType = WORK_NOTIFY_TYPE;
            work.content = intent.getStringExtra("MsgContent");
            // A missing count defaults to 1, and a missing time defaults to the current time.
            work.unReadCount = intent.getIntExtra("SessionCount", 1);
            work.setShowTime(intent.getLongExtra("MsgTime", System.currentTimeMillis()));
            work.displayName = getString(R.string.str_pop_work_notify);
            sessions.add(work);
        }
        else
        {
            List<SessionSnapShot> pops = MessageHelper.getPopSessionSnapShotList();
            if (pops != null)
            {
                sessions.addAll(pops);
            }
        }
        UcsLogger.logDebug(TAG, "refresh sessions.size=" + sessions.size());
        if (sessions.isEmpty())
        {
            finish();
            return;
        }
        // The title's time comes from the first session only.
        titleText.setText(getString(R.string.str_pop_new_message) + " "
                + DateFormatUtil.formatDateLabel(sessions.get(0).getShowTime()));
        adapter.setSessions(sessions);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A position past the list, for example after a refresh shrank it, is ignored.
        if (position >= sessions.size())
        {
            return;
        }
        SessionSnapShot snapShot = sessions.get(position);
        String title = snapShot.getSessionName(this);
        // An empty session name falls back to the stored display name.
        if (TextUtils.isEmpty(title))
        {
            title = snapShot.displayName;
        }
        MessageHelper.startChatActivity(this, new MessageInfo(snapShot.sessionUri, snapShot.sessionType, title));
        finish();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_pop_close)
        {
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregistered first so no more refreshes are queued, then any pending ones are dropped.
        MainService.unregisterHandler(HANDLER_TAG);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
