/*
 * Lists the public accounts held in PsDataCache, with a letter index bar and a search box.
 * checkFlowWindowPermission rebuilds the full list on an executor thread, fills
 * PsDataCache.unreadCounts with letter-to-position entries, and posts the sorted list to
 * PubAcctListHandler, which shows it on the main thread via showSearchResult. Typed text sets
 * searching, hides the index bar and sends a search through PsModuleController; matches are shown
 * when a SearchLocalPubAccResultEvent arrives. While searching is set, EventBus update events and
 * the handler's list messages are ignored so they cannot overwrite search results, and clearing
 * the text reloads the full list. The handler and the EventBus subscription are registered in
 * onCreate and released in onDestroy.
 */
package com.talletia.softda.moa.pubaccount.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.event2.PubAccDeleteEvent;
import com.talletia.softda.event2.PubAccountArrivedEvent;
import com.talletia.softda.event2.PubAccountTypeEvent;
import com.talletia.softda.event2.EmptyEvent;
import com.talletia.softda.event2.SearchLocalPubAccResultEvent;
import com.talletia.softda.moa.pubaccount.adapter.PubAccListAdapter;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.GroupSearchView;
import com.talletia.softda.widget.IndexBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：该Activity负责公众号资源列表的管理、搜索、显示添加资源下拉框事件处理
 */
