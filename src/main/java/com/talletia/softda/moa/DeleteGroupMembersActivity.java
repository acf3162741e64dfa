/*
 * Lets the user pick members of one group and ask the group module to remove them. onCreate reads
 * the group URI from the intent, looks the group up in GroupDataCache, and builds the display list
 * on a pool thread. A Handler created on the main thread receives that list, so the list UI is
 * updated only on the main thread. Typing in the search box either re-filters the cached full list
 * locally or starts an SDK search whose answer arrives as a SearchGroupMemberEvent. Taps toggle
 * entries in a static selection list, and the confirm button sends one removal request, returns
 * the selection as the result and closes the screen.
 */
package com.talletia.softda.moa;

import android.annotation.SuppressLint;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.moa.adapter.DeleteMemberAdapter;
import com.talletia.softda.moa.bean.FriendItem;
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
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.UcsLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 删除群成员的页面
 */
@SuppressLint("DefaultLocale")
public class DeleteGroupMembersActivity extends UcsActivity  implements TextWatcher,View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Serves both as the log tag and as the key under which the handler is registered with
     * ImUiCallbackInterfaceImpl and MainService; unregistering in onDestroy uses the same key.
     */
    private static final String TAG = "DeleteGroupMembersActivity";

    /**
     * Passed to setResult as the result code, not as a request code, so the caller compares its
     * resultCode against this value.
     */
    private static final int DELETE_GROUP_MEMBERS_REQUEST_CODE = 0x7b;

    /**
     * 群成员列表加载完成
     */
    private static final int MSG_UPDATE_QUERY_LIST = 1;

    /**
     * 搜索结果返回
     */
    private static final int MSG_UPDATE_SEARCH_LIST = 2;

    /**
     * Message code the handler answers by reloading the member list and title; nothing in this
     * class posts it, it reaches the handler through the registrations made in registerHandler.
     */
    private static final int MSG_SDK_REQUEST_TIMEOUT = 62;
    /**
     * 已选中待删除的群成员
     */
    private static ArrayList<FriendItem> selectedMembers = new ArrayList<FriendItem>();
    /**
     * Visible only while the search box holds text; tapping it empties the box, which fires
     * afterTextChanged and so restores the full list.
     */
    private ImageButton cleanButton;
    /**
     * 主界面内容
     */
    private ListView membersListView;
    /**
     * 搜索栏的layout
     */
    private RelativeLayout searchLayout;
    /**
     * 搜索的输入框
     */
    private EditText searchInput;
    /**
     * 完成按钮
     */
    private TextView confirmButton;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 进度提示
     */
    private TextView progressText;

    /**
     * 列表当前显示的群成员
     */
    private List<FriendItem> listData = new ArrayList<>();

    /**
     * Stays null when GroupDataCache has no valid group for groupUri; loadMembers and updateTitle
     * then do nothing and the screen finishes.
     */
    private GroupInfo groupInfo = null;

    /**
     * 键盘管理器
     */
    private InputMethodManager imm = null;

    /**
     * 群聊所有群成员列表的adapter
     */
    private DeleteMemberAdapter adapter;

    /**
     * 是否在搜索,适用于主流程搜索
     */
    private boolean isSearching = false;

    /**
     * 搜索关键字
     */
    private String searchKey = "";
    /**
     * The id of the latest SDK search; answers to earlier ones are dropped.
     */
    private String searchReqId;
    /**
     * groupUri群聊URI,用于查询群聊所有群成员
     */
    private String groupUri;

    /**
     * Holds the result of GroupDataCache.isOwnedByMe for the loaded group.
     */
    private boolean isPublicGroup = false;

    /**
     * Shown in place of the list whenever updateListView receives an empty list.
     */
    private TextView emptyTip;
    /**
     * 处理中的进度框
     */
    private ProgressDialog progressDialog;

    /**
     * Member count last written into the title by updateTitle.
     */
    private int memberCount;
    /**
     * Set to true by the handler each time a list message arrives, just before updateListView
     * runs.
     */
    private boolean dataLoaded = false;

    /**
     * Read by updateListView; while it is false, showing a non-empty list resets dataLoaded to
     * false.
     */
    private boolean searchFinished = false;
    /**
     * 本地搜索使用的群成员集合
     */
    private List<FriendItem> searchResults = new ArrayList<FriendItem>();

    /**
     * Created once on the main thread in registerHandler, so messages posted to it from the pool
     * threads in loadMembers and filterLocalMembers are handled on the main thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug(TAG, "---------------DeleteGroupMembersActivity onCreate---------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_delete_group_members);
        groupUri = getIntent().getStringExtra("DialogueURI");
        UcsLogger.logDebug(TAG, "Dialogue groupUri="+groupUri);

        // The order matters: the handler must exist before loadMembers posts its result, views
        // must be bound before updateTitle writes the title, and groupInfo must be set before
        // loadMembers reads it.
        registerHandler();
        handleRequestTimeout();
        checkFlowWindowPermission();
        loadMembers();
        // selectedMembers is static and shared by every instance, so it is emptied on creation and
        // again in onDestroy to keep a selection from carrying over to the next opening.
        clearSelection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UcsLogger.logDebug(TAG, "---------------DeleteGroupMembersActivity onDestroy---------------");
        // Drops both handler registrations and the EventBus subscription, so no SDK messages or
        // search events reach this activity after it is destroyed.
        unregisterScreenShotReceiver();
        // A dialog still shown by onConfirmClick is dismissed here so it does not outlive the
        // activity's window.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }

        clearSelection();
    }

    private void registerHandler() {
        UcsLogger.logDebug(TAG, "---------------DeleteGroupMembersActivity registerHandler---------------");
        // Reuses the handler if one was already created.
        if (handler == null) {
            handler = new DeleteGroupMembersHandler(this);
        }
        ImUiCallbackInterfaceImpl.registerHandler(TAG, handler);
        MainService.registerHandler(TAG, handler);
        // Needed for dealEvent to receive SearchGroupMemberEvent; the matching unregister happens
        // in unregisterScreenShotReceiver.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(SearchGroupMemberEvent event) {
        if (event == null) {
            UcsLogger.logDebug(TAG, "SearchGroupMemberEvent event is null");
            return;
        }
        if (!TextUtils.equals(event.reqId, searchReqId)) {
            UcsLogger.logDebug(TAG, "SearchGroupMemberEvent answers an earlier search, dropped");
            return;
        }
        // Delivered on the main thread because of ThreadMode.MAIN, so the list can be updated
        // directly.
        this.onSdkSearchResult(event.memberList);
    }

    private void unregisterScreenShotReceiver() {
        ImUiCallbackInterfaceImpl.unregisterHandler(TAG);
        MainService.unregisterHandler(TAG);
        EventBus.getDefault().unregister(this);
    }

    private void handleRequestTimeout() {
        UcsLogger.logDebug(TAG, "---------------DeleteGroupMembersActivity initWidget---------------");
        // Binds the views and listeners and prepares the progress dialog; it must run before any
        // other method here touches a view.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        titleText = (TextView) findViewById(R.id.tv_title_name);
        confirmButton = (TextView) findViewById(R.id.btn_sumbit);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_delete_group_members_search);
        progressText = (TextView) findViewById(R.id.progress_text);
        searchInput = (EditText) findViewById(R.id.et_search);
        cleanButton = (ImageButton) findViewById(R.id.list_search_clear_button);
        membersListView = (ListView) findViewById(R.id.lv_group_members_list);
        emptyTip = (TextView) findViewById(R.id.empty_tip);

        // 单击事件
        confirmButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);

        // 输入文字变化监听器
        searchInput.addTextChangedListener(this);

        // 列表的单击事件监听器
        membersListView.setOnItemClickListener(this);

        // 列表的触摸屏监听器
        membersListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取焦点，处于输入状态，弹出键盘，接触后自动收起键盘
                if ((null != searchInput) && (true == searchInput.isFocused()) && (searchInput.getWindowToken() != null)) {
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Returning false leaves the touch to the ListView, so scrolling and item clicks
                // still work after the keyboard is hidden.
                return false;
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.dealing_wait));
        // Cancelable, so the user can dismiss it with the back key.
        progressDialog.setCancelable(true);
        // Initial label; updateConfirmButton replaces it with the selected count once a non-empty
        // list is shown.
        confirmButton.setText(R.string.str_finish);
    }

    /**
     * 初始化群信息，群不存在则提示并关闭页面
     */
    private void checkFlowWindowPermission() {
        UcsLogger.logDebug(TAG, "---------------DeleteGroupMembersActivity initGroupInfo---------------");
        // 根据群聊URI获取群信息
        groupInfo = GroupDataCache.getValidGroup(groupUri);

        if (groupInfo != null) {
            // 群主判断
            isPublicGroup = GroupDataCache.isOwnedByMe(groupInfo);
            updateTitle();
        } else {
            Toast.makeText(this, R.string.toast_room_not_exists, Toast.LENGTH_SHORT).show();
            // finish() does not stop onCreate, so loadMembers still runs and returns at once
            // because groupInfo is null.
            finish();
        }
    }

    private void updateTitle() {
        if (groupInfo != null) {
            // Re-read on every call, so a reload after MSG_SDK_REQUEST_TIMEOUT refreshes the title
            // as well.
            memberCount = GroupDataCache.countMembers(groupInfo);
            titleText.setText(String.format(getString(R.string.str_all_group_members_s), memberCount));
        }
    }

    /**
     * 本地内存中搜索群成员
     */
    private void filterLocalMembers() {
        UcsLogger.logDebug(TAG, "updateSearchData start ");

        // Does nothing until the full member list has arrived, since searchResults is filled only
        // when updateListView gets MSG_UPDATE_QUERY_LIST.
        if (searchResults != null && searchResults.size() > 0) {
            // The pool thread works on this copy, so the main thread can refill searchResults
            // while the filter runs.
            final List<FriendItem> snapshot = new ArrayList<>();
            snapshot.addAll(searchResults);
            // 使用线程池处理关键字过滤
            ExecutorUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    long tick = System.nanoTime();
                    List<FriendItem> result = new ArrayList<>();
                    if (snapshot != null && !snapshot.isEmpty()) {
                        if (!TextUtils.isEmpty(searchKey)) {
                            for (FriendItem firend : snapshot) {
                                String uri = SipDeviceUtil.getUserFromSipUri(firend.uri);
                                String nameStr = firend.name.replace(" ", "");
                                String enNameStr = firend.enName.replace(" ", "");
                                // Spaces are stripped and both sides uppercased, and each name is
                                // joined to the URI's user part before matching. Example: name "Li
                                // Na" with user part "wang01" gives "LINAWANG01"; the key "na w"
                                // becomes "NAW" and matches, even though it spans name and URI.
                                String strKey = searchKey.replace(" ", "").toUpperCase();
                                String totalStrChinese = (nameStr + uri).toUpperCase();
                                String totalStrEn = (enNameStr + uri).toUpperCase();
                                if ((!TextUtils.isEmpty(totalStrChinese) && (totalStrChinese.contains(strKey)))
                                        || (!TextUtils.isEmpty(totalStrEn) && (totalStrEn.contains(strKey)))) {
                                    result.add(firend);
                                }
                            }
                            UcsLogger.logDebug(TAG, "updateSearchData result.size()[" + result.size() + "]");
                        } else {
                            result = snapshot;
                        }
                    }

                    // The result returns to the main thread as MSG_UPDATE_SEARCH_LIST, which
                    // replaces the shown list but leaves searchResults untouched.
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = MSG_UPDATE_SEARCH_LIST;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                    long tock = System.nanoTime();
                    UcsLogger.logDebug(TAG, "updateSearchData run took " + (tock - tick) / 1000000 + "ms");
                }
            });
        }
    }

    /**
     * 从群详情中获取群成员名称
     */
    private void loadMembers() {
        UcsLogger.logDebug(TAG, "initData  start");
        // No group means the screen is already finishing, so nothing is loaded.
        if (null == groupInfo) {
            return;
        }
        // 使用线程池处理显示名称
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                long tick = System.nanoTime();
                List<FriendItem> memberItems = new ArrayList<FriendItem>();
                List<GroupMemberInfo> memberList = new ArrayList<GroupMemberInfo>();
                // Copied so the loop runs over its own list rather than groupInfo.memberList.
                memberList.addAll(groupInfo.memberList);

                // An empty member list skips naming and sorting, but an empty list is still
                // posted, which shows emptyTip.
                if (!memberList.isEmpty()) {
                    UcsLogger.logDebug(TAG, "initData memberList.size()[" + memberList.size() + "]");
                    memberItems.clear();
                    FriendItem ownerItem = null;
                    for (GroupMemberInfo memberInfo : memberList) {
                        String uri = memberInfo.uri;
                        String displayName = "";
                        FriendItem item1 = new FriendItem();
                        // The name falls back in three steps: the cached name; if that is empty or
                        // only digits, SipDeviceUtil.getDisplayName for this group; if still
                        // empty, the user part of the URI.
                        displayName = GroupNameUtil.getCachedName(uri);
                        // 格式化显示名称
                        if (TextUtils.isEmpty(displayName) || SipDeviceUtil.isDigitsOnly(displayName)) {
                            displayName = SipDeviceUtil.getDisplayName(groupUri, uri);
                        }
                        //用uri的用户名作为显示， 此时显示的为****_****
                        if (TextUtils.isEmpty(displayName)) {
                            displayName = SipDeviceUtil.getUserFromSipUri(uri);
                        }
                        item1.name = displayName;
                        item1.uri = uri;
                        // enName is the second text that filterLocalMembers matches against.
                        item1.enName = GroupNameUtil.getSortName(uri);
                        // The owner is held aside so the sort cannot move it and is put at index 0
                        // afterwards; if the owner is not among the members, nothing is inserted.
                        if (memberInfo.uri.equals(groupInfo.groupOwnerUri)) {
                            ownerItem = item1;
                        } else {
                            memberItems.add(item1);
                        }
                    }
                    //sort members, the group owner is shown first
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    Collections.sort(memberItems, GroupMemberItemInCrease.getInstance());
                    if (ownerItem != null) {
                        memberItems.add(0, ownerItem);
                    }
                }
                // Posted as MSG_UPDATE_QUERY_LIST, which makes updateListView keep this list as
                // the base for local searches.
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_UPDATE_QUERY_LIST;
                    msg.obj = memberItems;
                    handler.sendMessage(msg);
                }
                long tock = System.nanoTime();
                UcsLogger.logInfo(TAG, "initData run took " + (tock - tick) / 1000000 + "ms");
            }
        });
    }

    /**
     * 刷新列表
     *
     * @param listItem
     * @param newSearch 消息类型
     */
    private void updateListView(List<FriendItem> listItem, int newSearch) {
        progressText.setVisibility(View.GONE);
        // A full list always replaces searchResults but is shown only when no key is set or
        // nothing was stored before. Example: with key "li" and 40 members already stored, a
        // reload refreshes searchResults and returns, so the search results stay on screen; on the
        // first load sreachSize is 0 and the list is shown even if a key was typed.
        if (newSearch == MSG_UPDATE_QUERY_LIST) {
            int sreachSize = searchResults.size();
            searchResults.clear();
            searchResults.addAll(listItem);
            if (!TextUtils.isEmpty(searchKey) && sreachSize > 0) {
                // 有搜索关键字时不覆盖当前显示的搜索结果
                return;
            }
        }

        listData.clear();
        listData.addAll(listItem);

        UcsLogger.logDebug(TAG, "DeleteGroupMembersActivity initListView----mData.size(): " + listData.size());
        if (null == adapter) {
            // The adapter is created once; later calls hand it the current key and the new items.
            adapter = new DeleteMemberAdapter(this, listData);
            membersListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setFilterText(searchKey);
            adapter.setItems(listData);
            adapter.notifyDataSetChanged();
        }

        if (!listData.isEmpty()) {
            // The confirm label is refreshed only for a non-empty list.
            updateConfirmButton();
            if (!searchFinished) {
                dataLoaded = false;
            }
            membersListView.setVisibility(View.VISIBLE);
            emptyTip.setVisibility(View.GONE);
        } else {
            membersListView.setVisibility(View.GONE);
            emptyTip.setVisibility(View.VISIBLE);

            UcsLogger.logDebug(TAG, "---------------DeleteGroupMembersActivity initListView:mData is empty--------");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {//返回按钮
            clearSelection();
            finish();
        } else if (id == R.id.list_search_clear_button) {//清除按钮
            // Setting empty text fires afterTextChanged, which clears the key and restores the
            // full list.
            searchInput.setText("");
        } else if (id == R.id.btn_sumbit) {//点击完成
            onConfirmClick();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text of only spaces still counts as present here, so the clear button shows and
        // isSearching is set, but trimming leaves an empty key and searchMembers filters locally.
        // Example: "  ab " gives the key "ab" and an SDK search.
        if (s != null && !TextUtils.isEmpty(s.toString())) {
            cleanButton.setVisibility(View.VISIBLE);
            searchKey = s.toString().trim();
            isSearching = true;
        } else {
            cleanButton.setVisibility(View.GONE);
            isSearching = false;
            searchKey = "";
        }
        searchKey = searchKey.trim();
        UcsLogger.logDebug(TAG, "afterTextChanged START S[" + searchKey + "]");
        // Runs on every edit, so each keystroke starts a new search with a new request id.
        searchMembers();
    }

    /**
     * 搜索群成员：无关键字时在本地过滤，否则交由SDK搜索
     */
    private void searchMembers() {
        // An empty key filters locally, which yields the full list. Otherwise the SDK searches and
        // the answer comes back through dealEvent. Each call takes a fresh id, so an answer still
        // pending for an earlier key is dropped, and an SdkException leaves the list as it is.
        searchReqId = StringUtils.getUniqueStrId();
        if (TextUtils.isEmpty(searchKey)) {
            filterLocalMembers();
        } else {
            try {
                PSManager.getInstance().searchContent(searchReqId, searchKey, 3, 0, groupUri);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新群成员
     */
    private void onSdkSearchResult(List<FriendItem> memberList) {
        UcsLogger.logDebug(TAG, "updateSearchDataOfSdk start ");
        // SDK answers are applied only after the full member list has loaded; before that they are
        // dropped.
        if (searchResults != null && searchResults.size() > 0) {
            List<FriendItem> listItems = memberList;
            // A null answer becomes an empty list, which hides the list and shows emptyTip.
            if (listItems == null) {
                listItems = new ArrayList<>();
            }
            // Passed as MSG_UPDATE_SEARCH_LIST so updateListView shows the results without
            // overwriting searchResults.
            updateListView(listItems, MSG_UPDATE_SEARCH_LIST);
        }
    }

    //列表项的单击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // listData is the list last handed to the adapter, so position indexes it directly.
        FriendItem it = listData.get(position);
        String uri = it.uri;
        String name = it.name;
        UcsLogger.logDebug(TAG, "onItemClick:uri[" + uri + "]position[" + position + "]");
        // The current user's own entry cannot be selected.
        if (uri.equals(MainService.getUserUri())) {
            // 过滤自己
            return;
        }
        if (null == selectedMembers || selectedMembers.size() < 0) {
            return;
        }

        // A tap toggles the item; selectedMembers holds the items to send and the adapter keeps
        // its own set of selected URIs for drawing, so both are updated together.
        if (selectedMembers.contains(it)) {
            selectedMembers.remove(it);
            if (adapter != null) {
                adapter.removeSelectedUri(uri);
            }
            UcsLogger.logDebug(TAG, "onItemClick:uri[" + uri + "]position[" + position + "]remove URI[" + uri + "]");
        } else {
            selectedMembers.add(it);
            if (adapter != null) {
                adapter.addSelectedUri(uri);
            }
            UcsLogger.logDebug(TAG, "onItemClick:uri[" + uri + "]position[" + position + "]ADD URI[" + uri + "]");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateConfirmButton();
    }

    /**
     * 刷新删除人员个数
     */
    private void updateConfirmButton() {
        UcsLogger.logDebug(TAG, "---------------DeleteGroupMembersActivity updateButtonNumber---------------");
        if (null == selectedMembers) {
            return;
        }

        // Shows the selected count, in blue when at least one member is selected and in the hint
        // color at zero.
        confirmButton.setText(String.format(getString(R.string.str_delete_memeber_checked_count), selectedMembers.size()));
        if (selectedMembers.size() > 0) {
            confirmButton.setTextColor(ContextCompat.getColor(this, R.color.font_color_blue));
        } else {
            confirmButton.setTextColor(ContextCompat.getColor(this, R.color.font_main_color_hint));
        }
    }

    /**
     * 点击完成群成员列表
     */
    private void onConfirmClick() {
        UcsLogger.logDebug(TAG, "confirmButtonClick start");
        int selectCount = 0;
        if (null != selectedMembers) {
            selectCount = selectedMembers.size();
        }
        UcsLogger.logDebug(TAG, "confirmButtonClick bChatType==1 inviteSomeoneToMyPublicGroup selectCount[" + selectCount + "]");
        // With nothing selected the tap does nothing.
        if (selectCount > 0) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(DeleteGroupMembersActivity.this);
            }
            progressDialog.setMessage(getString(R.string.produce_processing));
            progressDialog.show();
            // selectedMembers to memberListDetails
            ArrayList<GroupMemberInfo> memberListDetails = new ArrayList<GroupMemberInfo>();
            for (FriendItem it : selectedMembers) {
                // Only uri and name are copied into each GroupMemberInfo for the removal request.
                GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                groupMemberInfo.uri = it.uri;
                groupMemberInfo.name = it.name;
                memberListDetails.add(groupMemberInfo) ;
            }

            // Each removal gets a fresh request id; the screen does not wait for the outcome and
            // finishes right after sending.
            String requestId = StringUtils.getUniqueStrId();
            GroupModuleController.getInstance().removeGroupMembers2(requestId, groupUri, memberListDetails);
            Intent intent = new Intent();
            // The caller receives the selection under "delGroupMembers"; finish leads to
            // onDestroy, which dismisses the progress dialog.
            intent.putExtra("delGroupMembers", selectedMembers);
            setResult(DELETE_GROUP_MEMBERS_REQUEST_CODE, intent);
            finish();
        }
    }

    /**
     * 清空选中
     */
    private void clearSelection() {
        if (selectedMembers != null) {
            selectedMembers.clear();
        }
    }

    //接收从SDK回来的消息
    private static class DeleteGroupMembersHandler extends Handler {
        /**
         * Weak, so a queued message does not keep a destroyed activity in memory; messages
         * arriving after it is collected are dropped.
         */
        private final WeakReference<DeleteGroupMembersActivity> activityRef;

        public DeleteGroupMembersHandler(DeleteGroupMembersActivity activity) {
            activityRef = new WeakReference<DeleteGroupMembersActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeleteGroupMembersActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            UcsLogger.logDebug(TAG, "[DeleteGroupMembersHandler handleMessage] msg.what : " + msg.what);
            switch (msg.what) {
                case MSG_UPDATE_QUERY_LIST:
                case MSG_UPDATE_SEARCH_LIST:
                    // Both list codes share this branch; msg.what tells updateListView whether the
                    // list is the full member list or a search result.
                    if ((msg.obj != null) && (msg.obj instanceof List)) {
                        try {
                            activity.dataLoaded = true;
                            activity.updateListView((List<FriendItem>) msg.obj, msg.what);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        UcsLogger.logError(TAG, "msg.obj is not instanceof List, no image found.");
                    }
                    break;
                case MSG_SDK_REQUEST_TIMEOUT:
                    // Reloads members and title only once an adapter exists and the search box is
                    // empty, then dismisses a progress dialog that is still showing.
                    if (null != activity.adapter && !activity.isSearching) {
                        activity.loadMembers();
                        activity.updateTitle();
                        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
