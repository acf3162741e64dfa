package com.talletia.softda.moa.pubaccount.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.softda.R;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.pubaccount.adapter.PubAccChatAdapter;
import com.talletia.softda.modules.message.event.PubAccHistoryMsgArrivedEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.XListView.XListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 公众号历史消息：the messages a public account has sent, fetched from the server page by page
 * (newest first, older ones by pulling the list down). Read only: nothing is sent from here, and
 * the messages are not stored as the account's chat.
 */
public class PubAccMsgHisActivity extends ChattingUI implements View.OnClickListener,
        XListView.IXListViewListener {
    private static final String LOG_TAG = "PubAccMsgHisActivity";

    /** The messages asked for at a time. */
    private static final int PAGE_SIZE = 20;

    /** Pull types of the history request: the newest page, or the page before a message. */
    private static final int PULL_LATEST = 0;

    private static final int PULL_OLDER = 1;

    private PubAccount pubAccount;

    private TextView titleView;

    private TextView emptyView;

    /** The request being answered; answers to older requests are dropped. */
    private String reqId = "";

    private boolean isLoading;

    private boolean isEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pubaccount_msg_history);
        chatUri = getIntent().getStringExtra("PUB_ACC_ID");
        if (TextUtils.isEmpty(chatUri)) {
            UcsLogger.logError(LOG_TAG, "onCreate no PUB_ACC_ID");
            finish();
            return;
        }
        pubAccount = PsDataCache.getPubAccount(chatUri);
        chatName = getIntent().getStringExtra("pubAccName");
        if (TextUtils.isEmpty(chatName)) {
            chatName = PsDataCache.getPubAccountDisplayName(chatUri);
        }
        initViews();
        EventBus.getDefault().register(this);
        loadHistory(PULL_LATEST, "");
    }

    private void initViews() {
        View backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        // The caller names where back leads (e.g. "Back" to the account's details).
        String jumpFrom = getIntent().getStringExtra("jumpFrom");
        if (!TextUtils.isEmpty(jumpFrom)) {
            backButton.setContentDescription(jumpFrom);
        }
        titleView = (TextView) findViewById(R.id.tv_title_name);
        titleView.setText(chatName);
        emptyView = (TextView) findViewById(R.id.tv_history_empty);

        listView = (XListView) findViewById(R.id.chatting_history_lv);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(null);
        // 99: the adapter's rows for the history screen.
        adapter = new PubAccChatAdapter(this, messageList, 99);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The account whose history this is; null while it is not in the cache. */
    public PubAccount getPubAccount() {
        return pubAccount;
    }

    private void loadHistory(int pullType, String seqStr) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        reqId = StringUtils.getUniqueStrId();
        try {
            MsgManager.getInstance().getPubAccHistoryMsg(reqId, chatUri, pullType, PAGE_SIZE, seqStr);
        } catch (SdkException e) {
            UcsLogger.logError(LOG_TAG, "loadHistory " + e.getMessage());
            isLoading = false;
            listView.stopRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealHistoryMsgArrived(PubAccHistoryMsgArrivedEvent event) {
        UcsLogger.logInfo(LOG_TAG, "dealHistoryMsgArrived event:" + event);
        if (event == null || !reqId.equals(event.getReqId())) {
            return;
        }
        isLoading = false;
        listView.stopRefresh();
        listView.setRefreshTime(DateFormatUtil.formatRelativeDate(DateFormatUtil.getCurrentMillisStr()));
        if (event.getResultCode() != 200 && event.getResultCode() != 0) {
            Toast.makeText(this, R.string.toast_data_fail, Toast.LENGTH_SHORT).show();
            showEmptyTip();
            return;
        }
        List<ImMessage> messages = event.getMsgList();
        boolean firstPage = messageList.isEmpty();
        if (messages == null || messages.isEmpty()) {
            // Nothing older: the pull has nothing more to bring.
            isEnd = true;
            showEmptyTip();
            return;
        }
        int before = messageList.size();
        addMessages(2, messages);
        updateShowTimeFlags();
        adapter.notifyDataSetChanged();
        if (messages.size() < PAGE_SIZE) {
            isEnd = true;
        }
        if (firstPage) {
            listView.setSelection(listView.getHeaderViewsCount() + messageList.size() - 1);
        } else {
            // Keep the row that was on top where it was.
            listView.setSelection(listView.getHeaderViewsCount() + messageList.size() - before);
        }
        showEmptyTip();
    }

    private void showEmptyTip() {
        emptyView.setVisibility(messageList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /** Pulling the list down brings the page before the oldest message shown. */
    @Override
    public void onRefresh() {
        if (isEnd || messageList.isEmpty()) {
            listView.stopRefresh();
            if (messageList.isEmpty()) {
                loadHistory(PULL_LATEST, "");
            }
            return;
        }
        ImMessage oldest = messageList.get(0);
        loadHistory(PULL_OLDER, oldest.seqStr == null ? "" : oldest.seqStr);
    }

    /** Loading at the bottom is off: the newest page comes first. */
    @Override
    public void onLoadMore() {
    }
}
