/*
 * Shows every member of one group, given as the groupUri intent extra, in a five-column grid with
 * the owner first, along with a search box and an add-members button. onCreate registers a
 * weak-reference handler with MainService, ImUiCallbackInterfaceImpl and EventBus, builds the
 * views, loads the group, and then builds the member list on a worker thread. Worker results
 * return to the main thread as handler messages: what 1 replaces the full list and what 2 replaces
 * only the visible list. A non-empty keyword goes to the SDK search, and its
 * SearchGroupMemberEvent answer is kept only when its reqId matches the latest request; an empty
 * keyword restores the full list locally.
 */
package com.talletia.softda;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.moa.adapter.AllMembersRecycleAdapter;
import com.talletia.softda.moa.bean.FriendItem;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk.group.event.SearchGroupMemberEvent;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.GroupMemberItemInCrease;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.AllMemberLogoEvent;
import com.talletia.softda.util.avatar.PortraitPreferencesUtil;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.avatar.UserLogoChangeEvent;
import com.talletia.softda.util.chose.ContactSelector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewAllGroupMembersActivity extends UcsActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener
{
    /**
     * Horizontal gap between grid columns, in dp, computed in onCreate from the screen width
     * before the grid decoration is built.
     */
    private int spacing;
    private InputMethodManager inputMethodManager;

    private RelativeLayout searchLayout;

    private EditText searchEditText;
    private ImageButton clearButton;
    private TextView emptyTipView;

    /**
     * The group shown by this screen, taken from the intent extra; handler messages are matched
     * against it.
     */
    private String groupUri;
    private GroupInfo groupInfo;
    /**
     * Trimmed search text; empty means the full list is shown.
     */
    private String searchKeyword;
    /** The id of the latest SDK search; answers to earlier ones are dropped. */
    private String searchReqId;
    private ImageView backButton;
    private ImageButton submitButton;
    private LinearLayout loadingView;
    private TextView titleView;
    private Handler handler2;
    /**
     * memberCount comes from GroupDataCache.countMembers and memberLimit from the group; together
     * they decide in onClick whether adding is allowed.
     */
    private int memberCount, memberLimit;
    private RecyclerView recyclerView;
    private AllMembersRecycleAdapter adapter;
    /**
     * The list the adapter is built on; it is cleared and refilled in place for every full or
     * search update.
     */
    private List<FriendItem> displayedMembers = new ArrayList<>();
    /**
     * Latest full member list with the owner first. Only what 1 messages replace it; it is the
     * base for local filtering, and SDK results are ignored while it is empty.
     */
    private List<FriendItem> allMembers = new ArrayList<>();
    private long lastUpdateTime = 0;
    /**
     * Set after the first portrait batch request, so later rebuilds of the list do not request
     * portraits again.
     */
    private boolean dataLoaded = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_group_members);
        Intent intent = getIntent();
        if (intent != null)
        {
            groupUri = intent.getStringExtra("groupUri");
        }
        UcsLogger.logDebug(TAG, " onCreate groupUri="+groupUri);
        execute2();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // spacing must be ready before handleRequestTimeout builds the grid decoration from it.
        // Example: 1080 px wide at density 3 is 360 dp, so spacing is (360 - 270) / 4 = 22 dp
        // after integer division.
        spacing=(pxToDp(this, dm.widthPixels)-270)/4;
        // Views are found first because checkFlowWindowPermission writes the title and add button;
        // that call in turn loads groupInfo, which initData2 needs, so these three calls must run
        // in this order.
        handleRequestTimeout();
        checkFlowWindowPermission();
        initData2();
    }

    /**
     * Creates the handler only once, registers it under TAG with both message sources, and
     * subscribes this activity to EventBus; unregisterScreenShotReceiver undoes all three.
     */
    private void execute2()
    {
        if (handler2 == null)
        {
            handler2 = new AllGroupMembersHandler(this);
        }
        MainService.registerHandler(TAG,handler2);
        ImUiCallbackInterfaceImpl.registerHandler(TAG,handler2);
        EventBus.getDefault().register(this);
    }

    /**
     * Called from onDestroy to undo every registration made in execute2.
     */
    private void unregisterScreenShotReceiver()
    {
        MainService.unregisterHandler(TAG);
        ImUiCallbackInterfaceImpl.unregisterHandler(TAG);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a logo event posted before registration is delivered at once. It redraws only
     * while the grid is idle (scroll state 0 is RecyclerView.SCROLL_STATE_IDLE); an event arriving
     * during a scroll or fling is skipped, not queued.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void dealLogoEvent(AllMemberLogoEvent event)
    {
        if (adapter != null && recyclerView.getScrollState() == 0)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        UcsLogger.logDebug(TAG, " onDestroy ");
        unregisterScreenShotReceiver();
    }

    @Override
    protected void onResume() {
        // Redraws every row each time the screen returns, once the adapter exists.
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Finds the views, wires the listeners and sets up the five-column grid, which stays hidden
     * until the first member list arrives.
     */
    private void handleRequestTimeout()
    {
        getWindow().setBackgroundDrawableResource(R.drawable.chatting_bg);
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        searchLayout = (RelativeLayout)findViewById(R.id.rl_members_search);
        searchEditText = (EditText)findViewById(R.id.et_members_search);
        clearButton = (ImageButton)findViewById(R.id.imgbtn_search_clear);
        loadingView = (LinearLayout)findViewById(R.id.view_load);
        titleView = (TextView)findViewById(R.id.tv_title_name);
        submitButton = (ImageButton)findViewById(R.id.btn_sumbit);
        submitButton.setImageResource(R.drawable.icon_add_members);
        backButton = (ImageView)findViewById(R.id.btn_back);
        emptyTipView = (TextView)findViewById(R.id.empty_tip);

        backButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_all_members);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this,5);
        recyclerView.setLayoutManager(mLayoutManager);
        // The horizontal offset is spacing converted back to pixels, and each row gets a fixed 10
        // dp gap below it.
        recyclerView.addItemDecoration(new SpaceItemDecoration(dpToPx(this, spacing),dpToPx(this, 10)));
        // Touches on the grid hide the keyboard; see onTouch.
        recyclerView.setOnTouchListener(this);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Loads the group from GroupDataCache, sets the title from the member count and decides
     * whether the add button is shown. An empty groupUri returns with groupInfo still null, so
     * initData2 then does nothing and the loading view stays. A group that getValidGroup does not
     * return closes the screen with a toast.
     */
    private void checkFlowWindowPermission()
    {
        UcsLogger.logDebug(TAG, "initGroupInfo  start");
        long startTime = System.nanoTime();
        if (TextUtils.isEmpty(groupUri))
        {
            return ;
        }

        groupInfo = GroupDataCache.getValidGroup(groupUri);
        if(groupInfo != null)
        {
            memberCount = GroupDataCache.countMembers(groupInfo);
            memberLimit = groupInfo.memberLimit;
            titleView.setText(String.format(getString(R.string.str_all_group_members_s),memberCount));
            // The add button shows when the group lets members add others or the current user is
            // the owner; otherwise its listener is removed as well, so a click does nothing.
            if(groupInfo.isAllowAddGroupMemberByOther || MainService.getUserUri().equals(groupInfo.groupOwnerUri)){
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setOnClickListener(this);
            }else{
                submitButton.setVisibility(View.GONE);
                submitButton.setOnClickListener(null);
            }
            long endTime = System.nanoTime();
            long usedTime = (endTime - startTime) / 1000000; // divide by 1000000 to get milliseconds
            UcsLogger.logDebug(TAG, "initGroupInfo run took " + usedTime + "ms");
        }else{
            Toast.makeText(this,R.string.toast_room_not_exists,Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Publishes a local result as a what 2 message. The full list is copied on the main thread so
     * the worker reads a fixed snapshot; with an empty allMembers nothing is posted. A non-empty
     * keyword keeps members whose space-free, upper-cased name or sort name, followed by the
     * number from the SIP URI, contains the space-free, upper-cased keyword.
     */
    private void updateSearchData(){
        UcsLogger.logDebug(TAG, "updateSearchData start " );
        if (allMembers!=null && allMembers.size()>0){
            List<FriendItem> snapshot = new ArrayList<FriendItem>();
            snapshot.addAll(allMembers);
            ExecutorUtil.executeCached(new Runnable() {
                @Override
                public void run()
                {
                    long startTime = System.nanoTime();
                    List<FriendItem>  result= new ArrayList<FriendItem>();
                    if (snapshot!=null && !snapshot.isEmpty()){
                        if (!TextUtils.isEmpty(searchKeyword)){
                            synchronized (snapshot){
                                for (FriendItem item : snapshot){
                                    String num = SipDeviceUtil.getUserFromSipUri(item.uri);
                                    String name = item.name.replace(" ","");
                                    String enName = item.enName.replace(" ","");
                                    // Example: the name "Li Lei" with number 1001 gives LILEI1001,
                                    // which contains the keyword "lei 10" as LEI10, so that member
                                    // matches.
                                    String strSearch = searchKeyword.replace(" ","").toUpperCase();
                                    String name2 = name + num;
                                    String enName2 = enName + num;
                                    name2 = name2.toUpperCase();
                                    enName2 = enName2.toUpperCase();
                                    if(!TextUtils.isEmpty(name2) && name2.contains(strSearch))
                                    {
                                        result.add(item);
                                    }else if (!TextUtils.isEmpty(enName2) && enName2.contains(strSearch))
                                    {
                                        result.add(item);
                                    }
                                }
                            }
                            UcsLogger.logDebug(TAG, "updateSearchData result.size()[" + result.size() + "]");

                        }else{
                            // An empty keyword publishes the whole snapshot unfiltered.
                            result = snapshot;
                        }

                    }
                    // The result goes back through the handler so that the list is changed only on
                    // the main thread.
                    if (handler2 != null)
                    {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = result;
                        handler2.sendMessage(msg);
                    }
                    long endTime = System.nanoTime();
                    long usedTime = (endTime - startTime) / 1000000; // divide by 1000000 to get milliseconds
                    UcsLogger.logDebug(TAG, "updateSearchData run took " + usedTime + "ms");

                }
            });
        }

    }
    /**
     * Builds the full list on a worker from a copy of groupInfo.memberList and posts it as a what
     * 1 message. An empty member list posts nothing, so the loading view stays visible.
     */
    private void initData2()
    {
        UcsLogger.logDebug(TAG, "initData  start");
        if (groupInfo == null)
        {
            return ;
        }


        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run()
            {
                long startTime = System.nanoTime();
                List<FriendItem> all = new ArrayList<>();
                List<GroupMemberInfo> memberList = new ArrayList<GroupMemberInfo>();
                memberList.addAll(groupInfo.memberList);
                if (!memberList.isEmpty()){
                    UcsLogger.logDebug(TAG, "initData memberList.size()[" + memberList.size() + "]");

                    FriendItem manager = null;
                    List<String> headList = new ArrayList<>();
                    for (GroupMemberInfo gmflag : memberList)
                    {
                        String uri = gmflag.uri;
                        FriendItem item  = new FriendItem();
                        String displayName = GroupNameUtil.getCachedName(uri);
                        // The display name falls back in this order: the cached name;
                        // getDisplayName2 when the cached name is empty or only digits; then the
                        // user part of the SIP URI.
                        if (TextUtils.isEmpty(displayName) || SipDeviceUtil.isDigitsOnly(displayName)){
                            displayName = SipDeviceUtil.getDisplayName2(groupUri,uri);
                        }
                        if (TextUtils.isEmpty(displayName)) {
                            displayName = SipDeviceUtil.getUserFromSipUri(uri);
                        }
                        item.name = displayName;
                        item.uri = uri;
                        item.enName = GroupNameUtil.getSortName(uri);
                        // The owner is kept apart so it is not sorted with the other members.
                        if (gmflag.uri.equals(groupInfo.groupOwnerUri))
                        {
                            manager = item;
                        } else
                        {
                            all.add(item);
                        }
                    }

                    // System.setProperty is process-wide, so this value stays set for the rest of
                    // the process, not only for this sort.
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    // Non-owners are ordered by GroupMemberItemInCrease, and then the owner, if
                    // found, is placed at index 0.
                    Collections.sort(all, GroupMemberItemInCrease.getInstance());
                    //将群主放入到首位
                    if (manager != null)
                    {
                        all.add(0, manager);
                    }
                    // Collects the numbers that have a head URL but no cached portrait string, for
                    // a single batch fetch.
                    for (FriendItem member : all){
                        String num = SipDeviceUtil.getUserFromSipUri(member.uri);
                        if (PortraitUtil.hasHeadUrl(num) && TextUtils.isEmpty(PortraitPreferencesUtil.getString(num, ""))){
                            headList.add(num);
                        }
                    }
                    // Only the first build requests portraits; rebuilds triggered by group-change
                    // messages skip the batch.
                    if (!dataLoaded){
                        PortraitUtil.getDetailsBath(headList);
                        dataLoaded = true;
                    }
                    if (handler2 != null)
                    {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = all;
                        handler2.sendMessage(msg);
                    }
                    long endTime = System.nanoTime();
                    long usedTime = (endTime - startTime) / 1000000; // divide by 1000000 to get milliseconds
                    UcsLogger.logInfo(TAG, "initData run took " + usedTime + "ms");
                }
            }
        });




    }


    /**
     * Applies a list on the main thread and hides the loading view. A what 1 full list always
     * replaces allMembers, but while a keyword is active and a list was already loaded, it leaves
     * the visible search result alone. The first load and what 2 results replace the visible list,
     * and an empty list hides the grid and shows the empty tip.
     */
    private void updateMembersList(List<FriendItem> data,int msgFlag)
    {
        UcsLogger.logDebug(TAG, "initMembersRecyclerView data.size()=" + data.size());

        loadingView.setVisibility(View.GONE);

        if(msgFlag == 1)
        {
            int oldSize = allMembers.size();
            allMembers.clear();
            allMembers.addAll(data);
            if (!TextUtils.isEmpty(searchKeyword) && oldSize > 0){
                //并不是首次加载数据
                return;
            }
        }
        // The adapter is built on displayedMembers and later receives it again through setData, so
        // the same list object is refilled in place.
        displayedMembers.clear();
        displayedMembers.addAll(data);
        if (displayedMembers!=null && displayedMembers.size()>0){
            if (adapter == null){
                // The adapter is created only when a non-empty list arrives; until then the grid
                // stays hidden.
                adapter = new AllMembersRecycleAdapter(this, displayedMembers,groupInfo.groupOwnerUri);
                recyclerView.setAdapter(adapter);
            }else{
                adapter.setOwnerUri(groupInfo.groupOwnerUri);
                adapter.setKeyword(searchKeyword);
                adapter.setData(displayedMembers);
            }
            recyclerView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.GONE);
        }
        else
        {
            recyclerView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a destroyed
     * activity reachable; once the activity has been collected, messages are ignored.
     */
    private static class AllGroupMembersHandler extends Handler {
        private final WeakReference<ViewAllGroupMembersActivity> activityRef;

        public AllGroupMembersHandler(ViewAllGroupMembersActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewAllGroupMembersActivity activity = activityRef.get();
            if(activity == null)
            {
                return;
            }
            UcsLogger.logDebug(TAG,"[AllGroupMembersHandler handleMessage] msg.what : " + msg.what);
            switch (msg.what)
            {
                // Reloads the group and its member list when msg.obj carries this screen's
                // groupUri; messages for other groups are ignored.
                case 62:
                case 12:
                {

                    String groupUri = (String) msg.obj;


                    if(activity.groupUri.equals(groupUri))
                    {
                        activity.checkFlowWindowPermission();
                        if (msg.obj != null && msg.obj instanceof String){
                            UcsLogger.logDebug(TAG, " yes initData()"
                                    + "   groupUri="+msg.obj);
                            activity.initData2();
                        }

                    }
                }
                break;
                // Closes the screen when the bundle's uri is this group.
                case 61:{

                    String uri = msg.getData().getString("uri");
                    if (uri != null && uri.equals(activity.groupUri)){
                        activity.finish();
                        return;
                    }
                }
                break;
                // 1 is a full member list and 2 a search result; updateMembersList uses the code
                // to tell them apart, and its exceptions are caught so the handler keeps running.
                case 1:
                case 2:
                {
                    if (msg.obj != null && (msg.obj instanceof List))
                    {
                        try
                        {
                            activity.updateMembersList((List<FriendItem>) msg.obj,msg.what);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    else
                    {

                        UcsLogger.logError(TAG,"msg.obj is not instanceof List, no image found.");
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    private static final String TAG = "ViewAllGroupMembersActivity";
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    /**
     * Shows the clear button only for non-blank text, stores the trimmed text as the keyword, and
     * searches on every edit. Example: "  ab " shows the button and searches for "ab", while "   "
     * hides it and restores the full list.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        if (s != null && s.toString().trim().length() > 0)
        {
            clearButton.setVisibility(View.VISIBLE);
        }
        else
        {
            clearButton.setVisibility(View.GONE);
        }
        String text = "";
        if (s != null)
        {
            text = s.toString();
        }
        if (text == null)
        {
            text = "";
        }
        text = text.trim();
        searchKeyword = text;
        UcsLogger.logDebug(TAG,"afterTextChanged START S[" + text + "]");
        searchMembers();
    }


    private void searchMembers(){

        // An empty keyword restores the full list locally. Any other keyword goes to the SDK
        // search, and results arrive as SearchGroupMemberEvent. Each call takes a fresh id, so an
        // answer still pending for an earlier keyword is dropped.
        searchReqId = StringUtils.getUniqueStrId();
        if (TextUtils.isEmpty(searchKeyword)){
            updateSearchData();
        }else{
            try{
                PSManager.getInstance().searchContent(searchReqId,searchKeyword,3,0,groupUri);
            }catch (SdkException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles group member search results from the sdk search interface.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(SearchGroupMemberEvent event)
    {
        // Runs on the main thread. An answer that arrives after the box was emptied is also
        // dropped, so a late result does not replace the restored full list.
        if (event == null){
            UcsLogger.logDebug(TAG,"SearchGroupMemberEvent event is null" );
            return;
        }
        if (!TextUtils.equals(event.reqId, searchReqId)){
            UcsLogger.logDebug(TAG,"SearchGroupMemberEvent answers an earlier search, dropped" );
            return;
        }
        if (TextUtils.isEmpty(searchKeyword)){
            return;
        }
        updateSearchDataFromSdk(event.memberList);
    }





    /**
     * Does nothing until the full list has loaded; a null member list becomes an empty result,
     * which shows the empty tip.
     */
    private void updateSearchDataFromSdk(List<FriendItem> data ){
        UcsLogger.logDebug(TAG, "updateSearchDataOfSdk start " );
        if (allMembers!=null && allMembers.size()>0){
            List<FriendItem> result = data == null ? new ArrayList<>() : data;
            // Routed through a worker and then the handler, so the list is still applied on the
            // main thread.
            ExecutorUtil.executeCached(() -> postSearchResult(result));
        }
    }

    private void postSearchResult(List result){
        long startTime = System.nanoTime();
        if (handler2 != null)
        {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = result;
            handler2.sendMessage(msg);
        }
        long endTime = System.nanoTime();
        long usedTime = (endTime - startTime) / 1000000; // divide by 1000000 to get milliseconds
        UcsLogger.logDebug(TAG, "updateSearchDataOfSdk run took " + usedTime + "ms");
    }
    /**
     * Hides the keyboard when the grid is touched while the search box has focus; returning false
     * leaves the touch to the grid for scrolling and clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (searchEditText != null )
        {
            if (searchEditText.isFocused() && searchEditText.getWindowToken() != null)
            {
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 2);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if(id == R.id.btn_back)
        {
            finish();
        }
        else if(id == R.id.btn_sumbit)
        {
            // Adding is allowed only below the limit; for example, with a limit of 500 and 500
            // members, the toast is shown instead. The selector receives the non-empty URIs from
            // GroupDataCache, and if that list is empty nothing opens.
            if (getMemberCount() < memberLimit)
            {
                List<GroupMemberInfo> memberList = GroupDataCache.getMembers(groupUri);
                ArrayList<String> memberUris = new ArrayList<>();
                if (memberList != null && !memberList.isEmpty())
                {
                    for (GroupMemberInfo gmf : memberList)
                    {
                        if (gmf != null && !TextUtils.isEmpty(gmf.uri))
                        {
                            memberUris.add(gmf.uri);
                        }
                    }
                    ContactSelector chose = ContactSelector.getInstance();
                    chose.chooseGroupMembers(groupUri, memberUris);
                }
            }
            else
            {
                Toast.makeText(this, getString(R.string.toast_group_chat_member_already_reach_max_num), Toast.LENGTH_LONG).show();
            }
        }
        else if(id == R.id.imgbtn_search_clear)
        {
            // Clearing the text fires afterTextChanged with empty text, which restores the full
            // list.
            searchEditText.setText("");
        }
    }

    /**
     * Returns 0 until groupInfo is loaded, so a count is reported only for a loaded group.
     */
    private int getMemberCount()
    {
        if (groupInfo != null)
        {
            return memberCount;
        }
        return 0;
    }

    /**
     * Spreads each five-column row's gaps so that adjacent items are about horizontalSpacing apart
     * and the outer edges get no gap.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int horizontalSpacing;
        private int bottomSpacing;

        public SpaceItemDecoration(int horizontalSpacing ,int bottomSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with horizontalSpacing 66: column 1 gets left 0 and right 52, column 2 gets
            // left 13 and right 39, and column 5 gets left 52 and right 0; one column's right plus
            // the next column's left is about 66 after integer division.
            int itemPosition = parent.getChildAdapterPosition(view)%5+1; // 获取Item在当前行的位置
            outRect.top=0;
            outRect.bottom=bottomSpacing;
            // 设置左右边距
            outRect.left = horizontalSpacing * (itemPosition - 1) / 5;
            outRect.right = horizontalSpacing * (5 - itemPosition) / 5;
        }
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 22 dp at density
     * 2.75 is 60.5, which gives 61.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    /**
     * The inverse of dpToPx with the same rounding; for example, 1080 px at density 3 gives 360.
     */
    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }


    /**
     * Redraws all rows when any user's logo changes; unlike dealLogoEvent, it does not wait for
     * the grid to be idle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealUserLogoChangeEvent(UserLogoChangeEvent event)
    {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
