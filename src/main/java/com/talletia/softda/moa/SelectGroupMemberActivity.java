/*
 * Lets the user pick members of one group, either to hand their names back to the caller or, when
 * opened for a conference, to post a ChoseResultEvent carrying their URIs. Member rows are built
 * on a background executor and passed to the main thread through SelectGroupMemberHandler as
 * message 1 (the full list) or message 2 (a filtered list), and both end in showFriendList. The
 * full list is cached in searchResults. Typing either starts a PSManager search, whose
 * SearchGroupMemberEvent is kept only when its reqId matches the latest request, or filters that
 * cache locally. The selection lives in three parallel collections (selectedUris, selectedNames,
 * selectedItems), which onItemClick and the select-all toggle keep in step and mirror into the two
 * adapters.
 */
package com.talletia.softda.moa;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.MainService;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.flow.FlowWindowManager;
import com.talletia.softda.moa.adapter.FriendListAdapter;
import com.talletia.softda.moa.bean.FriendItem;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk.group.event.SearchGroupMemberEvent;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.GroupMemberItemInCrease;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.avatar.UserLogoChangeEvent;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群组选人界面
 */
public class SelectGroupMemberActivity extends UcsActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener
{
    
    /**
     * Used as the log tag and as the key under which the handler is registered with MainService
     * and ImUiCallbackInterfaceImpl, so registering and unregistering must use the same value.
     */
    private static final String MODULE_NAME = "SelectGroupMemberActivity";
    
    /**
     * 字母索引对应的列表位置
     */
    public static SimpleArrayMap<String, Integer> letterPositions = new SimpleArrayMap<>();
    
    /**
     * Holds the member list area. It is hidden while the selected-members panel is open and when
     * the member list is empty.
     */
    private RelativeLayout normalLayout;
    
    /**
     * Panel that lists the chosen members. It is opened from the up-count bar and closed from the
     * down-count bar in onClick.
     */
    private LinearLayout selectedLayout;
    
    /**
     * Shows the number of selected URIs, set in refreshSelectedCount.
     */
    private TextView upCountView;
    
    /**
     * Bottom bar text. Its measured height also sets the bottom margin of the member list in
     * initViews.
     */
    private TextView downCountView;
    
    private TextView selectedHintView;
    
    private ListView selectedListView;
    
    private RelativeLayout selectAllLayout;
    
    private CheckBox selectAllCheckBox;
    
    private TextView selectAllText;
    
    private EditText searchEditText;
    
    private ImageButton clearSearchButton;
    
    private TextView progressText;
    
    private ListView friendListView;
    
    private TextView emptyTipView;
    
    /**
     * Created once and reused, so the repeated handleRequestTimeout calls from onCreate and
     * onResume register the same instance. Background tasks check it for null before posting.
     */
    private Handler handler;
    
    /**
     * Its text shows the selected count, and its colour turns blue once the current mode's minimum
     * selection is met.
     */
    private TextView submitButton;
    
    /**
     * Created on the first non-empty list in showFriendList. Until then it is null, which is why
     * callers check it before use.
     */
    private FriendListAdapter friendAdapter;

    /**
     * Stays null when GroupDataCache has no valid group. initData then returns without loading
     * anything.
     */
    private GroupInfo groupInfo;

    private String groupUri;
    
    private TextView letterTextView;
    
    private ImageView letterIndexImageView;
    
    /**
     * Adapter for the selected-members panel. It is created at the same moment as friendAdapter
     * and is otherwise null.
     */
    private FriendListAdapter selectedAdapter;
    
    /**
     * The rows currently shown in friendListView. onItemClick reads it by list position, so it
     * must hold the same items in the same order as friendAdapter.
     */
    private List<FriendItem> friendItems = new ArrayList<FriendItem>();
    
    /**
     * Full item objects for the current selection, kept in step with selectedUris and shown by
     * selectedAdapter.
     */
    private List<FriendItem> selectedItems = new ArrayList<FriendItem>();
    
    /**
     * Trimmed search text. It stays null until the search box is first edited.
     */
    private String searchKeyword = null;
    
    /** The id of the latest SDK search; answers to earlier ones are dropped. */
    private String searchReqId;
    
    /**
     * Main record of the selection. Its size drives the caps in onItemClick and onClick and the
     * counts in refreshSelectedCount.
     */
    private ArrayList<String> selectedUris = new ArrayList<String>();
    
    /**
     * For each selected member, holds the display name or the sort name, depending on
     * isSdCardReady at the time it was added. In conference-create mode, the entry for the current
     * user is getUserUriHash instead. This list is what the default mode returns to the caller.
     */
    private ArrayList<String> selectedNames = new ArrayList<String>();
    
    /**
     * Read from GroupDataCache once in initViews. Every initData run, including reloads triggered
     * by handler messages, rebuilds rows from this same list.
     */
    private List<GroupMemberInfo> groupMembers = null;

    private boolean initialized = false;

    /**
     * URIs already in the conference. It is checked for null because getStringArrayListExtra
     * returns null when the extra is absent.
     */
    private ArrayList<String> conferenceMemberUris = new ArrayList<>();
    /**
     * Raw ConfSelect extra from the intent. It is passed back unchanged as the data of the
     * ChoseResultEvent.
     */
    private String confSelectType = "";

