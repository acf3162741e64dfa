/*
 * Lists the groups the user can open, with groups from recent chats first, and narrows the list as
 * the user types in the search box. Each text change goes through onEditableChanged, which sets
 * searchKeyword and calls searchGroups. A non-empty keyword is sent to PsModuleController under a
 * fresh request id, and the SearchGroupEvent that comes back over EventBus is shown only if its id
 * still matches searchReqId. An empty keyword, the reload button and handler messages 61 or 12
 * rebuild the full list through buildGroupList. The adapter holds whatever list is on screen,
 * while groupList keeps the full list that the title count uses.
 */
package com.talletia.softda.moa;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talletia.router.message.bean.ChatInfo;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.moa.adapter.GroupListAdapter;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.model.MessageInfo;
import com.talletia.softda.modules.message.service.MoaMsgServiceImp;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.group.event.SearchGroupEvent;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.CommonUtils;
import com.talletia.softda.util.SoftKeyboardWatcher;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.GroupSearchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectGroupChatActivity extends UcsActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, GroupSearchView.TextChangedListener {
    private GroupSearchView searchView;

    private ImageView clearSearchButton;

    private TextView progressText;

    private LinearLayout notFoundLayout;

    private RelativeLayout searchStatusLayout;

    private ProgressBar searchProgress;

    private TextView emptyTipView;

    private Button reloadButton;

    private TextView titleView;

    private ListView friendListView;

    private RelativeLayout searchMemberLayout;

    private ImageButton btnSubmit;

    /**
     * Created once in registerHandlers and reused if already set; this same instance is registered
     * with MainService and ImUiCallbackInterfaceImpl.
     */
    private Handler handler;

    private GroupListAdapter adapter;

    /**
     * The full, ordered list from buildGroupList; search hits go only to the adapter, so this list
     * and the title count stay on the full set during a search.
     */
    private List<GroupInfo> groupList = new ArrayList<>();

    private InputMethodManager inputMethodManager;

    /**
     * 是否正在搜索中
     */
    private boolean searching = false;

    /**
     * 搜索关键字
     */
    String searchKeyword = "";

    /**
     * The id of the latest search; replies to earlier ones are dropped.
     */
    private String searchReqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug("SelectGroupChatActivity","---------------SelectGroupChatActivity onCreate---------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_group);
        // Handler messages are handled on the main thread, the same thread running onCreate, so
        // they cannot be handled before initViews and initData below have finished.
        registerHandlers();
        initViews();
        // initData fills friendListView and the title, so it must run after initViews has looked
        // up the views.
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UcsLogger.logDebug("SelectGroupChatActivity","---------------SelectGroupChatActivity onDestroy---------------");
        // Removes the entries registered under the same key in registerHandlers and drops the
        // EventBus subscription.
        unregisterHandlers();
    }

    /**
     * 注册消息处理器和事件订阅
     */
    private void registerHandlers() {
        // Reuses an existing handler so a repeated call does not make a second instance; the key
        // string must match the one used in unregisterHandlers.
        Handler handler = this.handler;
        if (handler == null) {
            handler = new SelectGroupHandler(this);
        }
        this.handler = handler;
        MainService.registerHandler("SelectGroupChatActivity", this.handler);
        ImUiCallbackInterfaceImpl.registerHandler("SelectGroupChatActivity", this.handler);
        // From here on EventBus delivers SearchGroupEvent to dealEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * 取消注册消息处理器和事件订阅
     */
    private void unregisterHandlers() {
        MainService.unregisterHandler("SelectGroupChatActivity");
        ImUiCallbackInterfaceImpl.unregisterHandler("SelectGroupChatActivity");
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchMemberLayout = (RelativeLayout) findViewById(R.id.rl_search_member);
        searchView = (GroupSearchView) findViewById(R.id.search);
        clearSearchButton = (ImageView) findViewById(R.id.list_search_clear_button);

        notFoundLayout = (LinearLayout) findViewById(R.id.ll_not_search_result);
        searchStatusLayout = (RelativeLayout) findViewById(R.id.search_status);
        searchProgress = (ProgressBar) findViewById(R.id.pb_searching);
        progressText = (TextView) findViewById(R.id.progress_text);

        friendListView = (ListView) findViewById(R.id.elv_friend_list);


        reloadButton = (Button) findViewById(R.id.btn_reload);
        emptyTipView = (TextView) findViewById(R.id.empty_tip);
        btnSubmit = (ImageButton) findViewById(R.id.btn_sumbit);
        titleView = (TextView) findViewById(R.id.tv_title_name);
        // There is no submit step here; tapping a row opens the chat directly.
        btnSubmit.setVisibility(View.GONE);
        clearSearchButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        searchView.setTextChangedListener(this);
        searchMemberLayout.setOnClickListener(view -> onSearchLayoutClick(view));
        friendListView.setOnItemClickListener(this);

        // Touching the list hides the keyboard while the search box has focus; returning false
        // lets the list still scroll and handle item clicks.
        friendListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (searchView != null && searchView.isFocused()) {
                    IBinder ibinder = searchView.getWindowToken();
                    if (ibinder != null) {
                        inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
        SoftKeyboardWatcher.attach(SelectGroupChatActivity.this, new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                // 搜索页面界面高度=手机可用屏幕高度-搜索框高度-键盘的高度
                if (searchStatusLayout != null) {
                    ViewGroup.LayoutParams l = searchStatusLayout.getLayoutParams();
                    Point point = CommonUtils.getScreenSize(SelectGroupChatActivity.this);
                    // For example, with a screen height of 2000 px, 96 dp coming to 288 px and an
                    // 800 px keyboard, the status area gets 2000 - 288 - 800 = 912 px.
                    l.height = point.y - CommonUtils.dipToPx(SelectGroupChatActivity.this, 96.0F) - height;
                    searchStatusLayout.setLayoutParams(l);
                }
            }

            @Override
            public void onKeyboardHidden(int height) {
                // 隐藏键盘或限制搜索页面界面高度=手机可用屏幕高度-搜索框的高度
                if (searchStatusLayout != null) {
                    ViewGroup.LayoutParams l = searchStatusLayout.getLayoutParams();
                    Point point = CommonUtils.getScreenSize(SelectGroupChatActivity.this);
                    l.height = point.y - CommonUtils.dipToPx(SelectGroupChatActivity.this, 96.0F);
                    searchStatusLayout.setLayoutParams(l);
                }
            }
        });
    }

    private void onSearchLayoutClick(View view) {
        searchView.showSearchInput();
    }

    /**
     * Builds the full list, creates the adapter on the first call or swaps its data later, and
     * when there are no groups at all hides the search bar and list and shows the empty-data tip
     * instead.
     */
    private void initData() {
        groupList = buildGroupList();
        UcsLogger.logDebug("SelectGroupChatActivity", "initData()--grouplist=" + groupList.size());
        if (adapter == null) {
            adapter = new GroupListAdapter(SelectGroupChatActivity.this, groupList);
            friendListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setGroups(groupList);
            adapter.notifyDataSetChanged();
        }
        searchView.setText("");
        progressText.setVisibility(View.GONE);

        if (groupList.size() == 0) {
            searchMemberLayout.setVisibility(View.GONE);
            friendListView.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.VISIBLE);
            String emptyText = getString(R.string.str_data_result_null);
            emptyTipView.setText(emptyText);
        } else {
            searchMemberLayout.setVisibility(View.VISIBLE);
            friendListView.setVisibility(View.VISIBLE);
            notFoundLayout.setVisibility(View.GONE);
        }
        updateGroupCount();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.list_search_clear_button) {
            searchView.setText("");
        } else if (id == R.id.btn_reload) {
            // Has no effect while a keyword is entered, because reloadGroupList returns early
            // then.
            reloadGroupList();
        }
    }

    /**
     * 搜索群
     */
    private void searchGroups() {
        // An empty keyword shows the full list again instead of sending a search request. Either
        // way a new id is taken, so a reply still pending for an earlier keyword is dropped.
        searchReqId = StringUtils.getUniqueStrId();
        if (TextUtils.isEmpty(searchKeyword)) {
            reloadGroupList();
            updateGroupCount();
            return;
        }
        // Hides a not-found tip left from an earlier keyword while the new search runs.
        notFoundLayout.setVisibility(View.GONE);
        // The reply is expected as a SearchGroupEvent carrying this searchReqId, which dealEvent
        // compares before showing anything.
        PsModuleController.getInstance().searchValidGroup(searchReqId, searchKeyword, 0);
    }

    /**
     * 刷新群列表和标题上的群个数,事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(SearchGroupEvent event) {
        if (event == null) {
            UcsLogger.logDebug("SelectGroupChatActivity", "dealEvent event is null");
            return;
        }
        // TextUtils.equals handles null. Example: typing "a" then "ab" sends two requests; the
        // reply for "a" carries the older id and is ignored, so a slow reply cannot overwrite
        // newer hits.
        if (!TextUtils.equals(event.reqId, searchReqId)) {
            UcsLogger.logDebug("SelectGroupChatActivity", "dealEvent reply to an earlier search dropped");
            return;
        }
        UcsLogger.logDebug("SelectGroupChatActivity", "dealEvent event:[" + event + "]");
        updateSearchResult(event);
    }

    /**
     * Puts the hits in the adapter with event.hitKeys highlighted; with no hits it shows an empty
     * list and the not-found tip, keeping the search bar visible so the keyword can be edited.
     */
    private void updateSearchResult(SearchGroupEvent event) {
        List<GroupInfo> groups = event.groups;
        if (groups == null || groups.isEmpty()) {
            groups = new ArrayList<GroupInfo>();
            searchMemberLayout.setVisibility(View.VISIBLE);
            notFoundLayout.setVisibility(View.VISIBLE);
            emptyTipView.setText(R.string.search_of_group_not_result);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
        if (null != adapter) {
            adapter.setHighlightKeywords(event.hitKeys);
            adapter.setGroups(groups);
            adapter.notifyDataSetChanged();
        }
        // The title still counts groupList, the full list, not the hits shown.
        updateGroupCount();
    }

    /**
     * Formats the size of groupList into the str_group_number string and sets it as the title.
     */
    private void updateGroupCount() {
        int count = groupList.size();
        String text;
        if (count == 0) {
            text = String.format(getString(R.string.str_group_number), 0);
        } else {
            text = String.format(getString(R.string.str_group_number), count);
        }
        titleView.setText(text);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the adapter's current list, not groupList, so a position in a filtered result
        // maps to the hit that was tapped.
        String groupUri = adapter.getGroups().get(position).groupUri;
        // The 1 passed here is the same chat type value that buildGroupList keeps from recent
        // chats.
        MessageHelper.startChatActivity(SelectGroupChatActivity.this, new MessageInfo(groupUri, 1, false));
    }

    /**
     * 搜索的各种状态处理
     */
    @Override
    public void onEditableChanged(Editable s) {
        // The emptiness test uses the untrimmed text while the keyword is trimmed, so text of only
        // spaces shows the clear button yet leaves searchKeyword empty, which makes searchGroups
        // reload the full list.
        if (s != null && !TextUtils.isEmpty(s.toString())) {
            clearSearchButton.setVisibility(View.VISIBLE);
            searchKeyword = s.toString().trim();
            searching = true;
        } else {
            clearSearchButton.setVisibility(View.GONE);
            searching = false;
            searchKeyword = "";
        }
        UcsLogger.logDebug("SelectGroupChatActivity", "afterTextChanged START S[" + searchKeyword + "]");
        // Every change starts a new search with a new request id, so only the reply for the latest
        // text is shown.
        searchGroups();
    }

    /**
     * 重新加载数据
     */
    private void reloadGroupList() {
        // While a keyword is set, a reload from a handler message or the reload button leaves the
        // search hits on screen instead of replacing them with the full list.
        if (!TextUtils.isEmpty(searchKeyword)) {
            return;
        }
        groupList = buildGroupList();
        if (groupList != null && groupList.size() > 0) {
            searchMemberLayout.setVisibility(View.VISIBLE);
            friendListView.setVisibility(View.VISIBLE);
            notFoundLayout.setVisibility(View.GONE);
            if (adapter != null) {
                // Clears highlight keywords left from a previous search.
                adapter.setHighlightKeywords(null);
                adapter.setGroups(groupList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no groups, hides the list and search bar and shows the not-found tip.
            notFoundLayout.setVisibility(View.VISIBLE);
            String emptyText = getString(R.string.search_of_group_not_result);
            emptyTipView.setText(emptyText);
            friendListView.setVisibility(View.GONE);
            searchMemberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 最近会话中的群排在前面，其余群跟在后面
     */
    private List<GroupInfo> buildGroupList() {
        // Copies the cache into a new list so the removals below do not touch the cache's
        // collection.
        final List<GroupInfo> groupList = new ArrayList(GroupDataCache.getAllGroups());
        List<GroupInfo> sortedGroupList = new ArrayList<>();
        List<ChatInfo> chatInfos = MoaMsgServiceImp.getInstance().getRecentChat2();
        // Walks recent chats in the order returned, keeping only entries of chat type 1; each
        // group found is moved from the copy to sortedGroupList, so a group listed twice in recent
        // chats is moved once. Matching uses contains and remove, so it relies on
        // GroupInfo.equals.
        for (ChatInfo chatInfo : chatInfos) {
            if (chatInfo == null || (chatInfo.getChatType()) != 1) {
                continue;
            }
            GroupInfo groupInfo = GroupDataCache.getValidGroup(chatInfo.getUri());
            if (groupList.contains(groupInfo)) {
                sortedGroupList.add(groupInfo);
                groupList.remove(groupInfo);
            }
        }
        // Example: cached groups [B, C, A] and recent chats for A then B give [A, B, C].
        sortedGroupList.addAll(groupList);
        return sortedGroupList;
    }

    /**
     * Holds the activity through a weak reference so the handler alone does not keep it reachable;
     * once the activity is collected, messages are ignored.
     */
    private static class SelectGroupHandler extends Handler {
        private final WeakReference<SelectGroupChatActivity> activityRef;

        public SelectGroupHandler(SelectGroupChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SelectGroupChatActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            UcsLogger.logDebug("SelectGroupChatActivity", "[SelectGroupHandler handleMessage] msg.what : " + msg.what);
            switch (msg.what) {
                // Codes 61 and 12 both rebuild the full list and refresh the title; while a
                // keyword is set the list is left alone but the count is still refreshed.
                case 61:
                case 12:
                    UcsLogger.logDebug("SelectGroupChatActivity", "SelectGroupHandler PUBGROUP  Msg.what:" + msg.what + " arrived");
                    activity.reloadGroupList();
                    activity.updateGroupCount();
                    break;
                default:
                    break;
            }
        }
    }
}