public class PubAcctListActivity extends UcsActivity implements OnClickListener, OnItemClickListener,
        GroupSearchView.TextChangedListener {
    private GroupSearchView searchView;

    private ImageView clearButton;

    private ListView listView;

    private ImageButton addButton;

    private LinearLayout loadingView;

    private TextView titleView;

    private IndexBar indexBar;

    private Context context;
    
    private InputMethodManager inputMethodManager;

    /**
     * Created by the first showSearchResult call and reused afterwards, so the ListView gets its
     * adapter only once.
     */
    private PubAccListAdapter adapter = null;

    /**
     * 功能描述：公众号数据
     */
    private ArrayList<PubAccount> pubAccounts = new ArrayList<PubAccount>();

    /**
     * 是否处于搜索状态
     */
    private boolean searching = false;

    /**
     * Last key sent by searchPubAccounts; reset to empty whenever the full list is reloaded.
     */
    private String searchKey = "";

    /**
     * Created in onCreate, so it is tied to the main looper. Lists posted from the executor thread
     * are therefore applied on the UI thread.
     */
    private Handler handler22;

    private RelativeLayout searchLayout;

    private LinearLayout emptyLayout;

    private TextView emptyTipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug("PubAcctListActivity", "---onCreate start---");
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.view_pubacct_list);
        // execute2 registers the handler and the EventBus subscription, and handleRequestTimeout
        // binds the views. The first list load waits for onResume.
        execute2();
        handleRequestTimeout();
        UcsLogger.logDebug("PubAcctListActivity", "---onCreate end---");
    }
    
    @Override
    protected void onResume() {
        UcsLogger.logDebug("PubAcctListActivity", "onResume start");
        super.onResume();
        EditText editText = searchView.getInputText();
        // Text still in the search box is searched again on resume; otherwise the full list is
        // reloaded on every resume.
        if ((editText != null) && !TextUtils.isEmpty(editText.getText().toString())) {
            searchPubAccounts(editText.getText().toString());
        } else {
            checkFlowWindowPermission();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UcsLogger.logInfo("PubAcctListActivity", "onPause");
        if (indexBar != null) {
            indexBar.hideTipView();
        }
    }

    @Override
    protected void onDestroy() {
        UcsLogger.logDebug("PubAcctListActivity", "onDestroy start");
        super.onDestroy();
        // Releases both registrations made in execute2, so events and callback messages stop
        // reaching this destroyed activity. EventBus does not accept registering the same
        // subscriber twice, so the two calls must stay paired.
        unregisterScreenShotReceiver();
        UcsLogger.logDebug("PubAcctListActivity", "onDestroy end");
    }

    private void execute2() {
        UcsLogger.logDebug("PubAcctListActivity", "registerHandler start");
        handler22 = new PubAcctListHandler(this);
        // 向客户端注册handler
        ImUiCallbackInterfaceImpl.registerHandler("PubAcctListActivity", handler22);
        UcsLogger.logDebug("PubAcctListActivity", "registerHandler end");
        EventBus.getDefault().register(this);
    }

    private void unregisterScreenShotReceiver() {
        UcsLogger.logDebug("PubAcctListActivity", "unRegisterHandler start");
        ImUiCallbackInterfaceImpl.unregisterHandler("PubAcctListActivity");
        UcsLogger.logDebug("PubAcctListActivity", "unRegisterHandler end");
        EventBus.getDefault().unregister(this);
    }

    private void handleRequestTimeout() {
        UcsLogger.logDebug("PubAcctListActivity", "---initWidget start---");
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        searchLayout = (RelativeLayout) this.findViewById(R.id.rl_search_member);
        searchView = (GroupSearchView) this.findViewById(R.id.search);
        clearButton = (ImageView) this.findViewById(R.id.list_search_clear_button);
        addButton = (ImageButton) this.findViewById(R.id.btn_sumbit);
        titleView = (TextView) this.findViewById(R.id.tv_title_name);
        loadingView = (LinearLayout) findViewById(R.id.view_load);
        loadingView.setVisibility(View.VISIBLE);
        listView = (ListView) this.findViewById(R.id.lv_pubacc_list);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_pubacc);
        emptyTipView = (TextView) findViewById(R.id.empty_tip);
        clearButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        addButton.setImageResource(R.drawable.new_title_popup_window_selector);
        searchView.setTextChangedListener(this);
        // Tapping anywhere in the search area opens the input through onSearchBoxClick.
        searchLayout.setOnClickListener(this::onSearchBoxClick);
        searchView.setOnClickListener(this);
        indexBar = (IndexBar) findViewById(R.id.letterIndexBar);
        indexBar.setOnLetterUpdateListener(new IndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterUpdate(String letter) {
                scrollToLetter(letter);
            }
            
            @Override
            public void onLetterNone() {
                
            }
        });
        listView.setOnItemClickListener(this);
        // Hides the soft keyboard when the list is touched while the search field has focus.
        // Returning false lets the list still scroll and deliver item clicks.
        listView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (searchView != null && searchView.isFocused() && searchView.getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    listView.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                    listView.setPressed(false);
                    break;
                default:
                    break;
                }
                return false;
            }
        });
        UcsLogger.logDebug("PubAcctListActivity", "initWidget end");
    }

    private void onSearchBoxClick(View view) {
        searchView.showSearchInput();
    }
    
    private void scrollToLetter(String letter) {
        // Positions come from the map filled by buildLetterIndex. Nothing happens when no adapter
        // exists yet, when the letter has no entry, or when the letter is "↑".
        Integer pos = PsDataCache.unreadCounts.get(letter);
        if (adapter == null) {
            UcsLogger.logError("PubAcctListActivity", "calcLetterPos: addressBookListAdapter is null");
            return;
        }
        
        if(pos != null && (!"↑".equalsIgnoreCase(letter))){
            listView.setSelection(pos);
        } 
    }
    
    /**
     * Records, for each initial letter, the index of the first item whose letter differs from the
     * item before it; names that are empty or do not start with A–Z fall under "#". Example:
     * Alpha, Apex, Bravo, 1x give A→0, B→2, #→3. If a letter appears again after a different one,
     * put overwrites it with the later start index.
     */
    public void buildLetterIndex(ArrayList<PubAccount> addrList) {
        if (addrList != null && !addrList.isEmpty()) {
            String letter = null;
            int size = addrList.size();
            for (int i = 0; i < size; i++) {
                String tempName = PsDataCache.getPubAccountShowName(addrList.get(i).uri);
                if (!TextUtils.isEmpty(tempName)) {
                    // Only the first character counts, upper-cased, so "apex" and "Apex" both go
                    // under A.
                    letter = tempName.substring(0, 1).toUpperCase();
                } else {
                    letter = "#";
                }
                if (!letter.matches("[A-Z]")) {
                    letter = "#";
                }
                
                if (i == 0) {
                    PsDataCache.unreadCounts.put(letter, i);
                } else {
                    // The previous item's letter is worked out with the same rules, so a null or
                    // empty previous name also becomes "#" and runs compare consistently.
                    String preName = PsDataCache.getPubAccountShowName(addrList.get(i - 1).uri);
                    String letterPre = preName;
                    if (!TextUtils.isEmpty(preName)) {
                        letterPre = letterPre.substring(0, 1).toUpperCase();
                    }
                    if (letterPre == null || !letterPre.matches("[A-Z]")) {
                        letterPre = "#";
                    }
                    
                    if (!TextUtils.isEmpty(letter) && !letter.equals(letterPre)) {
                        PsDataCache.unreadCounts.put(letter, i);
                    }
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private void checkFlowWindowPermission() {
        UcsLogger.logDebug("PubAcctListActivity", "initData ");

        clearButton.setVisibility(View.GONE);
        searching = false;
        searchKey = "";
        indexBar.setVisibility(View.VISIBLE);
        // The list is loaded off the main thread and returned only through handler22, because
        // views may only be changed on the UI thread.
        ExecutorUtil.executeCached(new Runnable() {

            @Override
            public void run() {
                ArrayList<PubAccount> tempPubAcctList = PsDataCache.getGroupPubAccounts();
                // Cleared before the rebuild so letters from an earlier list do not point at old
                // positions. With an empty list the map stays empty and the index bar has nothing
                // to jump to.
                PsDataCache.unreadCounts.clear();
                if (tempPubAcctList != null && !tempPubAcctList.isEmpty()) {
                    UcsLogger.logDebug("PubAcctListActivity",
                            "initData tempPubAcctList.size()= " + PsDataCache.getGroupCount());
                    // Sorting uses PubAccount's natural order and must run before
                    // buildLetterIndex, because the stored positions are indices into this sorted
                    // list.
                    Collections.sort(tempPubAcctList);
                    buildLetterIndex(tempPubAcctList);
                    // 使用Handler通知更新组列表
                    Message msg = Message.obtain();
                    msg.what = 100705;
                    msg.obj = tempPubAcctList;
                    handler22.sendMessage(msg);
                } else {
                    // An empty list is still posted, so the loading view is hidden and the empty
                    // tip is shown.
                    Message msg = Message.obtain();
                    msg.what = 100705;
                    msg.obj = new ArrayList<PubAccount>();
                    handler22.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UcsLogger.logDebug("PubAcctListActivity", "onItemClick start");
        UcsLogger.logDebug("PubAcctListActivity", "onItemClick end");
    }

    /**
     * 接收公众号信息更新推送更新列表界面
     * 
     * @param event
     *            消息体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealPubAccDetailArrived(PubAccountArrivedEvent event) {
        if (event == null || event.getPubAccount() == null) {
            return;
        }
        // While searching, updates are ignored so the current results stay on screen; the full
        // list returns once the search text is cleared.
        if (searching) {
            return;
        }
        checkFlowWindowPermission();
    }

    /**
     * 接收公众号列表信息更新推送
     * 
     * @param event
     *            消息体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealPubAccListArrived(EmptyEvent event) {
        if (searching) {
            return;
        }
        checkFlowWindowPermission();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealDeletePubAccountEvent(PubAccDeleteEvent event) {
        if (event == null || event.getPubAccId() == null) {
            return;
        }
        if (searching) {
            return;
        }
        checkFlowWindowPermission();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealAddPubAccountEvent(PubAccountTypeEvent event) {
        if (event == null || event.getPubAccount() == null) {
            return;
        }
        if (searching) {
            return;
        }
        checkFlowWindowPermission();
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void dealSearchLocalPubAccResultEvent(SearchLocalPubAccResultEvent event) {
        // Results that arrive after search mode was left are dropped.
        UcsLogger.logInfo("PubAcctListActivity", "dealSearchLocalPubAccResultEvent event" + event);
        if (!searching) {
            return;
        }
        showSearchResult(event.pubAccountList, event.hitKeys);
    }

    /**
     *  更新提示信息布局参数
     */
    private void updateLayoutState() {
        // Runs after pubAccounts has been replaced. An empty list hides the list and shows either
        // the no-search-result tip or the no-data tip, depending on searching.
        loadingView.setVisibility(View.GONE);
        
        int pubAcctCount = pubAccounts.size();
        UcsLogger.logDebug("PubAcctListActivity",
                "setPubAcctPromptAndSearchLayout  size[" + pubAcctCount + "]");
        
        if (pubAcctCount > 0) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            if (searching) {
                emptyTipView.setText(R.string.str_search_result_null);
            } else {
                emptyTipView.setText(R.string.str_data_result_null);
            }
            listView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 显示公众号结果
     * 
     * @param pubAccUriList
     *            公众号列表
     * @param hitKeylist
     *            搜索关键字
     */
    private synchronized void showSearchResult(ArrayList<PubAccount> pubAccUriList,
            ArrayList<String> hitKeylist) {
        // Replaces the shown list reference outright, and the title count follows its size.
        pubAccounts = pubAccUriList;
        setCountText(titleView, pubAccounts.size());
        UcsLogger.logInfo("PubAcctListActivity",
                "initView pubAccUriList=" + pubAccounts + ",hitKeys=" + hitKeylist);

        loadingView.setVisibility(View.GONE);
        // Made visible here first; updateLayoutState hides it again if the list is empty.
        listView.setVisibility(View.VISIBLE);
        updateLayoutState();
        // The first call builds the adapter, passing null rather than an empty list when there are
        // no accounts. Later calls swap in the data with setPubAccounts, using a new empty list
        // when there are no results.
        if (adapter == null) {
            if (null != this.pubAccounts && this.pubAccounts.size() > 0) {
                adapter = new PubAccListAdapter(context,
						pubAccUriList);
                adapter.setKeywords(hitKeylist);
                listView.setAdapter(adapter);
            } else {
                adapter = new PubAccListAdapter(context, null);
                adapter.setKeywords(hitKeylist);
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();// 刷新公众号列表数据
        } else {
            // Keywords are set on every call; full-list loads coming from the handler pass null.
            adapter.setKeywords(hitKeylist);
            // adapter已存在时，重置其列表数据后刷新
            if (null != this.pubAccounts && this.pubAccounts.size() > 0) {
                adapter.setPubAccounts(this.pubAccounts);
            } else {
                adapter.setPubAccounts(new ArrayList<PubAccount>());
            }
            adapter.notifyDataSetChanged();// 刷新公众号列表数据
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_sumbit) {
            // The add button opens SearchPubAccActivity.
            this.startActivity(new Intent(context,SearchPubAccActivity.class));
        } else if (id == R.id.btn_back) {
            UcsLogger.logDebug("PubAcctListActivity", " Click back button to friend list view");
            this.finish();
        } else if (id == R.id.list_search_clear_button) {
            // The index bar comes back because the list is no longer filtered.
            searchView.setText("");
            indexBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEditableChanged(Editable s) {
        // Every text change sends a new search; empty or null text leaves search mode through a
        // full reload.
        if ((s != null) && !TextUtils.isEmpty(s.toString())) {
            searchPubAccounts(s.toString());
        } else {
            checkFlowWindowPermission();
        }
    }

    /**
     * 搜索公众帐号
     * 
     * @param key
     *            搜索关键字
     */
    private void searchPubAccounts(String key) {
        UcsLogger.logInfo("PubAcctListActivity", "searchPubAcc key=" + key);
        clearButton.setVisibility(View.VISIBLE); // 显示X搜索图标
        searchKey = key;
        // searching is set before the request goes out, so list reloads that arrive in the
        // meantime are dropped.
        searching = true;
        indexBar.setVisibility(View.GONE);
        // A new unique id is generated for each request and passed along with the key.
        PsModuleController.getInstance().searchPubacc(StringUtils.getUniqueStrId(), searchKey, 20);
    }

    /**
     * 功能描述：设置公众号个数显示
     * 
     * @param tv
     *            用于显示个数的控件
     * @param counter
     *            公众号个数
     */
    private void setCountText(TextView tv, int counter) {
        UcsLogger.logDebug("PubAcctListActivity", "showPubAccCount start,counter:" + counter);
        // A negative count is shown as 0; for example, -1 becomes 0 in the str_publicno_nubmber
        // text.
        if (counter < 0) {
            UcsLogger.logDebug("PubAcctListActivity", "get size error, set counter=0");
            counter = 0;
        }
        String groupTxt = String.format(context.getString(R.string.str_publicno_nubmber), counter);

        tv.setText(groupTxt);
        UcsLogger.logDebug("PubAcctListActivity", "showPubAccCount end. groupTxt[" + groupTxt + "]");
    }

    private static class PubAcctListHandler extends Handler {

        private WeakReference<PubAcctListActivity> activityRef = null;

        public PubAcctListHandler(PubAcctListActivity activity) {
            activityRef = new WeakReference<PubAcctListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UcsLogger.logDebug("PubAcctListActivity", " PubAcctListHandler handleMessage start");

            // A null message is logged and ignored before anything else runs.
            if (msg == null) {
                UcsLogger.logDebug("PubAcctListActivity",
                        " PubAcctListHandler handleMessage return msg is null");
                return;
            }
            super.handleMessage(msg);

            PubAcctListActivity activity = activityRef.get();
            if (activity == null) {
                UcsLogger.logDebug("PubAcctListActivity",
                        " PubAcctListActivity handleMessage mActivity is null");
                return;
            }

            UcsLogger.logDebug("PubAcctListActivity",
                    "PubAcctListActivity handleMessage msg.what : " + msg.what);
            switch (msg.what) {
            case 100705:
                // searching is checked again here because a search can start between the executor
                // posting the list and this message being handled. Without the check, an old full
                // list would replace the search results.
                if (msg.obj != null && msg.obj instanceof List && !activity.searching) {
                    ArrayList<PubAccount> pubAccounts = (ArrayList<PubAccount>) msg.obj;
                    activity.showSearchResult(pubAccounts, null);
                }

                break;
            default:
                break;
            }
        }
    }
}
