/*
 * Shows the file messages of one chat and filters them by file name as the user types. onCreate
 * reads the chat type and dialogue URI from the intent, registers on the EventBus, binds the views
 * and adapter, then asks MsgManager for the chat's messages. The LoadFileMsgsFinishedEvent
 * subscriber runs on the main thread and refills the shared messages list. Typing narrows that
 * list into a separate filtered copy for the adapter, and clearing the box restores the full list.
 * The activity unregisters from the EventBus in onDestroy.
 */
package com.talletia.softda.filetransport.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.filetransport.adapter.SearchFileAdapter;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.message.event.LoadFileMsgsFinishedEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileMessageListActivity extends UcsActivity implements View.OnClickListener {

    private static final String LOG_TAG = "FileMessageListActivity";
    private ClearEditText searchEditText;
    /**
     * Generated once per activity instance and passed with the message query.
     */
    private String requestId;
    private ListView listView;
    /**
     * The full unfiltered result list. Filtering never changes it; the adapter is only handed a
     * filtered copy.
     */
    private List<ImMessage> messages = new ArrayList<>();
    private SearchFileAdapter adapter;
    /**
     * Text from the latest onTextChanged, read by afterTextChanged.
     */
    private CharSequence lastInput;
    private TextView emptyTipView;
    private String dialogueUri;
    private int chatType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_file_msg);
        Intent intent = getIntent();
        chatType = intent.getIntExtra("ChatType", 0);
        dialogueUri = intent.getStringExtra("DialogueURI");
        requestId = StringUtils.getUniqueStrId();
        // Registration comes before the query so that a result event posted afterwards reaches
        // this activity. EventBus delivers a plain event only to subscribers registered when it is
        // posted.
        EventBus.getDefault().register(this);
        // Binds the views and creates the adapter. It must run before execute2, whose error path
        // writes to emptyTipView.
        unregisterScreenShotReceiver();
        execute2();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    private void execute2() {
        UcsLogger.logInfo(LOG_TAG, "Enter into initData..dialogueuri[" + dialogueUri + "]chatType[" + chatType + "]");

        try {
            int isNews = 0;
            int sequence = 3;
            String reason = "";
            // On SdkException no result event may arrive, so the no-content tip is shown.
            MsgManager.getInstance().queryMessageAtChatRoom(requestId, sequence, reason, isNews, dialogueUri);
        } catch (SdkException ex) {
            ex.printStackTrace();
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText(R.string.str_file_search_no_content);
        }
    }

    /**
     * Runs on the main thread, since it touches views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealLoadFileMsgsFinishedEvent(LoadFileMsgsFinishedEvent loadFileMsgsFinishedEvent){
        UcsLogger.logDebug(LOG_TAG, "dealLoadFileMsgsFinishedEvent event:" + loadFileMsgsFinishedEvent);
        if (loadFileMsgsFinishedEvent == null) {
            return;
        }
        List<ImMessage> imgMsgList = loadFileMsgsFinishedEvent.getImgMsgList();
        // An empty result shows the no-content tip and leaves the current list and adapter
        // unchanged.
        if (imgMsgList == null || imgMsgList.size() <= 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText(R.string.str_file_search_no_content);
        } else {
            messages.clear();
            messages.addAll(imgMsgList);
            if (adapter != null) {
                adapter.setMessages(messages);
            } else {
                adapter = new SearchFileAdapter(FileMessageListActivity.this, messages);
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }


    private void unregisterScreenShotReceiver() {
        TextView titleNameView = findViewById(R.id.tv_title_name);
        titleNameView.setText(R.string.str_file_search_title);
        listView = (ListView) findViewById(R.id.list_view);
        searchEditText = (ClearEditText) findViewById(R.id.et_keyword);
        emptyTipView = (TextView) findViewById(R.id.empty_tip);
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastInput = s;
            }

            public void afterTextChanged(Editable editable) {
                // Trims before testing, so input of only spaces counts as empty and restores the
                // full list.
                String keyword = lastInput.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    if (adapter != null) {
                        adapter.setMessages(messages);
                        adapter.setKeyword("");
                        adapter.notifyDataSetChanged();
                    }
                    emptyTipView.setVisibility(View.GONE);
                } else {
                    filterMessages(keyword);
                }
            }
        });
        adapter = new SearchFileAdapter(FileMessageListActivity.this, messages);
        listView.setAdapter(adapter);
    }

    /**
     * Keeps messages whose fileName contains the keyword, case-sensitively. For example, keyword
     * "pdf" matches "report.pdf" but not "REPORT.PDF", and messages with no file name never match.
     * When messages is empty the adapter is not touched, so the tip follows whatever list the
     * adapter already holds.
     */
    private void filterMessages(String keyword) {
        if (messages.size() > 0) {
            List<ImMessage> choseMessageArray = new ArrayList<>();
            for (ImMessage message : messages) {
                String fileName = message.fileName;
                if (!TextUtils.isEmpty(fileName)) {
                    if (fileName.contains(keyword)) {
                        choseMessageArray.add(message);
                    }
                }
            }
            if (adapter != null) {
                adapter.setKeyword(keyword);
                adapter.setMessages(choseMessageArray);
                adapter.notifyDataSetChanged();
            }


        }
        // The no-result tip is driven by the adapter's current list, so an empty filter result
        // shows it and any match hides it.
        if (adapter != null) {
            if (adapter.getMessages() == null || adapter.getMessages().isEmpty()) {
                emptyTipView.setText(R.string.search_of_group_not_result);
                emptyTipView.setVisibility(View.VISIBLE);
            } else {
                emptyTipView.setVisibility(View.GONE);
            }
        } else {
            emptyTipView.setText(R.string.search_of_group_not_result);
            emptyTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The back button hides the soft keyboard before closing the activity.
        if (id == R.id.btn_back) {
            handleRequestTimeout();
            finish();
        }
    }

    private void handleRequestTimeout() {
        InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering ends event delivery to this destroyed activity and releases the EventBus
        // reference to it.
        EventBus.getDefault().unregister(this);
    }
}
