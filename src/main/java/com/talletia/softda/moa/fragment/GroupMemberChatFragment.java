/*
 * Shows one group member's messages that match a keyword in a group chat, queried through
 * MsgManager and delivered back as QueryGroupMemberMsgsFinishedEvent. The setters must supply
 * sessionUri, keyword, memberName and memberUri before scheduleFlowWindowCheck starts a query and
 * sets the loading flag. The event handler then appends the results, switches between the list and
 * the empty view, and clears the flag. Tapping a row opens the group chat at that message.
 */
package com.talletia.softda.moa.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.adapter.GroupMemberChatAdapter;
import com.talletia.softda.moa.main.BaseFragment;
import com.talletia.softda.moa.pulltorefresh.BasePullToRefresh;
import com.talletia.softda.moa.pulltorefresh.PullToRefreshListView;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.model.MessageInfo;
import com.talletia.softda.modules.message.event.QueryGroupMemberMsgsFinishedEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.UcsLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupMemberChatFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private Handler handler;
    private final String logTag = "GroupMemberChatFragment";
    private PullToRefreshListView listView;
    private TextView emptyView;
    private GroupMemberChatAdapter adapter;
    private List<ImMessage> messages = new ArrayList<ImMessage>();
    private ImMessage selectedMessage;
    private String sessionUri;
    private String keyword;
    private String memberUri;
    private String memberName;
    /**
     * True while a query is running; it stops a pull-up from starting a second query until the
     * event arrives or the query call throws.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.group_member_chat_fragment, null);
        initViews(view);
        // Only registers the handler and the EventBus subscription; both are removed in onDestroy.
        checkFlowWindowPermission();
        return view;
    }

    private void checkFlowWindowPermission() {
        registerListeners();
    }

    private void initViews(View view)
    {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_reveive);
        emptyView = (TextView)view.findViewById(R.id.empty_mainTv);
        emptyView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new BasePullToRefresh.OnPullRefreshListener() {

            @Override
            public void onPullUpToRefresh(BasePullToRefresh refreshView) {
                if(!loading)
                    scheduleFlowWindowCheck();
            }

            @Override
            public void onPullDownToRefresh(BasePullToRefresh refreshView) {
            }
        });
        adapter = new GroupMemberChatAdapter(getActivity(), messages);
        listView.setAdapter(adapter);
        // The list starts with pulling disabled, so onPullUpToRefresh can fire only after a mode
        // allowing pull-up is set.
        listView.setMode(BasePullToRefresh.Mode.DISABLED);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The position is one past the index into messages, so position 0 would index -1 and
        // throw.
        selectedMessage = messages.get(pos -1);
        if(selectedMessage == null)
            return;

        // Opens with chat type 1 plus the message id and time, so the chat can start at the tapped
        // message.
        MessageHelper.startChatActivity(getActivity(),
                new MessageInfo(sessionUri, 1, false, selectedMessage.displayName, true,
                        selectedMessage.mid, selectedMessage.getMsgTime()));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListeners();
    }

    private void registerListeners()
    {
        handler = new MemberChatHandler(this);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            UcsLogger.logError(logTag, "otto register exception[" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    private void unregisterListeners() {
        if(handler != null)
            handler.removeCallbacksAndMessages(null);

        try
        {
            EventBus.getDefault().unregister(this);
        }
        catch (Exception e)
        {
            UcsLogger.logError(logTag, "otto unregister exception[" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealQueryTxtMsgsFinishedEvent(QueryGroupMemberMsgsFinishedEvent event)
    {
        UcsLogger.logDebug(logTag, "QueryGroupMemberMsgsFinishedEvent");
        if (event == null) {
            return;
        }
        List<ImMessage> tempChatMessages = event.getMsgList();
        // Results are appended, not replaced, so each delivered page adds to the earlier ones.
        if(tempChatMessages != null && tempChatMessages.size() > 0)
        {
            messages.addAll(tempChatMessages);
            adapter.notifyDataSetChanged();
        }

        if(messages.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        // Cleared on every event, even an empty one, so the next pull-up can query again.
        loading = false;
        listView.onRefreshComplete();

    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep it reachable; apart from the
     * null check, it does nothing with a message.
     */
    public static class MemberChatHandler extends Handler
    {
        private WeakReference<GroupMemberChatFragment> fragmentRef;
        public MemberChatHandler(GroupMemberChatFragment fragment)
        {
            fragmentRef = new WeakReference<GroupMemberChatFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            final GroupMemberChatFragment activity = fragmentRef.get();
            if (activity == null) {
                return;
            }
        }
    }
    public void scheduleFlowWindowCheck(){
        UcsLogger.logDebug(logTag, "getData start.");

        // Passes the current names to the adapter before querying, so the setters must have run
        // first.
        adapter.setNames(sessionUri, keyword, memberName, memberUri);
        int startIndex = messages.size();
        loading = true;
        try {
            // The results arrive asynchronously through the event subscriber above, not as a
            // return value.
            MsgManager.getInstance().queryMessageAtChatRoom( StringUtils.getUniqueStrId(), 5, keyword, 0, sessionUri);
        } catch (SdkException e) {
            // On failure, the flag and the refresh indicator are reset here, since otherwise only
            // the event handler resets them.
            e.printStackTrace();
            loading = false;
            listView.onRefreshComplete();

        }
    }

    public void setSessionUri(String sessionUri) {
        this.sessionUri = sessionUri;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMemberUri(String memberUri) {
        this.memberUri = memberUri;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
