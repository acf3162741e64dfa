/*
 * Lists the conference's connected members, leaving out the local account and members with no user
 * URI, so the user can pick one to receive the host role. Loading and keyword filtering run on
 * ExecutorUtil worker threads. Their lists are posted to HostHandler as message 1 (full load) or 2
 * (filtered), and initListView applies them on the main thread. Tapping a row opens a confirmation
 * dialog; confirming calls transferConferenceChairman and sets isTransferring, and a later
 * ConfStateEvent ends the wait and closes the screen. The handler and EventBus registrations made
 * in onCreate are removed in onDestroy.
 */
package com.talletia.softda.sdk_ucsp.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.MainService;
import com.talletia.softda.flow.FlowWindowManager;
import com.talletia.softda.moa.adapter.GroupMemberAdapter;
import com.talletia.softda.moa.bean.FriendItem;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.bean.ConfMember;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.event.ConfStateEvent;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.CommonDialog;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectConfHostActivity extends UcsActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {
    private final static String TAG = "SelectConfHostActivity";

    private InputMethodManager inputMethodManager;
    private EditText searchEditText;
    private ImageButton clearButton;
    private TextView progressText;
    private ListView friendListView;
    private TextView emptyTipText;
    private TextView titleText;
    private TextView submitButton;

    /**
     * Holds the trimmed search text; it stays null until the first text change, and
     * TextUtils.isEmpty treats null as "no filter".
     */
    private String searchKeyword = null;
    /**
     * Backs the adapter. It is cleared and refilled on every update instead of being replaced, and
     * onItemClick indexes into it.
     */
    private List<FriendItem> displayList = new ArrayList<>();
    /**
     * Holds the last full load. Filtering always starts from a copy of this list, never from
     * displayList.
     */
    private List<FriendItem> allFriendList = new ArrayList<>();

    private GroupMemberAdapter friendAdapter;
    private Handler handler;
    /**
     * Set when a transfer is confirmed. Only while it is true do conference state events end the
     * wait and close the screen.
     */
    private boolean isTransferring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug(TAG, "---------------SelectConfHostActivity onCreate---------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_all_group_members);
        // Registers the handler before initData starts the worker, so the loaded list has
        // somewhere to go.
        execute2();
        // Binds views before the first list message can reach initListView, which uses them.
        handleRequestTimeout();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is visible, any pending flow-window show task is cancelled and the
        // audio flow window is hidden; onPause posts the show task again.
        FlowWindowManager.getInstance().cancelShowTask();
        FlowWindowManager.getInstance().showOrHideFlowWindow(false, FlowWindowManager.MODE_AUDIO);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowWindowManager.getInstance().postShowTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same three registrations that execute2 made under TAG.
        unregisterScreenShotReceiver();
    }

    private void execute2() {
        // Reuses an existing handler. The same instance is registered with MainService and
        // ImUiCallbackInterfaceImpl, whose messages 11 and 56 trigger a reload.
        handler = handler == null ? new HostHandler(this) : handler;
        MainService.registerHandler(TAG, handler);
        ImUiCallbackInterfaceImpl.registerHandler(TAG, handler);
        EventBus.getDefault().register(this);
    }

    private void unregisterScreenShotReceiver() {
        MainService.unregisterHandler(TAG);
        ImUiCallbackInterfaceImpl.unregisterHandler(TAG);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds the views and attaches listeners. The submit button is hidden because a row tap starts
     * the transfer.
     */
    private void handleRequestTimeout() {
        getWindow().setBackgroundDrawableResource(R.drawable.chatting_bg);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageButton) findViewById(R.id.list_search_clear_button);
        progressText = (TextView) findViewById(R.id.progress_text);
        friendListView = (ListView) findViewById(R.id.elv_friend_list);
        emptyTipText = (TextView) findViewById(R.id.empty_tip);
        titleText = (TextView) findViewById(R.id.tv_title_name);
        submitButton = (TextView) findViewById(R.id.btn_sumbit);

        clearButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        friendListView.setOnItemClickListener(this);
        // The touch listener only hides the soft keyboard; row clicks still reach onItemClick.
        friendListView.setOnTouchListener(this);

        submitButton.setVisibility(View.GONE);
        titleText.setText(R.string.ucsp_select_new_host);
    }

    /**
     * actionType 1 is a full load from loadMembers, and 2 is a filtered result. A full load always
     * replaces allFriendList. But while a keyword is active and both the old and new lists hold
     * members, the filter runs again on the new list. For example, a reload while "ab" is typed
     * shows the refiltered rows instead of showing every member.
     */
    private void initListView(List<FriendItem> data, int actionType) {
        UcsLogger.logDebug(TAG, "---------------AllGroupMembersActivity initListView---------------"
                + " data:" + data);

        // Any list message ends the loading state, even an empty one.
        progressText.setVisibility(View.GONE); // 隐藏加载转圈
        if (actionType == 1) { // actionType==1普通流程，actionType == 2过滤流程
            int oldFriendSize = allFriendList.size();
            allFriendList.clear();              //reload 先清空
            allFriendList.addAll(data);     // reload
            if (!TextUtils.isEmpty(searchKeyword) && oldFriendSize > 0 && !data.isEmpty()) {
                // Runs the filter on the new full list; its result comes back as message 2 and
                // re-enters here, past the full-load branch. Until then the old rows stay on
                // screen.
                checkFlowWindowPermission();
                return;
            }
        }

        // Copies the data into the adapter's own list, so the snapshot posted by the filter never
        // becomes the adapter's list.
        displayList.clear();
        displayList.addAll(data);

        // The first call creates the adapter over displayList. Later calls pass it the current
        // keyword and the list, then refresh it.
        if (friendAdapter == null) {
            friendAdapter = new GroupMemberAdapter(this, displayList);
            friendListView.setAdapter(friendAdapter);
            friendAdapter.notifyDataSetChanged();
        } else {
            friendAdapter.setKeyword(searchKeyword);
            friendAdapter.setMembers(displayList);
            friendAdapter.notifyDataSetChanged();
        }

        if (displayList != null) {
            // An empty result hides the list and shows the empty tip instead.
            if (displayList.size() > 0) {
                friendListView.setOnItemClickListener(this);
                friendListView.setVisibility(View.VISIBLE);
                emptyTipText.setVisibility(View.GONE);
            } else {
                UcsLogger.logDebug(TAG, "---------------AllGroupMembersActivity initListView:mData is empty--------");
                friendListView.setVisibility(View.GONE);
                emptyTipText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            this.finish();
        } else if (id == R.id.list_search_clear_button) {
            // Setting empty text fires afterTextChanged, which hides this button and refilters
            // with an empty keyword, so the full list comes back.
            searchEditText.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input such as "  " counts as empty, so the clear button stays hidden.
        if (s != null && s.toString().trim().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        String text = s != null ? s.toString() : "";
        if (text == null) {
            text = "";
        }
        // 页面刷新数据
        this.searchKeyword = text.trim();
        /*
         * 开始进行刷新数据
         */
        UcsLogger.logDebug(TAG, "afterTextChanged START" + " S[" + text + "]");
        checkFlowWindowPermission();
    }

    /**
     * 列表项选择事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UcsLogger.logDebug(TAG, "onItemClick position = " + position);
        // The position indexes displayList, the same list the adapter shows.
        if (displayList == null || displayList.size() <= 0) {
            return;
        }
        FriendItem friendItem = displayList.get(position);
        UcsLogger.logDebug(TAG, "onItemClick FriendItem = " + friendItem);
        if (friendItem == null) {
            return;
        }
        showTransferDialog(friendItem.uri);
    }

    /**
     * The message is the ucsp_transfer_tips format filled with the member's display name and id
     * from UcspManager. The right button confirms through transferHost and the left one only
     * dismisses. Back or an outside touch also cancels without a transfer.
     */
    private void showTransferDialog(final String hostUri) {
        final CommonDialog dialog = new CommonDialog(this, true, true);
        String memberDisplayName = UcspManager.getInstance().getMemberDisplayNameAndId(hostUri, 0);
        String tipsFormat = getString(R.string.ucsp_transfer_tips);
        String tips = String.format(tipsFormat, memberDisplayName);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitleText(getString(R.string.str_common_title_notice));
        dialog.setTitleTextColor(ContextCompat.getColor(this, R.color.font_black_1));
        dialog.setContentText(tips);
        dialog.setContentTextSize(14.0F);
        dialog.setContentTextColor(ContextCompat.getColor(this, R.color.font_color_313b40));
        dialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setContentPadding(20, 10, 20, 10);
        dialog.setRightButtonTextColor(ContextCompat.getColor(this, R.color.button_bg_light_blue));
        dialog.setRightButtonText(getString(R.string.ucsp_quit));
        dialog.setLeftButtonTextColor(ContextCompat.getColor(this, R.color.forward_msg_cancel));
        dialog.setLeftButtonText(getString(R.string.cancel));
        dialog.setRightButtonListener((v) -> transferHost(hostUri, dialog, v));
        dialog.setLeftButtonListener((v) -> cancelDialog(dialog, v));
        dialog.show();
    }

    /**
     * Sets isTransferring before the request so that the resulting ConfStateEvent is acted on. The
     * host id is taken from the URI with GroupNameUtil.extractName, and ConfClickEvent 110011 is
     * posted. The wait dialog stays up until dealEvent(ConfStateEvent) dismisses it.
     */
    private void transferHost(String hostUri, CommonDialog dialog, View v) {
        isTransferring = true;
        showDealingWait();
        String hostId = GroupNameUtil.extractName(hostUri);
        UcspManager.getInstance().transferConferenceChairman(hostId);
        EventBus.getDefault().post(new ConfClickEvent(110011));
        dialog.dismiss();
    }

    private static void cancelDialog(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard only when the search box has focus and is attached to a window.
        // Returning false leaves scrolling and clicks to the list.
        if (searchEditText != null && searchEditText.isFocused() && searchEditText.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed activity alive; a
     * message that arrives after the activity is gone is dropped.
     */
    private static class HostHandler extends Handler {
        private final WeakReference<SelectConfHostActivity> activityRef;

        public HostHandler(SelectConfHostActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SelectConfHostActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            UcsLogger.logDebug(TAG, "[AllGroupMembersHandler handleMessage]" +
                    " msg.what : " + msg.what);
            // 11 and 56 reload the members. 1 and 2 pass the list to initListView, with msg.what
            // used as the actionType. 9992 only refreshes the existing adapter.
            switch (msg.what) {
                case 11:
                case 56:
                    activity.initData();
                    break;
                case 1: // 好友列表
                    // Guards the unchecked cast; a non-list payload is logged and ignored.
                    if (msg.obj == null || !(msg.obj instanceof List<?>)) {
                        UcsLogger.logError(TAG, "msg.obj is not instanceof List, " + "no image found.");
                        break;
                    }
                    try {
                        activity.initListView((List<FriendItem>) msg.obj, msg.what);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    break;
                case 2: // 过滤好友列表
                    if (msg.obj == null || !(msg.obj instanceof List<?>)) {
                        UcsLogger.logError(TAG, "msg.obj is not instanceof List, " + "no image found.");
                        break;
                    } else {
                        try {
                            activity.initListView((List<FriendItem>) msg.obj, msg.what);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    break;
                case 9992:
                    if (activity.friendAdapter != null) {
                        activity.friendAdapter.notifyDataSetChanged();
                    }
                default:
            }
        }
    }

    /**
     * Copies allFriendList and the keyword on the main thread, so the worker reads a stable
     * snapshot while a reload may replace the list. With no loaded members it returns without
     * posting, and the display stays as it is.
     */
    private void checkFlowWindowPermission() {
        UcsLogger.logDebug(TAG, "updateSearchData start ");
        if (allFriendList == null || allFriendList.size() <= 0) {
            return;
        }
        final List<FriendItem> snapshot = new ArrayList<>();
        snapshot.addAll(allFriendList);
        final String keyword = searchKeyword;
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                long startTime = System.nanoTime();

                List<FriendItem> result = new ArrayList<>();
                if (snapshot != null && !snapshot.isEmpty()) {
                    // Removes spaces from name, enName and the keyword, converts them to upper
                    // case, and keeps a member when name+id or enName+id contains the keyword. For
                    // example, name "Ab Cd" with id "123" gives "ABCD123", so the keyword "cd1"
                    // matches across the end of the name and the start of the id.
                    if (!TextUtils.isEmpty(keyword)) {
                        synchronized (snapshot) {
                            result.clear();
                            for (FriendItem item : snapshot) {
                                String id = SipDeviceUtil.getUserFromSipUri(item.uri);
                                String name = item.name.replace(" ", "");
                                String enName = item.enName.replace(" ", "");
                                String searchStr = keyword;
                                searchStr = searchStr.replace(" ", "");
                                searchStr = searchStr.toUpperCase();
                                String combine1 = (name + id).toUpperCase();
                                String combine2 = (enName + id).toUpperCase();

                                if ((!TextUtils.isEmpty(combine1) && combine1.contains(searchStr)) ||
                                        (!TextUtils.isEmpty(combine2) && combine2.contains(searchStr))) {
                                    result.add(item);
                                }
                            }
                        }
                        UcsLogger.logDebug(TAG, "updateSearchData result.size()[" + result.size() + "]");
                    } else {
                        // With no keyword, the full snapshot is posted unchanged.
                        result = snapshot;
                    }
                }

                if (handler != null) {
                    Message msg = Message.obtain();
                    // Filtered results always use message 2, so initListView shows them directly
                    // without refiltering.
                    msg.what = 2;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
                long endTime = System.nanoTime();

                UcsLogger.logDebug(TAG, "updateSearchData run took " +
                        (endTime - startTime) / 1000000 + "ms");
            }
        });
    }

    private void initData() {
        UcsLogger.logDebug(TAG, "initData " + " start");
        // Reads the member list on a worker thread; the result reaches the UI only through the
        // handler.
        ExecutorUtil.executeCached(() -> loadMembers());
    }

    /**
     * Copies the connected members and skips any member without a user URI or whose
     * displayMemberID equals the local account number, so the user cannot pick themselves. name
     * and enName both receive getName(). The list is posted as message 1 even when it is empty, so
     * the empty tip appears.
     */
    private void loadMembers() {
        long startTime = System.nanoTime();
        List<FriendItem> result = new ArrayList<>();
        List<ConfMember> memberList  = UcspManager.getInstance().getConnectedMembers();
        List<ConfMember> members = new ArrayList<>();
        members.addAll(memberList);
        if (!members.isEmpty()) {
            UcsLogger.logDebug(TAG, "initData memberList.size()" + "[" + members.size() + "]");
            result.clear();
            for (ConfMember confMember : members) {
                String userUri = confMember.getUserUri();
                String displayMemberID = confMember.displayMemberID;
                //滤掉没有userUri的和自己
                if (TextUtils.isEmpty(userUri) || displayMemberID.equals(MainService.getAccountNumber())) {
                    continue;
                }
                FriendItem friendItem = new FriendItem();
                String nameAndId = confMember.getName();
                friendItem.name = nameAndId;
                friendItem.uri = userUri;
                friendItem.enName = nameAndId;
                friendItem.setNameAndId(confMember.getNameAndId());
                result.add(friendItem);
            }
        }
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = result;
            handler.sendMessage(msg);
        }
        long endTime = System.nanoTime();
        UcsLogger.logInfo(TAG, "initData run took " + (endTime - startTime) / 1000000 + "ms");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(ConfStateEvent event) {
        ConfLog.logInfo(TAG, "dealEvent " + event);
        // Acts only while a transfer is pending, and clears the flag first so a repeated event
        // does nothing. States 130015 and 130016 dismiss the wait and close the screen. State
        // 130017 also shows a long toast with the result code.
        switch (event.getConfState()) {
            case 130015:
            case 130016:
                if (isTransferring) {
                    isTransferring = false;
                    dismissProgressAndTimeout();
                    finish();
                }
                break;
            case 130017:
                if (isTransferring) {
                    isTransferring = false;
                    ToastUtil.postLongToast(getString(R.string.ucsp_transfer_failed, event.getResultCode()));
                    dismissProgressAndTimeout();
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
