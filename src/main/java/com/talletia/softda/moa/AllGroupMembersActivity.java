/*
 * Shows a group's members in one of three modes chosen by intent extras: a plain member list with
 * an add button, a picker for transferring ownership, or a picker for searching chat history by
 * sender. onCreate registers the handler and the EventBus subscriber, binds views, loads the group
 * from GroupDataCache, then initData builds the list on a background executor and posts it as
 * message 1 to the main-thread handler, which hands it to refreshListView. Typing in the search
 * box runs either a local pass (empty keyword) or an SDK search whose SearchGroupMemberEvent is
 * matched by request id, and both results arrive as message 2. The same handler also takes service
 * messages that reload data, finish the screen or report ownership-transfer results, and onDestroy
 * unregisters everything.
 */
package com.talletia.softda.moa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.MainService;
import com.talletia.softda.moa.adapter.GroupMemberAdapter;
import com.talletia.softda.moa.bean.FriendItem;
import com.talletia.softda.modules.message.event.FinishedActivityEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk.group.event.SearchGroupMemberEvent;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.GroupModuleController;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.GroupMemberItemInCrease;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.chose.ContactSelector;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.UcsLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllGroupMembersActivity extends UcsActivity implements TextWatcher,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * Static pointer to the live instance, set in onCreate and cleared in onDestroy; only the most
     * recently created instance is held.
     */
    public static AllGroupMembersActivity activityInstance = null;
    private static final String TAG = "AllGroupMembersActivity";
    /**
     * Message code for the full member load; refreshListView treats it differently from the
     * search-result code 2.
     */
    private static final int CONTACTS_LOAD_FINISH = 1;

    private boolean allowAddMember;

    private InputMethodManager inputMethodManager;
    private Handler handler;
    private ProgressDialog progressDialog;
    private GroupInfo groupInfo;

    /**
     * Fallback cap checked by the add button; replaced by the group's own limit only in the plain
     * list mode.
     */
    private int memberLimit = 250;
    private String groupUri;
    /**
     * Set only in the plain list mode; stays 0 in the transfer and search-chat modes.
     */
    private int memberCount;
    private String groupName;
    /**
     * Trimmed search text; null or empty means no filter.
     */
    private String searchKeyword = null;
    /** The id of the latest SDK search; answers to earlier ones are dropped. */
    private String searchReqId;
    private boolean isSearchChat;
    private boolean isManager = false;
    private boolean isOwnerTransfer = false;
    private Dialog selectOwnerDialog;

    private TextView submitButton;
    private TextView titleView;
    private RelativeLayout searchLayout;
    private EditText searchEdit;
    private ImageButton searchClearButton;
    private TextView progressText;
    private ListView friendListView;
    private TextView emptyTipView;

    private GroupMemberAdapter adapter;
    /**
     * Items currently shown; the adapter is built over this same list.
     */
    private List<FriendItem> friendItems = new ArrayList<FriendItem>();
    /**
     * Full member list from the last load, kept so that clearing the search can restore it without
     * reloading the group.
     */
    private List<FriendItem> allFriendItems = new ArrayList<FriendItem>();

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug(TAG, "---------------AllGroupMembersActivity onCreate---------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_all_group_members);
        context = this;
        activityInstance = this;
        Intent intent = getIntent();
        if (intent != null) {
            groupUri = intent.getStringExtra("groupUri");
            isOwnerTransfer = intent.getBooleanExtra("isGroupOwnerTransfer", false);
            isSearchChat = intent.getBooleanExtra("isSearchChat", false);
        }
        // Registers the handler with MainService and ImUiCallbackInterfaceImpl and subscribes to
        // EventBus; handleRequestTimeout in onDestroy undoes all three.
        unregisterScreenShotReceiver();
        // Binds views and listeners; it must run before loadGroupInfo, which writes to titleView
        // and submitButton.
        checkFlowWindowPermission();
        loadGroupInfo();
        // Does nothing when loadGroupInfo left groupInfo null.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the controller's pending owner-change flag whenever the screen goes away, whether
        // or not a transfer finished.
        GroupModuleController.getInstance().setOwnerChangePending(false);
        super.onDestroy();
        UcsLogger.logDebug(TAG, "---------------AllGroupMembersActivity onDestroy---------------");
        this.activityInstance = null;
        // Stops MainService, ImUiCallbackInterfaceImpl and EventBus from delivering to this screen
        // once it is destroyed.
        handleRequestTimeout();
        dismissProgressDialog();
        // Dismissing the owner dialog here keeps its window from outliving the activity.
        if (selectOwnerDialog != null) {
            selectOwnerDialog.dismiss();
            selectOwnerDialog = null;
        }
    }


    private void unregisterScreenShotReceiver() {
        // Created once and reused; because onCreate runs on the main thread, the handler is bound
        // to the main looper, so its messages update views safely from the workers.
        if (handler == null) {
            handler = new AllGroupMembersHandler(this);
        }
        MainService.registerHandler(TAG, handler);
        ImUiCallbackInterfaceImpl.registerHandler(TAG, handler);
        EventBus.getDefault().register(this);
    }


    private void handleRequestTimeout() {
        MainService.unregisterHandler(TAG);
        ImUiCallbackInterfaceImpl.unregisterHandler(TAG);
        EventBus.getDefault().unregister(this);
    }


    private void checkFlowWindowPermission() {
        Window win = getWindow();
        win.setBackgroundDrawableResource(R.drawable.chatting_bg);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        submitButton = (TextView) findViewById(R.id.btn_sumbit);
        searchLayout = (RelativeLayout) findViewById(R.id.select_friend_search);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchClearButton = (ImageButton) findViewById(R.id.list_search_clear_button);
        progressText = (TextView) findViewById(R.id.progress_text);
        friendListView = (ListView) findViewById(R.id.elv_friend_list);
        emptyTipView = (TextView) findViewById(R.id.empty_tip);
        titleView = (TextView) findViewById(R.id.tv_title_name);
        submitButton.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        friendListView.setOnItemClickListener(this);
        friendListView.setOnTouchListener(this);
        // Starts labelled as add; loadGroupInfo hides the button in the two picker modes.
        submitButton.setText(R.string.str_add);
    }

    /**
     * Returns with groupInfo untouched when no uri was passed, so the list stays empty. Otherwise
     * the mode flags pick the title and button, and only the plain mode reads the member count and
     * limit. A group missing from the cache ends the screen after a toast. It is rerun from the
     * handler when group data changes.
     */
    private void loadGroupInfo() {
        if (TextUtils.isEmpty(groupUri)) {
            return;
        }
        groupInfo = GroupDataCache.getValidGroup(groupUri);
        if (null != groupInfo) {
            isManager = GroupDataCache.isOwnedByMe(groupInfo);
            groupName = groupInfo.groupName;
            if (isOwnerTransfer) {
                titleView.setText(R.string.str_select_new_owner);
                submitButton.setVisibility(View.GONE);
            } else if (isSearchChat) {
                titleView.setText(R.string.str_search_by_member);
                submitButton.setVisibility(View.GONE);
            } else {
                memberCount = GroupDataCache.countMembers(groupInfo);
                memberLimit = groupInfo.memberLimit;
                titleView.setText(String.format(getString(R.string.str_all_group_members_s), memberCount));
                submitButton.setVisibility(View.VISIBLE);
                refreshAddButtonState();
            }
        } else {
            Toast.makeText(AllGroupMembersActivity.this,
                    R.string.toast_room_not_exists, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Enables the add button when the group lets non-owners add members or the current user owns
     * it, and greys it out otherwise; does nothing before groupInfo is loaded.
     */
    public void refreshAddButtonState() {
        if (groupInfo != null) {
            allowAddMember = groupInfo.isAllowAddGroupMemberByOther;
            if (allowAddMember || isManager) {
                submitButton.setEnabled(true);
                submitButton.setTextColor(ContextCompat.getColor(context, R.color.font_color_blue));
            } else {
                submitButton.setEnabled(false);
                submitButton.setTextColor(ContextCompat.getColor(context, R.color.font_main_color_hint));
            }
        }
    }

    /**
     * For what 1 (full load) the data always replaces allFriendItems, but when a keyword is active
     * and the old list was non-empty the shown results are kept, so a background reload does not
     * wipe a search in progress. On the first load (old size 0) the data is shown even with a
     * keyword. For what 2 only the shown list is replaced.
     */
    private void refreshListView(List<FriendItem> data, int what) {
        UcsLogger.logDebug(TAG, "---------------AllGroupMembersActivity initListView--------------- data:" + data);
        progressText.setVisibility(View.GONE);
        if (CONTACTS_LOAD_FINISH == what) {
            int oldSize = this.allFriendItems.size();
            this.allFriendItems.clear();
            this.allFriendItems.addAll(data);
            //有搜索条件且原来已有数据时，保持当前显示的搜索结果
            if (!TextUtils.isEmpty(this.searchKeyword) && oldSize > 0) {
                return;
            }
        }
        friendItems.clear();
        friendItems.addAll(data);
        // The adapter is created once over friendItems; later calls pass the current keyword and
        // the same list again.
        if (adapter == null) {
            adapter = new GroupMemberAdapter(this, friendItems);
            friendListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setKeyword(this.searchKeyword);
            adapter.setMembers(friendItems);
            adapter.notifyDataSetChanged();
        }

        if (friendItems != null) {
            if (friendItems.size() > 0) {
                friendListView.setOnItemClickListener(this);
                friendListView.setVisibility(View.VISIBLE);
                emptyTipView.setVisibility(View.GONE);
            } else {
                UcsLogger.logDebug(TAG, "---------------AllGroupMembersActivity initListView:mData is empty--------");
                friendListView.setVisibility(View.GONE);
                emptyTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the count cached by loadGroupInfo, or 0 when no group is loaded; memberCount is
     * never set in the picker modes, so it is 0 there too.
     */
    private int getMemberCount() {
        if (null != groupInfo) {
            return memberCount;
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_back) {
            finish();
            return;
        }

        if (viewId == R.id.btn_sumbit) {// 添加群成员
            // Example: with 250 members and a limit of 250 the check fails and the full-group
            // toast is shown; with 249 the chooser opens.
            int count = getMemberCount();
            if (count < memberLimit) {
                List<GroupMemberInfo> memberList = GroupDataCache.getMembers(groupUri);
                ArrayList<String> showMemberList = new ArrayList<>();
                // Collects the current members' uris, skipping null entries and blank uris, for
                // the chooser; when the cached list is null or empty nothing opens.
                if (memberList != null && !memberList.isEmpty()) {
                    for (GroupMemberInfo member : memberList) {
                        if (member != null && !TextUtils.isEmpty(member.uri)) {
                            showMemberList.add(member.uri);
                        }
                    }
                    ContactSelector.getInstance().chooseGroupMembers(groupUri, showMemberList);
                }
            } else {
                Toast.makeText(AllGroupMembersActivity.this, getString(R.string.toast_group_chat_member_already_reach_max_num), Toast.LENGTH_LONG).show();
            }
            return;
        }

        if (viewId == R.id.list_search_clear_button) {// clear
            // Clearing the text fires afterTextChanged, which resets the keyword and restores the
            // full list.
            searchEdit.setText("");
            return;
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

        // The clear button shows only for text that is non-blank after trimming.
        if (s != null && s.toString().trim().length() > 0) {
            searchClearButton.setVisibility(View.VISIBLE);
        } else {
            searchClearButton.setVisibility(View.GONE);
        }
        String changeText = s != null ? s.toString() : "";
        changeText = changeText == null ? "" : changeText;
        searchKeyword = changeText.trim();
        UcsLogger.logDebug(TAG, "afterTextChanged START S[" + changeText + "]");
        // Runs on every edit, so each keystroke starts a new search with a fresh request id.
        searchMembers();
    }

    /**
     * A new request id is taken before either branch, so any SDK answer still pending for older
     * text is dropped by dealEvent. An empty keyword restores the full list locally; otherwise the
     * search goes to PSManager for this group, and a thrown SdkException leaves the list as it
     * was.
     */
    private void searchMembers() {
        searchReqId = StringUtils.getUniqueStrId();
        if (TextUtils.isEmpty(searchKeyword)) {
            updateLocalSearchData();
        } else {
            try {
                PSManager.getInstance().searchContent(searchReqId, searchKeyword, 3, 0, groupUri);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * EventBus calls this on the main thread; events whose reqId differs from the latest
     * searchReqId are dropped, so a slow answer to older text cannot overwrite newer results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(SearchGroupMemberEvent searchGroupMemberEvent) {
        if (searchGroupMemberEvent == null) {
            UcsLogger.logDebug(TAG, "SearchGroupMemberEvent event is null");
            return;
        }
        if (!TextUtils.equals(searchGroupMemberEvent.reqId, searchReqId)) {
            UcsLogger.logDebug(TAG, "SearchGroupMemberEvent answers an earlier search, dropped");
            return;
        }
        List<FriendItem> friendItems = searchGroupMemberEvent.memberList;
        applySdkSearchResult(friendItems);

    }

    /**
     * Ignores results when the keyword has been cleared meanwhile or no full list has loaded yet.
     * A null member list becomes an empty one, so the screen shows the empty tip rather than stale
     * rows.
     */
    private void applySdkSearchResult(List<FriendItem> friendItems) {
        UcsLogger.logDebug(TAG, "updateSearchDataOfSdk start ");
        if (TextUtils.isEmpty(searchKeyword)) {
            return;
        }
        if (allFriendItems != null && allFriendItems.size() > 0) {
            List<FriendItem> finalFriendItems;
            if (friendItems == null) {
                finalFriendItems = new ArrayList<>();
            } else {
                finalFriendItems = friendItems;
            }
            // Goes through the cached executor and back through the handler as message 2, so the
            // list itself is refreshed on the main thread.
            ExecutorUtil.executeCached(() -> postSearchResult(finalFriendItems));
        }
    }

    /**
     * Sends the list to the handler as message 2; the logged time covers only the send.
     */
    private void postSearchResult(List<FriendItem> finalList) {

        long start = System.nanoTime();

        if (handler != null) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = finalList;
            handler.sendMessage(message);
        }
        long end = System.nanoTime();
        UcsLogger.logDebug(TAG, "updateSearchDataOfSdk run took " + ((end - start) / 1000000) + "ms");
    }


    /**
     * Reuses an open dialog if there is one; dismissProgressDialog nulls the field, so the next
     * call builds a new one.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getString(R.string.dealing_wait));
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        UcsLogger.logDebug(TAG, "onItemClick position = " + position);
        if (friendItems != null && friendItems.size() > 0) {
            FriendItem friendItem = friendItems.get(position);
            UcsLogger.logDebug(TAG, "onItemClick FriendItem = " + friendItem);
            if (!(null == friendItem)) {
                String userUri = friendItem.uri;
                // In transfer mode a tap asks for confirmation; in search-chat mode it opens that
                // sender's messages in this group; otherwise it opens the member's name card.
                if (isOwnerTransfer) {
                    showSelectOwnerDialog(userUri);

                } else if (isSearchChat) {
                    Intent intent = new Intent(context, GroupMemberChatActivity.class);
                    //是否群聊天记录内查找
                    intent.putExtra("groupUri", groupUri);
                    intent.putExtra("senderUri", userUri);
                    intent.putExtra("groupName", groupName);
                    // The sender name follows the same isSdCardReady choice used for nameAndId:
                    // display name when true, sort name when false.
                    if (MainService.isSdCardReady()) {
                        intent.putExtra("senderName", friendItem.name);
                    } else {
                        intent.putExtra("senderName", friendItem.enName);
                    }
                    startActivity(intent);
                } else {
                    if (GroupNameUtil.hasNamedUri(friendItem.uri)) {
                        // Takes the text between the first ':' and the first '@'; for example
                        // 'sip:1001@host' gives '1001'.
                        String phoneNum = friendItem.uri.substring(friendItem.uri.indexOf(":") + 1, friendItem.uri.indexOf("@"));
                        PortraitUtil.openNameCard(context, phoneNum);
                    }
                }
            }
        }
    }

    /**
     * One AlertDialog is created on first use and reused for later taps; each call rebinds the
     * text and both buttons to the tapped user.
     */
    private void showSelectOwnerDialog(String userUri) {
        UcsLogger.logDebug(TAG, "[selectNewOwner] userUri=" + userUri);
        String userName = SipDeviceUtil.getGroupMemberName(groupUri, userUri);
        if (selectOwnerDialog == null) {
            selectOwnerDialog = new AlertDialog.Builder(this).create();
        }

        Window window = selectOwnerDialog.getWindow();
        selectOwnerDialog.setCanceledOnTouchOutside(false);
        // The custom layout is set after show(), as an AlertDialog installs its own content when
        // first shown.
        selectOwnerDialog.show();
        window.setContentView(R.layout.dlg_forward_data);

        TextView forwardTip = (TextView) window.findViewById(R.id.tv_dlg_forward_data);
        TextView okBtn = (TextView) window.findViewById(R.id.btn_forward_ok);
        TextView cancelBtn = (TextView) window.findViewById(R.id.btn_forward_exit);
        forwardTip.setText(String.format(getString(R.string.select_new_group_owner_msg_tip), userName));

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler's cases 150118 to 150137 dismiss the progress dialog opened here.
                GroupModuleController.getInstance().modifyGroupOwner(groupUri, userUri);
                showProgressDialog();
                selectOwnerDialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOwnerDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (searchEdit != null && searchEdit.isFocused()) {
            if (searchEdit.getWindowToken() != null)
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }


    /**
     * Copies the references in allFriendItems so the worker does not iterate a list the main
     * thread may replace; the FriendItem objects themselves are shared, so setNameAndId also
     * changes the items in the full list. Nothing is posted while no list has loaded.
     */
    private void updateLocalSearchData() {
        UcsLogger.logDebug(TAG, "updateSearchData start ");
        if (allFriendItems != null && allFriendItems.size() > 0) {
            List<FriendItem> snapshot = new ArrayList<>();
            snapshot.addAll(allFriendItems);
            ExecutorUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    long start = System.nanoTime();
                    List<FriendItem> result = new ArrayList<>();
                    if (snapshot != null && !snapshot.isEmpty()) {
                        // searchKeyword is read on the worker at run time, not when the task was
                        // queued; an empty keyword returns the whole snapshot.
                        if (!TextUtils.isEmpty(searchKeyword)) {
                            for (FriendItem friendItem : snapshot) {
                                String account = SipDeviceUtil.getUserFromSipUri(friendItem.uri);
                                String chName = friendItem.name.replace(" ", "");
                                String enName = friendItem.enName.replace(" ", "");
                                // Matching ignores spaces and case and tests the keyword as a
                                // substring of name plus account in both name forms. Example: name
                                // 'Li Lei', account '1001' and keyword 'lei' give 'LILEI1001',
                                // which contains 'LEI', so the member matches.
                                String searchKey = searchKeyword.replace(" ", "").toUpperCase();
                                String searchChWithAccount = (chName + account).toUpperCase();
                                String searchEnWithAccount = (enName + account).toUpperCase();
                                if (MainService.isSdCardReady()) {
                                    friendItem.setNameAndId(chName + account);
                                } else {
                                    friendItem.setNameAndId(enName + account);
                                }

                                if ((!TextUtils.isEmpty(searchChWithAccount) && searchChWithAccount.contains(searchKey)) ||
                                        (!TextUtils.isEmpty(searchEnWithAccount) && searchEnWithAccount.contains(searchKey))) {
                                    result.add(friendItem);
                                }
                            }
                            UcsLogger.logDebug(TAG, "updateSearchData result.size()[" + result.size() + "]");
                        } else {
                            result = snapshot;
                        }
                    }

                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                    long end = System.nanoTime();
                    UcsLogger.logDebug(TAG, "updateSearchData run took " + ((end - start) / 1000000) + "ms");
                }
            });
        }
    }


    /**
     * Builds the full display list off the main thread from a copy of groupInfo.memberList and
     * posts it as message 1; returns at once when no group is loaded.
     */
    private void initData() {
        UcsLogger.logDebug(TAG, "initData  start");

        if (groupInfo == null) {
            return;
        }
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                long start = System.nanoTime();
                List<FriendItem> result = new ArrayList<>();
                List<GroupMemberInfo> memberList = new ArrayList<>();
                memberList.addAll(groupInfo.memberList);

                if (!memberList.isEmpty()) {
                    UcsLogger.logDebug(TAG, "initData memberList.size()[" + memberList.size() + "]");
                    FriendItem ownerFriend = null;
                    for (GroupMemberInfo member : memberList) {
                        String memberUri = member.uri;
                        FriendItem friendItem = new FriendItem();

                        // The display name falls back in order: cached name, then the group member
                        // name when the cached one is empty or digits only, then the account taken
                        // from the uri.
                        String displayName = GroupNameUtil.getCachedName(memberUri);
                        if (TextUtils.isEmpty(displayName) || SipDeviceUtil.isDigitsOnly(displayName)) {
                            displayName = SipDeviceUtil.getGroupMemberName(groupUri, memberUri);
                        }

                        if (TextUtils.isEmpty(displayName)) {
                            displayName = SipDeviceUtil.getUserFromSipUri(memberUri);
                        }
                        friendItem.name = displayName;
                        friendItem.uri = memberUri;
                        String sortName = GroupNameUtil.getSortName(memberUri);
                        friendItem.enName = sortName;

                        String account = SipDeviceUtil.getUserFromSipUri(friendItem.uri);
                        if (MainService.isSdCardReady()) {
                            friendItem.setNameAndId(friendItem.name + account);
                        } else {
                            friendItem.setNameAndId(friendItem.enName + account);
                        }
                        // The owner is kept out of the sort and put first; in transfer mode the
                        // owner is left out altogether, so only other members can be picked.
                        if (!member.uri.equals(groupInfo.groupOwnerUri)) {
                            result.add(friendItem);
                        } else {
                            if (!isOwnerTransfer) {
                                ownerFriend = friendItem;
                            }
                        }
                    }
                    // Sets a process-wide system property before sorting; it stays set for the
                    // rest of the process.
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    Collections.sort(result, GroupMemberItemInCrease.getInstance());

                    if (ownerFriend != null) {
                        result.add(0, ownerFriend);
                    }
                }

                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
                long end = System.nanoTime();
                UcsLogger.logInfo(TAG, "initData run took " + ((end - start) / 1000000) + "ms");
            }
        });

    }


    /**
     * Any non-null FinishedActivityEvent closes this screen, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealFinishedActivityEvent(FinishedActivityEvent event) {
        UcsLogger.logDebug(TAG, "dealFinishedActivityEvent event:" + event);
        if (event == null) {
            return;
        }
        this.finish();
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; once it
     * is collected every message is ignored.
     */
    private static class AllGroupMembersHandler extends Handler {

        private WeakReference<AllGroupMembersActivity> activityRef = null;

        public AllGroupMembersHandler(AllGroupMembersActivity activity) {
            activityRef = new WeakReference<AllGroupMembersActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AllGroupMembersActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            UcsLogger.logDebug(TAG, "[AllGroupMembersHandler handleMessage] msg.what : " + msg.what);
            switch (msg.what) {
                // Finishes only when the message's bundle carries a 'uri' equal to this group's
                // uri; messages about other groups are ignored.
                case 130102:
                case 61: {
                    String uri = msg.getData().getString("uri");
                    if (null != uri && uri.equals(activity.groupUri)) {
                        activity.finish();
                    }
                    break;
                }
                // Rebuilds the member list from the current groupInfo without reloading it from
                // the cache.
                case 11:
                case 56: {
                    activity.initData();
                    break;
                }

                case 1:
                case 2: {
                    // Both load (1) and search (2) results arrive here, and the code is passed on
                    // so refreshListView can tell them apart; exceptions from the refresh are
                    // printed and swallowed.
                    if (null != msg.obj && msg.obj instanceof List<?>) {
                        List<FriendItem> data = (List<FriendItem>) msg.obj;
                        try {
                            activity.refreshListView(data, msg.what);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        UcsLogger.logError(TAG, "msg.obj is not instanceof List, no image found.");
                    }
                    break;
                }

                case 150118: {//newOwnerAccount is not in groups
                    activity.dismissProgressDialog();
                    Toast.makeText(activity, R.string.str_group_new_owner_not_in_the_group, Toast.LENGTH_LONG).show();
                    break;
                }
                case 150119: {//beyond limit
                    activity.dismissProgressDialog();
                    Toast.makeText(activity, R.string.str_group_new_owner_beyond_group_limit, Toast.LENGTH_LONG).show();
                    break;
                }
                case 150120: {//is not manager
                    activity.dismissProgressDialog();
                    Toast.makeText(activity, R.string.str_group_owner_transfer_isnot_manager, Toast.LENGTH_LONG).show();
                    break;
                }
                case 150121: {//group not find
                    activity.dismissProgressDialog();
                    Toast.makeText(activity, R.string.group_no_exists, Toast.LENGTH_LONG).show();
                    activity.finish();
                    break;
                }
                case 150122: {//successs
                    activity.dismissProgressDialog();
                    Toast.makeText(activity, R.string.str_group_owner_transfer_sunccess, Toast.LENGTH_LONG).show();
                    activity.finish();
                    break;
                }
                case 150127: {//fail
                    activity.dismissProgressDialog();
                    Toast.makeText(activity, R.string.str_group_new_owner_transfer_fail, Toast.LENGTH_LONG).show();
                    break;
                }
                case 150137: {//timeout
                    activity.dismissProgressDialog();
                    Toast.makeText(activity, R.string.str_group_owner_transfer_timeout, Toast.LENGTH_LONG).show();
                    break;
                }

                // Reloads group info first, which may finish the screen if the group is gone from
                // the cache, then rebuilds the list only when msg.obj names this group.
                case 12:
                case 62: {
                    activity.loadGroupInfo();
                    if (msg.obj != null && msg.obj instanceof String) {
                        String groupRecId = (String) msg.obj;
                        if (activity.groupUri.equals(groupRecId)) {
                            UcsLogger.logDebug(TAG, " yes initData()   groupUri=" + msg.obj);
                            activity.initData();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