    /**
     * Set in initGroupId before initViews runs. It decides the title, the selection caps, the
     * count rules, whether select-all appears, and how the result is delivered.
     */
    public SELECT_TYPE selectType = SELECT_TYPE.DEFAULT;



    /**
     * CONFERENCE_CREATE comes from "create_conf" and CONFERENCE_ADD from "add_member_in_conf". Any
     * other or missing ConfSelect value gives DEFAULT.
     */
    private enum SELECT_TYPE
    {
        CONFERENCE_CREATE,
        CONFERENCE_ADD,
        DEFAULT
    }
    
    /**
     * 群成员列表缓存，搜索时在此基础上过滤
     */
    private List<FriendItem> searchResults = new ArrayList<FriendItem>();
    
    /**
     * A static nested class, so it holds no implicit reference to the activity. It is built
     * without a Looper argument in onCreate or onResume, so it processes messages on the main
     * thread.
     */
    private static class SelectGroupMemberHandler extends Handler
    {
        
        /**
         * The field is static, so each new handler replaces the reference read by every instance.
         * The weak reference lets a queued message skip an activity that has already been
         * collected.
         */
        private static WeakReference<SelectGroupMemberActivity> activityRef;
        
        public SelectGroupMemberHandler(SelectGroupMemberActivity activity)
        {
            activityRef = new WeakReference<SelectGroupMemberActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // A null result means the activity has been collected. The message is then ignored.
            SelectGroupMemberActivity selectGroupMemberActivity = activityRef.get();
            if (selectGroupMemberActivity == null)
            {
                return;
            }
            UcsLogger.logDebug(MODULE_NAME, "[SelectGroupMemberHandler handleMessage] msg.what : " + msg.what);
            switch (msg.what)
            {
                // 1 carries the freshly built full member list from initData, and 2 carries a
                // filtered list from a search. showFriendList treats the two codes differently.
                case 1:
                case 2:
                    if ((msg.obj != null) && msg.obj instanceof List<?>)
                    {
                        // 搜索结果或者更新数据
                        @SuppressWarnings("unchecked")
                        List<FriendItem> result = (List<FriendItem>) msg.obj;
                        selectGroupMemberActivity.showFriendList(result, msg.what);
                    }
                    break;
                // These codes only make the member list redraw with the data it already holds.
                // Nothing is rebuilt.
                case 9992:
                case 62:
                case 11:
                    if (selectGroupMemberActivity.friendAdapter != null)
                    {
                        selectGroupMemberActivity.friendAdapter.notifyDataSetChanged();
                    }
                    break;
                // These codes carry a group URI as a String. A reload happens only when that URI
                // equals this screen's groupUri.
                case 12:
                case 61:
                    UcsLogger.logDebug(MODULE_NAME,
                            "SelectGroupMemberHandler PUBGROUP  Msg.what:" + msg.what + " arrived");
                    if ((msg.obj != null) && msg.obj instanceof String)
                    {
                        String objStr = (String) msg.obj;
                        if (selectGroupMemberActivity.groupUri.equals(objStr))
                        {
                            UcsLogger.logDebug(MODULE_NAME, "yes initData()");
                            selectGroupMemberActivity.initData();
                        }
                    }
                    break;
                
                default:
                    break;
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.talletia.softda.UcsActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug(MODULE_NAME, "---------------SelectGroupMemberActivity onCreate---------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_group_members);
        // When no groupUri is supplied, setup stops here. No handler, EventBus registration, views
        // or data are set up.
        if (!initGroupId()) {
            return;
        }
        // The handler must exist before initData's background task tries to post its result.
        handleRequestTimeout();
        // Registration happens before initData and any search, so SearchGroupMemberEvent and
        // UserLogoChangeEvent can be delivered from the start.
        EventBus.getDefault().register(this);
        // initViews must come first because it reads groupMembers and binds the views that
        // showFriendList later touches. initGroupInfo must come before initData, because initData
        // returns early while groupInfo is null.
        initViews();
        initGroupInfo();
        initData();// 获取群成员数据
    }

    @Override
    protected void onResume() {
        // Registers again on every resume. The handler field is reused, so the same instance is
        // registered each time.
        handleRequestTimeout();
        super.onResume();
        // Only in add-to-conference mode, this calls cancelShowTask and then
        // showOrHideFlowWindow(false, MODE_AUDIO) while the screen is visible.
        if (selectType == SELECT_TYPE.CONFERENCE_ADD) {
            FlowWindowManager.getInstance().cancelShowTask();
            FlowWindowManager.getInstance().showOrHideFlowWindow(false, FlowWindowManager.MODE_AUDIO);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume: in add-to-conference mode, leaving the screen calls postShowTask.
        if (selectType == SELECT_TYPE.CONFERENCE_ADD) {
            FlowWindowManager.getInstance().postShowTask();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        UcsLogger.logDebug(MODULE_NAME, "---------------SelectGroupMemberActivity onDestroy---------------");
        // Removes both handler registrations that handleRequestTimeout made under MODULE_NAME.
        checkFlowWindowPermission();
        EventBus.getDefault().unregister(this);
        selectedUris.clear();
        selectedNames.clear();
    }

    private void handleRequestTimeout() {
        // Builds the handler only on the first call and returns the existing one afterwards.
        handler = handler == null ? new SelectGroupMemberHandler(this) : handler;
        MainService.registerHandler(MODULE_NAME, handler);
        ImUiCallbackInterfaceImpl.registerHandler(MODULE_NAME, handler);
    }

    private void checkFlowWindowPermission() {
        MainService.unregisterHandler(MODULE_NAME);
        ImUiCallbackInterfaceImpl.unregisterHandler(MODULE_NAME);
    }

    /**
     * 获取groupUri，groupUri为空时返回false
     */
    private boolean initGroupId()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            groupUri = intent.getStringExtra("groupUri");
            // The empty check covers both an absent extra (null) and an empty string.
            if (TextUtils.isEmpty(groupUri))
            {
                UcsLogger.logError(MODULE_NAME, "groupUri is empty error!");
                return false;
            }
            //检查会议扩展的跳转
            confSelectType = intent.getStringExtra("ConfSelect");
            // Conference extras are read only when ConfSelect is present. Otherwise the screen
            // works in plain group-chat mode.
            if (!TextUtils.isEmpty(confSelectType)) {
                conferenceMemberUris = intent.getStringArrayListExtra("conference_member_list");
                ConfLog.logInfo("SelectGroupMemberActivity", " ucspMemberOperateType[" + confSelectType +
                        "] ucspConferenceMemberList [" + (conferenceMemberUris == null ? null : conferenceMemberUris.toString()) + "]");
                switch (confSelectType) {
                    case "create_conf":
                        selectType = SELECT_TYPE.CONFERENCE_CREATE;
                        break;
                    case "add_member_in_conf":
                        selectType = SELECT_TYPE.CONFERENCE_ADD;
                        break;
                    default:
                        selectType = SELECT_TYPE.DEFAULT;
                        break;
                }
            } else {
                selectType =  SELECT_TYPE.DEFAULT;//默认是群聊正常选人
            }
            
        }
        return true;
    }
    
    private void initGroupInfo()
    {
        // When the group is missing, the screen shows a toast and calls finish. finish does not
        // stop onCreate, so initData still runs and returns on the null groupInfo.
        groupInfo = GroupDataCache.getValidGroup(groupUri);
        UcsLogger.logDebug(MODULE_NAME, "---------------SelectGroupMemberActivity initGroupInfo--------------- groupInfo:" + groupInfo);
        if (groupInfo == null)
        {
            Toast.makeText(this, R.string.toast_room_not_exists, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    
    /**
     * 初始化界面元素
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews()
    {
        TextView titleNameButton = (TextView)findViewById(R.id.tv_title_name);
        //搜索框输入框
        searchEditText = (EditText)findViewById(R.id.et_search);
        //清除输入按钮
        clearSearchButton = (ImageButton)findViewById(R.id.list_search_clear_button);
        progressText = (TextView)findViewById(R.id.progress_text);
        //联系人列表显示
        friendListView = (ListView)findViewById(R.id.elv_friend_list);
        //空列表提示
        emptyTipView = (TextView)findViewById(R.id.empty_tip);
        //右侧发送按钮
        submitButton = (TextView)findViewById(R.id.btn_sumbit);
        letterTextView = (TextView)findViewById(R.id.letterTextView);
        letterIndexImageView = (ImageView)findViewById(R.id.letterIndexImageView);
        
        normalLayout = (RelativeLayout)findViewById(R.id.gselect_layout_normal);
        selectedLayout = (LinearLayout)findViewById(R.id.gcontact_layout_selected);
        RelativeLayout upCountLayout = (RelativeLayout)findViewById(R.id.gselect_layout_upcount);
        RelativeLayout downCountLayout = (RelativeLayout)findViewById(R.id.gselect_layout_downcount);
        upCountView = (TextView)findViewById(R.id.gselect_tv_upcount);
        downCountView = (TextView)findViewById(R.id.gselect_tv_downcount);
        selectedListView = (ListView)findViewById(R.id.gselect_lv_selected);
        selectedHintView = (TextView)findViewById(R.id.gselect_tv_selectedhint);
        selectAllLayout = (RelativeLayout)findViewById(R.id.rl_select_all);
        selectAllCheckBox = (CheckBox)findViewById(R.id.cb_select_all);
        selectAllText = (TextView)findViewById(R.id.tv_select_all);
        clearSearchButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        
        // Making the view clickable lets its own onTouchEvent claim ACTION_DOWN. Later MOVE and UP
        // events then keep arriving even though the touch listener returns false.
        letterIndexImageView.setClickable(true);
        searchEditText.addTextChangedListener(this);
        friendListView.setOnItemClickListener(this);
        upCountLayout.setOnClickListener(this);
        downCountLayout.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        
        // The view is measured by hand because layout has not run yet in onCreate, so getHeight
        // would still return 0.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        downCountView.measure(w, h);
        int downCountHeight = downCountView.getMeasuredHeight();
        // 列表底部留出已选栏的高度
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only the bottom margin is set, equal to the measured height of the down-count bar, so
        // the last rows are not covered by it.
        tlp.setMargins(0, 0, 0, downCountHeight);
        friendListView.setLayoutParams(tlp);
        // Reads selectType, which is why initGroupId must run before initViews. The search box is
        // still empty at this point.
        updateSelectAllVisibility();

        switch (selectType) {
            case CONFERENCE_CREATE:
                titleNameButton.setText(R.string.str_select_member);
                break;
            case CONFERENCE_ADD:
                titleNameButton.setText(R.string.str_conf_add_member);
                break;
            case DEFAULT:
            default:
                titleNameButton.setText(R.string.str_group_chat_select_member_new);
        }

        // Pressing or dragging on the letter strip jumps the list and shows the current letter in
        // a bubble. Any other action clears the pressed state and hides the bubble.
        letterIndexImageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        letterIndexImageView.setPressed(true);
                        scrollToLetter(event.getY());
                        break;

                    case MotionEvent.ACTION_UP:
                    default:
                        letterIndexImageView.setPressed(false);
                        letterTextView.setVisibility(View.GONE);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        // This is the only place groupMembers is read. Later reloads reuse this result.
        groupMembers = GroupDataCache.getMembers(groupUri);
        // Sets the initial button text and count. For conference-add mode the count already
        // includes the existing members.
        refreshSelectedCount();

        // Both the letter strip and the letter bubble start hidden.
        letterIndexImageView.setVisibility(View.GONE);
        letterTextView.setVisibility(View.GONE);

    }
    
    private void initData()
    {
        // 获取群好友数据
        UcsLogger.logDebug(MODULE_NAME, "initData  start");

        if (groupInfo == null)
        {
            return;
        }
        // Builds the rows off the main thread and sends them back as message 1.
        ExecutorUtil.executeCached(new Runnable()
        {
            
            @Override
            public void run()
            {
                long startTime = System.nanoTime();
                List<FriendItem> groupMemberList = new ArrayList<FriendItem>();
                List<GroupMemberInfo> memberList = new ArrayList<GroupMemberInfo>();
                // The rows are built from this copy, so the loop never iterates groupMembers
                // itself.
                memberList.addAll(groupMembers);
                
                if (!memberList.isEmpty())
                {
                    UcsLogger.logDebug(MODULE_NAME, "initData groupMemberList.size()[" + memberList.size() + "]");
                    FriendItem group = null;
                    for (GroupMemberInfo member : memberList)
                    {
                        String uri = member.uri;
                        FriendItem item = new FriendItem();
                        // 对于没有账号的，显示号码，比如手机号,
                        String dispName = GroupNameUtil.getCachedName(uri);
                        if (TextUtils.isEmpty(dispName) || SipDeviceUtil.isDigitsOnly(dispName))
                        {
                            // 查不到，则在群内查找
                            dispName = SipDeviceUtil.getDisplayName2(groupUri, uri);
                        }
                        if (TextUtils.isEmpty(dispName))
                        {
                            // 最后还是没有查到，则显示号码
                            dispName = SipDeviceUtil.getUserFromSipUri(uri);
                        }
                        item.name = dispName;
                        item.uri = uri;
                        item.enName = GroupNameUtil.getSortName(uri);
                        // The owner is held aside instead of being added, so the sort does not
                        // move it.
                        if (member.uri.equals(groupInfo.groupOwnerUri))
                        {
                            group = item;
                            continue;
                        }
                        groupMemberList.add(item);
                    }
                    // 对群成员按字母升序进行排序
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    Collections.sort(groupMemberList, GroupMemberItemInCrease.getInstance());
                    // After sorting, the owner goes in at index 0. For example, with owner Bob and
                    // members Carol and Alice, the sorted rest gives [Alice, Carol] and the final
                    // list is [Bob, Alice, Carol].
                    if (group != null)
                    {
                        // 把群主放在数组头部
                        groupMemberList.add(0, group);
                    }
                }
                
                // An empty member list still produces a message 1 with an empty list, which makes
                // showFriendList show the empty tip.
                if (handler != null)
                {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = groupMemberList;
                    handler.sendMessage(msg);
                }
                long endTime = System.nanoTime();
                // Converts nanoseconds to milliseconds by dividing by 1,000,000.
                UcsLogger.logInfo(MODULE_NAME, "initData run took " + (endTime - startTime) / (1000L * 1000L) + "ms");
                
            }
        });
    }
    
    private void updateSearchData()
    {
        UcsLogger.logDebug(MODULE_NAME, "updateSearchData start ");
        // While the full member cache is empty (for example, before the first load finishes),
        // local filtering does nothing and the shown list stays as it is.
        if ((searchResults == null) || (searchResults.size() <= 0))
        {
            return;
        }
        // The filter runs on this copy, so the background thread does not iterate searchResults
        // while showFriendList may replace it on the main thread.
        final List<FriendItem> snapshot = new ArrayList<FriendItem>();
        snapshot.addAll(searchResults);
        ExecutorUtil.executeCached(new Runnable()
        {
            
            @Override
            public void run()
            {
                long startTime = System.nanoTime();
                List<FriendItem> result = new ArrayList<FriendItem>();
                if ((snapshot != null) && !snapshot.isEmpty())
                {
                    // An empty keyword returns the whole snapshot, which puts the full member list
                    // back on screen.
                    if (!TextUtils.isEmpty(searchKeyword))
                    {
                        for (FriendItem member : snapshot)
                        {
                            String account = SipDeviceUtil.getUserFromSipUri(member.uri);
                            String name = member.name.replace(" ", "");// 显示名字的内容去掉所有空格
                            String enName = member.enName.replace(" ", "");// 按照中文转换的英文
                            // Spaces are removed and letters upper-cased on both sides, and the
                            // account is appended to each name. For example, name "Li Lei" with
                            // account "1001" gives "LILEI1001". The keyword "lei 10" becomes
                            // "LEI10", which matches.
                            String key = searchKeyword.replace(" ", "").toUpperCase();
                            String leftName = name + account;
                            String leftEnName = enName + account;
                            leftName = leftName.toUpperCase();
                            leftEnName = leftEnName.toUpperCase();
                            // A member matches when the keyword appears in either the display name
                            // plus account or the sort name plus account.
                            if (((!TextUtils.isEmpty(leftName) && leftName.contains(key)))
                                    || ((!TextUtils.isEmpty(leftEnName) && leftEnName.contains(key))))
                            {
                                result.add(member);
                            }
                        }
                        UcsLogger.logDebug(MODULE_NAME, "updateSearchData result.size()[" + result.size() + "]");
                    }
                    else
                    {
                        result = snapshot;
                    }
                }
                
                if (handler != null)
                {
                    Message msg = Message.obtain();
                    // Code 2 makes showFriendList replace only the shown rows and leaves the full
                    // cache untouched.
                    msg.what = 2;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
                long endTime = System.nanoTime();
                UcsLogger.logDebug(MODULE_NAME,
                        "updateSearchData run took " + (endTime - startTime) / (1000 * 1000) + "ms");
            }
        });
    }
    
    /**
     * 页面展示好友列表
     */
    public void showFriendList(List<FriendItem> groupMemberList, int what)
    {
        progressText.setVisibility(View.GONE);
        if (what == 1)// 更新数据
        {
            // The cache size is recorded before replacing it, to tell the first load apart from a
            // later reload.
            int lastSize = searchResults.size();
            searchResults.clear();
            searchResults.addAll(groupMemberList);
            // On a reload during an active search, only the cache is refreshed and the filtered
            // rows stay on screen. On the first load (previous size 0), the full list is shown
            // even if a keyword was already typed.
            if (!TextUtils.isEmpty(searchKeyword) && (lastSize > 0))
            {
                return;
            }
        }
        friendItems.clear();
        friendItems.addAll(groupMemberList);
        // When there are no rows, the list and normal layout are hidden and the empty tip shown.
        // The adapters are left as they are.
        if ((friendItems == null) || friendItems.isEmpty())
        {
            friendListView.setVisibility(View.GONE);
            normalLayout.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
        }
        else
        {
            normalLayout.setVisibility(View.VISIBLE);
            // Both adapters are created here together, on the first non-empty list, and the
            // mode-specific preselection is applied only at this point.
            if (null == friendAdapter)
            {
                friendAdapter = new FriendListAdapter(this, friendItems);
                friendAdapter.setSelectMode(true);
                friendListView.setAdapter(friendAdapter);
                friendListView.setOnItemClickListener(this);
                friendAdapter.notifyDataSetChanged();
                selectedAdapter = new FriendListAdapter(this, selectedItems);
                selectedAdapter.setEditable(true);
                selectedListView.setAdapter(selectedAdapter);
                friendAdapter.notifyDataSetChanged();

                // In conference-create mode, the current user is added to the selection at the
                // start. That is why create mode needs more than one selected entry before it can
                // submit.
                if (selectType == SELECT_TYPE.CONFERENCE_CREATE) {
                    FriendItem self = new FriendItem();
                    self.uri = MainService.getUserUri();
                    self.name = GroupNameUtil.getDisplayName(MainService.getUserUri());
                    self.enName = GroupNameUtil.getSortName(MainService.getUserUri());
                    selectedItems.add(self);
                    selectedUris.add(MainService.getUserUri());
                    selectedNames.add(MainService.getUserUriHash());
                    selectedAdapter.setItems(selectedItems);
                    selectedAdapter.notifyDataSetChanged();
                    refreshSelectedCount();
                } else if (selectType == SELECT_TYPE.CONFERENCE_ADD) {
                    // In add mode, members already in the conference are marked as
                    // default-selected in the list adapter, but they are not added to
                    // selectedUris.
                    friendAdapter.addDefaultSelectedUris(conferenceMemberUris);
                }
                // The current user's URI is passed to addDefaultSelectedUri in every mode.
                friendAdapter.addDefaultSelectedUri(MainService.getUserUri());
            }
            else
            {
                // Later updates pass the keyword to the adapter along with the new rows and redraw
                // both lists.
                friendAdapter.setSearchKeyword(searchKeyword);
                friendAdapter.setItems(friendItems);
                friendAdapter.notifyDataSetChanged();
                selectedAdapter.setEditable(true);
                selectedAdapter.setItems(selectedItems);
                selectedAdapter.notifyDataSetChanged();
            }
            friendAdapter.setGroupId(groupUri);
            friendListView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.GONE);
            // Syncs the select-all checkbox with the rows that were just shown.
            execute2();
        }
    }

    public void execute2()
    {
        // Updates the checkbox only while the select-all row is visible. Checked with "select
        // none" text when the adapter reports all selected, otherwise unchecked with "select all"
        // text.
        if (friendAdapter != null && selectAllLayout.getVisibility() == View.VISIBLE)
        {
            if (friendAdapter.isAllSelected())
            {
                selectAllCheckBox.setChecked(true);
                selectAllText.setText(R.string.select_none);
            }
            else
            {
                selectAllCheckBox.setChecked(false);
                selectAllText.setText(R.string.select_all);
            }
        }
    }

    private void updateSelectAllVisibility() {
        int len = searchEditText.getText().toString().length();
        // The select-all row is shown only in the two conference modes, and only while the search
        // box is empty.
        if (len > 0 || (selectType != SELECT_TYPE.CONFERENCE_CREATE && selectType != SELECT_TYPE.CONFERENCE_ADD)) {
            selectAllLayout.setVisibility(View.GONE);
        } else {
            selectAllLayout.setVisibility(View.VISIBLE);
        }
    }

    public void unregisterScreenShotReceiver()
    {
        if (friendAdapter == null)
        {
            return;
        }
        // Whether everything was already selected is read before clearing. That decides whether
        // this tap selects everything or nothing.
        boolean checked = friendAdapter.isAllSelected();
        selectedUris.clear();
        selectedNames.clear();
        friendAdapter.clearSelected();
        selectedAdapter.clearSelected();
        selectedItems.clear();

        // Clearing also removes the current user in create mode, so that entry is added back,
        // matching the preselection in showFriendList.
        if (selectType == SELECT_TYPE.CONFERENCE_CREATE) {
            FriendItem self = new FriendItem();
            self.uri = MainService.getUserUri();
            self.name = GroupNameUtil.getDisplayName(MainService.getUserUri());
            self.enName = GroupNameUtil.getSortName(MainService.getUserUri());
            selectedItems.add(self);
            selectedUris.add(MainService.getUserUri());
            selectedNames.add(MainService.getUserUriHash());
            selectedAdapter.addSelectedUri(MainService.getUserUri());
        }
        // When not everything was selected, every shown row is selected except the
        // default-selected URIs. This call applies no cap; the submit check in onClick enforces
        // the limit of 192.
        if (!checked){
            Set<String> selectedSet =  friendAdapter.getDefaultSelectedUris();
            Set<String> selectedUrisSet = new HashSet<>();
            for (String vsUri : selectedSet){
                selectedUrisSet.add(vsUri);
            }
            for (FriendItem friend : friendItems){
                if (null == friend){
                    continue;
                }
                String uri = friend.uri;
                if (selectedUrisSet.contains(uri)){
                    continue;
                }
                String name;
                // Uses the same name choice as onItemClick, so a later tap can remove the entry by
                // name.
                if (MainService.isSdCardReady())
                {
                    name = friend.name;
                }
                else
                {
                    name = friend.enName;
                }
                selectedUris.add(uri);
                selectedNames.add(name);
                selectedItems.add(friend);
                if (friendAdapter != null){
                    friendAdapter.addSelectedUri(uri);
                }
                if (selectedAdapter != null){
                    selectedAdapter.addSelectedUri(uri);
                }
            }
        }
        if (friendAdapter != null)
        {
            friendAdapter.notifyDataSetChanged();
        }
        if (selectedAdapter != null)
        {
            selectedAdapter.notifyDataSetChanged();
        }
        // Refreshes the checkbox state and the counts after the bulk change.
        execute2();
        refreshSelectedCount();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.list_search_clear_button:
                // Setting empty text fires afterTextChanged, which starts a new request with an
                // empty keyword and brings back the full list.
                searchEditText.setText("");
                break;
            case R.id.btn_sumbit:
                Intent intent = new Intent();
                // With nothing selected, a tap on submit does nothing.
                if (selectedNames.size() > 0){
                    ChoseResultEvent choseResultEvent = new ChoseResultEvent(groupUri);
                    choseResultEvent.setType(106);
                    choseResultEvent.setData(confSelectType);
                    switch (selectType) {
                        case CONFERENCE_CREATE:
                            // Create mode rejects more than 192 URIs, counting the current user.
                            if (selectedUris.size() > 192) {
                                ToastUtil.postShortToast(getString(R.string.vt100_group_conf_maxnum, 192));
                                break;
                            }
                            // Needs more than one entry because the current user is always one of
                            // them. For example, the user plus one member gives 2, so the event is
                            // posted.
                            if (selectedNames.size() > 1) {
                                choseResultEvent.setUriList(selectedUris);
                                EventBus.getDefault().post(choseResultEvent);
                                finish();
                            }
                            break;
                        case CONFERENCE_ADD:
                            // New picks plus existing members must fit in 192. For example, with
                            // 10 members already present, up to 182 new URIs are accepted.
                            if (conferenceMemberUris != null && (selectedUris.size()  > (192 - conferenceMemberUris.size()))) {
                                ToastUtil.postShortToast(getString(R.string.vt100_group_conf_maxnum, 192));
                                break;
                            }
                            choseResultEvent.setUriList(selectedUris);
                            EventBus.getDefault().post(choseResultEvent);
                            finish();
                            break;
                        case DEFAULT:
                        default:
                            // The default mode records the selected count with MonitorManager
                            // before returning.
                            MonitorManager.getInstance().traceUiCustomContent(1008, "count=" + selectedNames.size());
                            // The default mode returns selectedNames, not URIs, under the key
                            // "memberList".
                            intent.putStringArrayListExtra("memberList", selectedNames);
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                    }
                }
                break;
            // Switches to the selected-members panel and hides the select-all row.
            case R.id.gselect_layout_upcount:
                normalLayout.setVisibility(View.GONE);
                selectedHintView.setVisibility(View.GONE);
                selectedListView.setVisibility(View.VISIBLE);
                selectedLayout.setVisibility(View.VISIBLE);
                selectAllLayout.setVisibility(View.GONE);
                break;
            case R.id.gselect_layout_downcount:
                normalLayout.setVisibility(View.VISIBLE);
                selectedListView.setVisibility(View.GONE);
                selectedLayout.setVisibility(View.GONE);
                // Back on the list, select-all visibility is worked out again from the mode and
                // search box instead of simply being shown.
                updateSelectAllVisibility();
                break;
            case R.id.cb_select_all:
                unregisterScreenShotReceiver();
                break;
        }
    }
    
    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        
    }
    
    @Override
    public void afterTextChanged(Editable s)
    {
        // The clear button is shown only while the box has text.
        if ((s != null) && (s.toString().length() > 0))
        {
            clearSearchButton.setVisibility(View.VISIBLE);
        }
        else
        {
            clearSearchButton.setVisibility(View.GONE);
        }
        updateSelectAllVisibility();
        String key = "";
        if (s != null)
        {
            key = s.toString();
        }
        // The text is trimmed, so input of only spaces counts as empty and brings back the full
        // list.
        searchKeyword = key.trim();
        UcsLogger.logDebug(MODULE_NAME, "afterTextChanged START S[" + key + "]");
        searchGroupMembers();
    }
    
    private void searchGroupMembers()
    {
        // Every change gets a new request id, including an empty keyword. Any SDK answer still on
        // its way for an older keyword is then dropped in dealEvent.
        searchReqId = StringUtils.getUniqueStrId();
        // 如果搜索关键字为空
        if (TextUtils.isEmpty(searchKeyword))
        {
            updateSearchData();
        }
        else
        {
            try
            {
                // The search is sent to PSManager scoped to this group. Its answer comes back
                // later as a SearchGroupMemberEvent.
                PSManager.getInstance().searchContent(searchReqId, searchKeyword, 3, 0, groupUri);
            }
            catch (SdkException e)
            {
                // If the SDK call throws, the screen falls back to local substring filtering of
                // the cached member list.
                e.printStackTrace();
                updateSearchData();
            }
        }
    }
    
    /**
     * 搜索群结果
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(SearchGroupMemberEvent event)
    {
        if (null == event)
        {
            UcsLogger.logDebug(MODULE_NAME, "SearchGroupMemberEvent event is null");
            return;
        }
        // Only the answer to the most recent request is kept. An answer arriving after a newer
        // keyword was typed is ignored.
        if (!TextUtils.equals(event.reqId, searchReqId))
        {
            UcsLogger.logDebug(MODULE_NAME, "SearchGroupMemberEvent answers an earlier search, dropped");
            return;
        }
        updateSearchDataFromSdk(event.memberList);
    }
    

    
    private void updateSearchDataFromSdk(final List<FriendItem> memberList)
    {
        UcsLogger.logDebug(MODULE_NAME, "updateSearchDataOfSdk start ");
        // As with local filtering, SDK results are ignored until the full member cache has loaded.
        if ((searchResults == null) || (searchResults.size() <= 0))
        {
            return;
        }
        // A null member list is treated as no matches, so the empty tip is shown instead of the
        // old rows.
        final List<FriendItem> groupMemberList= (null == memberList)?new ArrayList<FriendItem>():memberList;
        // The list is only handed to the handler as message 2. showFriendList then shows it
        // without touching the cache.
        ExecutorUtil.executeCached(() -> {
            long startTime = System.nanoTime();
            if (handler != null)
            {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = groupMemberList;
                handler.sendMessage(msg);
            }
            long endTime = System.nanoTime();
            UcsLogger.logDebug(MODULE_NAME,
                    "updateSearchDataOfSdk run took " + (endTime - startTime) / (1000 * 1000) + "ms");
        });
    }
    
    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position is used directly as an index into friendItems, so this list must match what
        // the adapter is showing.
        FriendItem data = friendItems.get(position);
        String userUri = friendItems.get(position).uri;
        String name = "";
        boolean remove = false;
        if (data != null)
        {
            if (MainService.isSdCardReady())
            {
                name = data.name;
            }
            else
            {
                name = data.enName;
            }
        }
        // A tap on an already selected URI removes it; a tap on any other URI adds it, subject to
        // the caps below.
        for (String uri : selectedUris)
        {
            UcsLogger.logDebug(MODULE_NAME, "onItemClick:selectedUri[" + uri + "]");
            if (userUri.equals(uri))
            {
                remove = true;
                // The break right after removing stops the for-each from moving on over the list
                // it has just changed.
                selectedUris.remove(userUri);
                if (data != null)
                {
                    if (MainService.isSdCardReady())
                    {
                        // List.remove(Object) drops only the first equal name, using the same name
                        // choice as when the entry was added.
                        selectedNames.remove(data.name);
                    }
                    else
                    {
                        selectedNames.remove(data.enName);
                    }
                }
                if (friendAdapter != null)
                {
                    friendAdapter.removeSelectedUri(userUri);
                }
                if (selectedAdapter != null)
                {
                    selectedAdapter.removeSelectedUri(userUri);
                }
                break;
            }
        }
        // Matching entries in selectedItems are removed on every tap. When the tap is an add, the
        // item is appended again further down.
        List<FriendItem> removed = new ArrayList<>();
        for (FriendItem model : selectedItems) {
            if (model == null) continue;
            if (model.uri == null) continue;
            if (model.uri.equals(userUri)) {
                removed.add(model);
            }
        }
        if (!removed.isEmpty()) selectedItems.removeAll(removed);
        if (!remove)
        {
            switch (selectType) {
                case CONFERENCE_CREATE:
                    // Create mode blocks a new pick once 192 URIs are selected, counting the
                    // current user.
                    if (selectedUris.size() >= 192) {
                        ToastUtil.postShortToast(getString(R.string.vt100_group_conf_maxnum, 192));
                        return;
                    }
                    break;
                case CONFERENCE_ADD:
                    // Add mode blocks a new pick once selected plus existing members would go past
                    // 192. For example, with 50 members already present, picking stops at 142.
                    if (conferenceMemberUris != null && (selectedUris.size() >= (192 - conferenceMemberUris.size()))) {
                        ToastUtil.postShortToast(getString(R.string.vt100_group_conf_maxnum, 192));
                        return;
                    }
                    break;
                case DEFAULT:
                default:
                    // The default mode caps the selection at 249 and gives no toast when the cap
                    // is reached.
                    if (selectedUris.size() >= 249)
                    {
                        return;
                    }
                    break;
            }
            // All three lists and both adapters are updated together so they stay in step.
            selectedUris.add(userUri);
            selectedNames.add(name);
            selectedItems.add(data);
            if (friendAdapter != null)
            {
                friendAdapter.addSelectedUri(userUri);
            }
            if (selectedAdapter != null)
            {
                selectedAdapter.addSelectedUri(userUri);
            }
        }
        if (friendAdapter != null)
        {
            friendAdapter.notifyDataSetChanged();
        }
        if (selectedAdapter != null)
        {
            selectedAdapter.notifyDataSetChanged();
        }
        // Updates the select-all checkbox and the counts after every tap.
        execute2();
        refreshSelectedCount();
    }
    
    /**
     * 刷新已选按钮
     */
    private void refreshSelectedCount()
    {
        if (selectedUris == null)
        {
            return;
        }
        // The hint colour is the default. Each mode switches to blue once its minimum selection is
        // met.
        submitButton.setTextColor(ContextCompat.getColor(this, R.color.font_main_color_hint));
        switch (selectType) {
            // In create mode the button turns blue only above 1, because the current user alone
            // does not count as a real pick.
            case CONFERENCE_CREATE:
                // 已选中人数大于1时,已选按钮颜色变为蓝色
                if (selectedUris.size() > 1) {
                    submitButton.setTextColor(ContextCompat.getColor(this, R.color.font_color_blue));
                }
                submitButton.setText(String.format(getString(R.string.str_friend_checked_count), selectedUris.size()));
                break;
            case CONFERENCE_ADD:
                // 已选人数为本次添加人员加上会中人员
                int conferenceCount = 0;
                if (conferenceMemberUris != null) conferenceCount = conferenceMemberUris.size();
                if (selectedUris.size() > 0)
                {
                    submitButton.setTextColor(ContextCompat.getColor(this, R.color.font_color_blue));
                }
                // The count shown includes existing conference members. For example, 3 new picks
                // with 10 members already present shows 13.
                submitButton.setText(String.format(getString(R.string.str_friend_checked_count), selectedUris.size() + conferenceCount));
                break;
            case DEFAULT:
                // 当已选中人数大于0时,已选按钮颜色变为蓝色
                if (selectedUris.size() > 0)
                {
                    submitButton.setTextColor(ContextCompat.getColor(this, R.color.font_color_blue));
                }
                submitButton.setText(String.format(getString(R.string.str_friend_checked_count), selectedUris.size()));
                break;
            default:
                if (selectedUris.size() > 0)
                {
                    submitButton.setTextColor(ContextCompat.getColor(this, R.color.font_color_blue));
                }
                break;
        }

        // The up-count bar shows only selectedUris, without existing conference members.
        upCountView.setText(String.format(getString(R.string.str_friend_already_selected_counts), selectedUris.size()));
        downCountView.setText(getString(R.string.str_friend_already_selected));
    }
    
    private void scrollToLetter(float toucherY)
    {
        // The strip has 28 slots, from the up arrow through A to Z to #.
        final String[] letters = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
        String letter;
        // 将点击或滑动到的Y坐标转换成列表中的行数值来确定是哪一行
        int position = (int)Math.ceil((toucherY * (letters.length - 1)) / letterIndexImageView.getHeight());
        if ((position > 0) && (position < letters.length))
        {
            letter = letters[position - 1];
            letterTextView.setText(letter);
            letterTextView.setVisibility(View.VISIBLE);
            // 再通过SIDEBAR里字母首次出现的位置来确定ListView中具体项的位置，从而可以让其滚动到该位置
            Integer pos = letterPositions.get(letter);
            // If letterPositions has no entry for the letter, the bubble still shows but the list
            // does not move.
            if (pos != null)
            {
                // 定位到该位置
                friendListView.setSelection(pos);
            }
        }
    }

    /**
     * 头像更新
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealUserLogoChangeEvent(UserLogoChangeEvent event){
        // Avatar changes only need both lists to redraw. No rows are rebuilt.
        if (null != friendAdapter)
        {
            friendAdapter.notifyDataSetChanged();
        }
        if (null != selectedAdapter)
        {
            selectedAdapter.notifyDataSetChanged();
        }
    }
    
}
