/*
 * Runs a keyword search over chat history and shows the matches as a list of session snapshots,
 * with a title and a loading view. search() clears the shared sessionList, stamps the request with
 * a nanoTime and a unique request id, and starts the query on a background thread. Results come
 * back either as a QueryTxtMsgsFinishedEvent on the main thread or, when no query was started or
 * it threw, as an empty list posted to the UI thread. Both paths end in onDataFinished, which
 * drops any result whose stamp is no longer the latest. The views must exist before search(),
 * refreshTitle() or clearSearchResult() run, so callers must wait until onCreateView has finished.
 */
package com.talletia.softda.moa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.gatedlaunch.GatedLaunchDialog;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.moa.SearchActivity;
import com.talletia.softda.moa.SearchDetailActivity;
import com.talletia.softda.moa.adapter.SearchChatListAdapter;
import com.talletia.softda.moa.pubaccount.activity.GelPubAccListActivity;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.model.MessageInfo;
import com.talletia.softda.modules.message.event.QueryTxtMsgsFinishedEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.StringUtil2;
import com.talletia.softda.util.UcsLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRecordFragment extends ListFragment {
    private static final String TAG = "ChatRecordFragment";
    /**
     * Key under which the handler is registered with ImUiCallbackInterfaceImpl and MainService; it
     * is set in onAttach, so it is non-empty by the time onCreateView registers.
     */
    public String tag;
    private Context context = null;
    private RelativeLayout loadingView = null;
    private TextView titleText = null;
    private View titleLayout = null;

    private ListView listView;
    private SearchChatListAdapter adapter = null;
    /**
     * The same list object is handed to the adapter in onActivityCreated and is only ever cleared
     * and refilled, so notifyDataSetChanged is enough to redraw it.
     */
    private List<SessionSnapShot> sessionList = new ArrayList<>();
    private String sessionUri = null;
    private String[] keyList = null;
    /**
     * Passed to the adapter when it is built and read on every search, so setSearchType must be
     * called before onActivityCreated for the adapter to get the right type.
     */
    private int searchType;
    /**
     * When true and not in detail mode, results are capped at three rows plus a show-more row, and
     * the list height is fixed to its content after each update.
     */
    private boolean needShowMore;

    private Handler handler;
    private boolean isDetail;
    /**
     * Together with lastReqId, this stamps the newest search; onDataFinished compares incoming
     * results against both to discard answers to older searches.
     */
    private long lastSearchTime;
    private String lastReqId;

    private View rootView;
    private String searchText;
    private HideKeyboardTouchListener touchListener = new HideKeyboardTouchListener();

    /**
     * Holds the fragment only weakly, so messages still queued on it do not keep a destroyed
     * fragment reachable, and it returns without acting once the fragment has been collected.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<ChatRecordFragment> fragmentRef;

        public FragmentHandler(ChatRecordFragment fragment) {
            fragmentRef = new WeakReference<ChatRecordFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ChatRecordFragment activity = fragmentRef.get();
            if (activity == null) {
                return;
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        // Must be set before onCreateView calls registerListeners, which skips the two handler
        // registries when tag is empty.
        tag = TAG;
        UcsLogger.logDebug(TAG, "onAttach activity[" + activity + "] this[" + this + "]");
        super.onAttach(activity);
        context = activity;
        UcsLogger.logDebug(TAG, "onAttach end");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        UcsLogger.logDebug(TAG, "---------------ChatRecordFragment onCreateView---------------");
        rootView = inflater.inflate(R.layout.fragment_chat_record, container, false);
        // Registration happens with each view creation, while unregistration happens only in
        // onDestroy, not in onDestroyView.
        registerListeners();
        initViews();
        refreshTitle();
        //点击空白处键盘消失
        rootView.setOnTouchListener(touchListener);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        UcsLogger.logDebug(TAG, "---------------ChatRecordFragment onActivityCreated---------------");
        super.onActivityCreated(savedInstanceState);

        // The adapter is built here rather than in onCreateView, so a search() before this point
        // skips adapter updates, and clearSearchResult() before it would fail on the null adapter.
        adapter = new SearchChatListAdapter(context, sessionList, searchType);
        setListAdapter(adapter);
    }

    @Override
    public void onResume() {
        UcsLogger.logDebug(TAG, "---------------ChatRecordFragment onResume---------------");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UcsLogger.logDebug(TAG, "---------------ChatRecordFragment onDestroy---------------");
        unregisterListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UcsLogger.logDebug(TAG, "---------------ChatRecordFragment onSaveInstanceState---------------");
    }

    private void registerListeners() {
        handler = new FragmentHandler(this);
        if (!TextUtils.isEmpty(tag)) {
            ImUiCallbackInterfaceImpl.registerHandler(tag, handler);
            MainService.registerHandler(tag, handler);
        }
        try {
            // EventBus throws if this object is already registered, for example when the view is
            // created again before onDestroy; that exception is only logged here.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            UcsLogger.logError(TAG, "otto register exception[" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    private void unregisterListeners() {
        if (handler != null) {
            // Clears anything still queued on the handler so no message is handled after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        if (!TextUtils.isEmpty(tag)) {
            ImUiCallbackInterfaceImpl.unregisterHandler(tag);
            MainService.unregisterHandler(tag);
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            UcsLogger.logError(TAG, "otto unregister exception[" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    private void initViews() {
        titleText = rootView.findViewById(R.id.tv_chat_title);
        titleLayout = rootView.findViewById(R.id.view_chat_title);
        listView = rootView.findViewById(android.R.id.list);
        listView.setOnTouchListener(touchListener);
        loadingView = rootView.findViewById(R.id.view_load);
        // Stays hidden until search() starts a query.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Precondition: searchKey must not be null, since trim is called on it, and the views must
     * already exist. Whitespace splits the key into words, so "  hello   world " gives
     * {"hello","world"}. A blank key yields no words, so nothing is queried and the loading view
     * is hidden again.
     */
    public void search(String sessionUri, String searchKey) {
        UcsLogger.logInfo(TAG, "search sessionUri:" + sessionUri + " searchText：" + searchKey);

        searchText = searchKey;
        final String trimmed = searchKey.trim();
        String[] keyList = null;
        if (!TextUtils.isEmpty(trimmed)) {
            keyList = trimmed.split("\\s+");
        }
        // time and reqId are captured as finals for the worker; a later search overwrites the
        // fields, which is how stale results are recognised.
        lastSearchTime = System.nanoTime();
        final long time = lastSearchTime;
        this.sessionUri = sessionUri;
        this.keyList = keyList;
        final String reqId = lastReqId = StringUtils.getUniqueStrId();
        // Old results are cleared at once, and the adapter's keywords are removed until the new
        // results arrive.
        sessionList.clear();
        if (adapter != null) {
            adapter.setKeywords((String[]) null);
            adapter.notifyDataSetChanged();
        }
        loadingView.setVisibility(View.VISIBLE);
        refreshTitle();
        if (keyList != null && keyList.length > 0) {
            UcsLogger.logDebug(TAG, "---------------ChatRecordFragment search ------------- sessionUri:" + sessionUri + " keyList.length:" + keyList.length + " isNeedShowMore:" + needShowMore + " searchType:" + searchType);
            // Detail mode means searching inside one session, and it turns off the three-row cap
            // in onDataFinished.
            isDetail = !TextUtils.isEmpty(sessionUri);
            ExecutorUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    // Never filled; it is only what gets delivered when no query was started or
                    // the query threw.
                    final List<SessionSnapShot> list = new ArrayList<>();
                    // 聊天记录的查询结果由QueryTxtMsgsFinishedEvent返回
                    if (needShowMore) {

                        // Type 4 returns early, and its result comes back through the event,
                        // matched by reqId. The other types, and type 4 when the query throws,
                        // fall through and deliver the empty list below, matched by time.
                        switch (searchType) {
                            case 1:

                                break;
                            case 2:

                                break;
                            case 3:

                                break;
                            case 4:
                                try {
                                    MsgManager.getInstance().queryMessage(reqId, 0, trimmed, 4);
                                    return;
                                } catch (SdkException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    } else {
                        switch (searchType) {
                            case 1:

                                break;
                            case 2:

                                break;
                            case 3:

                                break;
                            case 4:
                                // isDetail was set from this same sessionUri, so in this branch it
                                // is the chat-room query that runs; outside detail mode all
                                // sessions are searched.
                                if (isDetail) {
                                    try {
                                        if (TextUtils.isEmpty(sessionUri))
                                            MsgManager.getInstance().queryMessage(reqId, 0, trimmed, 0);
                                        else
                                            MsgManager.getInstance().queryMessageAtChatRoom(reqId, 0, trimmed, 0, sessionUri);
                                        return;
                                    } catch (SdkException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        MsgManager.getInstance().queryMessage(reqId, 0, trimmed, 0);
                                        return;
                                    } catch (SdkException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                    UcsLogger.logDebug(TAG, "---------------ChatRecordFragment handler:" + handler);
                    // If the fragment is no longer attached, the empty result is never delivered
                    // and the loading view stays visible.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {@Override
                        public void run() {

                            // Passes the captured time with an empty reqId, so onDataFinished
                            // accepts it only if no newer search has started since.
                            onDataFinished(time, "", list);
                        }
                        });
                    }
                }
            });
        } else {
            UcsLogger.logDebug(TAG, "---------------ChatRecordFragment search ------------- sessionUri:" + sessionUri + " keyList:" + keyList);
            loadingView.setVisibility(View.GONE);
        }
        UcsLogger.logInfo(TAG, "search end.");
    }

    /**
     * Does not run a search. With no results yet, it adds a placeholder entry of sessionType -1,
     * which the last branch of onListItemClick excludes; otherwise only the adapter's highlighted
     * keyword changes. A null text is ignored.
     */
    public void updateSearchText(String searchText) {
        if (searchText == null) {
            return;
        }

        this.searchText = searchText;
        String trimmed = searchText.trim();
        if (sessionList.isEmpty()) {
            SessionSnapShot sessionBean = new SessionSnapShot();
            sessionBean.sessionType = -1;
            sessionList.add(sessionBean);
            if (adapter != null) {
                adapter.setKeyword(trimmed);
                adapter.notifyDataSetChanged();
            }
            if (needShowMore) {
                adjustListHeight(getListView());
            }
        } else {
            if (adapter != null) {
                adapter.setKeyword(trimmed);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * With a sessionUri, the title shows the entry count and the joined keywords; for example, 2
     * entries and keys {"a","b"} format with 2 and "a b". Without a sessionUri, the title is the
     * fixed one for searchType 1 to 4.
     */
    public void refreshTitle() {
        String keyString = "";
        if (keyList != null) {
            keyString = StringUtil2.joinArray(keyList, " ");
        }

        if (sessionList != null) {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            String title = null;
            switch (searchType) {
                case 1:
                    title = context.getString(R.string.str_gcontact_contact_title_friends);
                    break;
                case 2:
                    title = context.getString(R.string.str_groups);
                    break;
                case 4:
                    title = context.getString(R.string.chat_history);
                    break;
                case 3:
                    title = context.getString(R.string.str_pubacc_list_title);
                    break;
            }
            if (!TextUtils.isEmpty(sessionUri)) {
                titleText.setText(String.format(context.getString(
                        R.string.related_messages_detail), sessionList.size(), keyString));
            } else {
                titleText.setText(title);
            }
        } else {
            titleText.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requires the adapter, so it is only valid after onActivityCreated.
     */
    public void clearSearchResult() {
        loadingView.setVisibility(View.GONE);
        sessionList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Delivered on the main thread; time 0 is passed, so only the reqId can make the result match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealQueryTxtMsgsFinishedEvent(QueryTxtMsgsFinishedEvent event) {
        UcsLogger.logDebug(TAG, "QueryTxtMsgsFinishedEvent event");

        if (event == null) {
            return;
        }

        onDataFinished(0, event.getReqId(), event.getMsgList());
    }

    private void onDataFinished(long tempLastSearchTime, String reqId, List<SessionSnapShot> tempList) {
        // The loading view is hidden on every delivery, including results that are then discarded
        // as stale.
        loadingView.setVisibility(View.GONE);

        UcsLogger.logDebug(TAG, "dealDataFinished tempLastSearchTime: " + tempLastSearchTime + " " +
                "theFragment.lastSearchTime:" + lastSearchTime + " reqId:" + reqId + " lReqId:" + lastReqId +
                " tempList:" + tempList);
        // && binds tighter than ||, so a result is accepted when its non-zero time equals
        // lastSearchTime, or when its non-empty reqId equals lastReqId. Example: after search A
        // and then search B, A's event carries A's reqId, which no longer equals lastReqId, so it
        // is logged as expired.
        if (tempLastSearchTime != 0 && tempLastSearchTime == lastSearchTime || (!TextUtils.isEmpty(reqId) && reqId.equals(lastReqId))) {
            sessionList.clear();

            UcsLogger.logDebug(TAG, "dealDataFinished isDetail:" + isDetail + " isNeedShowMore:" + needShowMore);

            if (tempList != null && tempList.size() > 0) {
                UcsLogger.logDebug(TAG, "dealDataFinished tempList.size:" + tempList.size());
                // 最多显示3条消息，第4个为查看更多消息
                if (!isDetail && needShowMore && tempList.size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        sessionList.add(tempList.get(i));
                    }
                    SessionSnapShot sesedSessionBean = new SessionSnapShot();
                    sesedSessionBean.isSearchShowMore = true;
                    sessionList.add(sesedSessionBean);
                } else {
                    sessionList.addAll(tempList);
                }
            }

            // Restores the highlight words that search() cleared.
            adapter.setKeywords(keyList);
            adapter.notifyDataSetChanged();
            // The height is recomputed after the data change because the row count may have
            // changed.
            if (needShowMore) {
                adjustListHeight(getListView());
            }
            refreshTitle();
        } else {
            UcsLogger.logDebug(TAG, "dealDataFinished expired ");
        }
        UcsLogger.logDebug(TAG, "dealDataFinished end. ");
    }

    @Override
    public void onListItemClick(ListView 	l, View v, int position, long id) {
        UcsLogger.logDebug(TAG, "onItemClick position[" + position + "]id[" + id + "]");
        if (sessionList != null) {
            SessionSnapShot bean = sessionList.get(position);
            if (bean == null) {
                return;
            }

            UcsLogger.logDebug(TAG, "onItemClick position[" + position + "]session.senderUri["
                    + bean.senderUri + "]sessionUri[" + bean.sessionUri + "]session.messageType["
                    + bean.messageType + "]" + " firstMsgId:" + bean.firstMsgId + " time:" + bean.getTime()+"  diplayName:"+bean.displayName+"  searchDisplayName:"+bean.searchDisplayName);

            Intent intent = null;
            if (bean.isSearchShowMore) {
                // 查看更多 跳转到SearchActivity
                intent = new Intent(context, SearchActivity.class);
                intent.putExtra("searchText", searchText);
                intent.putExtra("searchType", searchType);
            } else if (bean.searchRecordCount == 1) {
                // 只有一条消息符合 直接跳转到聊天界面
                int chatType = ImMessage.getChatType(bean.sessionUri);
                MessageHelper.startChatActivity(context, new MessageInfo(bean.sessionUri,
                        chatType, false, bean.displayName, true, bean.firstMsgId, bean.getTime()));
            } else if (bean.searchRecordCount > 1) {
                // 超过1条可以跳转搜素消息查看
                intent = new Intent(context, SearchDetailActivity.class);
                intent.putExtra("sessionUri", bean.sessionUri);
                intent.putExtra("keyList", keyList);
                intent.putExtra("searchText", searchText);
            } else if (bean.sessionType == 2) {
                if (bean.sessionUri.startsWith("offAcc:")) {
                    intent = new Intent(context, GelPubAccListActivity.class);
                } else {

                    MessageHelper.startPubAccMsgActivity(context, bean.sessionUri, false);
                }
            } else if (bean.messageType == 23) {
                GatedLaunchDialog.getInstance().showGatedLaunchDialog(context, handler);
            } else if (bean.sessionType != 29 &&
                    bean.sessionType != -1) {
                int chatType = (bean.sessionType == 1 ? 1 : 0);
                MessageHelper.startChatActivity(context, new MessageInfo(bean.sessionUri, chatType,
                        false, bean.displayName));
            }

            // Only the show-more, multi-match and "offAcc:" branches build an intent; the others
            // start their screen or dialog themselves.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    public void setSearchType(int type) {
        searchType = type;
    }

    public void setNeedShowMore(boolean bool) {
        needShowMore = bool;
    }

    /**
     * Sets the list's height to the sum of all rows plus dividers, so it shows every row without
     * scrolling inside itself. Each row is built fresh and measured with an unspecified spec via
     * measure(0, 0). Example: four rows of 120 px with 2 px dividers give 480 + 3 × 2 = 486 px. A
     * list without an adapter is left untouched.
     */
    public void adjustListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
    }

    /**
     * On touch down, hides the soft keyboard of the focused view; it returns false so the list and
     * root view still handle the touch normally.
     */
    public class HideKeyboardTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //点击空白处键盘消失
            Activity activity = getActivity();
            if (activity != null) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity().getCurrentFocus() != null
                            && getActivity().getCurrentFocus().getWindowToken() != null) {
                        manager.hideSoftInputFromWindow(getActivity()
                                .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
            return false;
        }

    }
}
