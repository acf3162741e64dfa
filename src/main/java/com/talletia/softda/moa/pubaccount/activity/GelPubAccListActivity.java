/*
 * Shows the subscribed public-account sessions returned by MessageHelper.getSubscribeGroupPubList
 * in a list, sorted in reverse order, or an empty view when there are none. initData rebuilds the
 * list on every onResume and whenever one of three EventBus events arrives on the main thread. A
 * tap opens the message screen for that session. A long press opens a dialog whose delete action
 * calls MessageHelper.deleteSession. The screen learns the result only from a later
 * DeleteSessionEvent, which reloads the list. EventBus is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.talletia.softda.moa.pubaccount.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.moa.pubaccount.adapter.PubAccountListAdapter;
import com.talletia.softda.modules.message.event.DeleteSessionEvent;
import com.talletia.softda.modules.message.event.NotifySessionDataChangeEvent;
import com.talletia.softda.modules.message.event.SessionDataEvent;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.XListView.XListView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GelPubAccListActivity extends UcsActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

    /**
     * Each initData call replaces this list. Click positions, minus the header count, index into
     * it, so it must stay in the same order as the adapter's rows.
     */
    private List<SessionSnapShot> sessionList = null;

    private XListView listView;
    private LinearLayout loadingLayout;
    private LinearLayout listLayout;
    private LinearLayout emptyLayout;
    private ImageView backButton;
    private TextView titleText;

    /**
     * Created on the first non-empty load and then reused, with its data swapped through
     * setSessionSnapShots.
     */
    private PubAccountListAdapter adapter = null;
    private Context context;
    /**
     * Kept in a field so the delete listener can dismiss it; each long press replaces it with a
     * new dialog.
     */
    private Dialog deleteDialog;

    // activity life cycle
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        UcsLogger.logDebug("GelPubAccListActivity", "onCreate start");
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.view_gel_pubacc_list);

        // Registered before initWidget, and stays registered through onPause until onDestroy, so
        // events that arrive while the screen is in the background still call initData.
        EventBus.getDefault().register(this);

        initWidget();
        // Clears the subscribe tip preference each time this screen is created.
        PreferenceUtil.setSubscribePubaccTip(false);
        UcsLogger.logDebug("GelPubAccListActivity", "onCreate end");
    }

    @Override
    protected void onResume()
    {
        UcsLogger.logDebug("GelPubAccListActivity", "onResume start");
        super.onResume();
        // Loading here rather than in onCreate rebuilds the list every time the screen comes back
        // to the foreground.
        initData();
    }

    @Override
    protected void onDestroy()
    {
        UcsLogger.logDebug("GelPubAccListActivity", "onDestroy ");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Widget
     */
    private void initWidget()
    {
        UcsLogger.logDebug("GelPubAccListActivity", "initWidget start");
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleText = (TextView) findViewById(R.id.tv_title_name);

        loadingLayout = (LinearLayout) findViewById(R.id.view_load);
        listLayout = (LinearLayout) findViewById(R.id.rl_pubacc_list);
        listView = (XListView) findViewById(R.id.lv_pubacc_list);
        // Pull refresh and load-more are both off, so the list changes only through initData.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_pubacc);

        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        UcsLogger.logDebug("GelPubAccListActivity", "initWidget end");

    }


    private void initData()
    {
        UcsLogger.logDebug("GelPubAccListActivity", "GelPubAccListActivity initData call start");
        // Guards calls that come before initWidget has assigned listView.
        if (listView == null){
            return;
        }
        listView.stopRefresh();

        titleText.setText(R.string.str_gel_pubacc_list_title);
        sessionList = MessageHelper.getSubscribeGroupPubList();
        loadingLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        if (sessionList != null && sessionList.size() > 0)
        {
            UcsLogger.logDebug("GelPubAccListActivity", "GelPubAccListActivity initData gelPubAccSessionList.size()=" + sessionList.size());
            // Sorts the returned list in place, descending by SessionSnapShot's own compareTo; for
            // example, items that compare as A < B < C are shown as C, B, A.
            Collections.sort(sessionList, Collections.reverseOrder());
            emptyLayout.setVisibility(View.GONE);
            if (adapter == null)
            {
                adapter = new PubAccountListAdapter(context, sessionList);
                listView.setAdapter(adapter);
            }
            else
            {
                // Both branches fall through to notifyDataSetChanged, which redraws the rows for
                // the new list.
                adapter.setSessionSnapShots(sessionList);
            }
            adapter.notifyDataSetChanged();
        }
        else
        {
            UcsLogger.logDebug("GelPubAccListActivity", "initData pubaccs no data");
            // The adapter, if it exists, keeps its previous data, but the whole list area is
            // hidden.
            listLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        UcsLogger.logDebug("GelPubAccListActivity", "GelPubAccListActivity initData end");
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_back)
        {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        UcsLogger.logDebug("GelPubAccListActivity", "onItemClick start position=" + position);
        // XListView can add header rows ahead of the data. With one header, position 1 maps to
        // index 0, and position 0 (the header) gives -1 and is ignored.
        int index = position - listView.getHeaderViewsCount();
        if (index < 0)
        {
            UcsLogger.logInfo("GelPubAccListActivity", "onItemClick:index < 0 so return.");
            return;
        }

        UcsLogger.logDebug("GelPubAccListActivity", "onItemClick start index=" + index);
        // group information
        if (sessionList != null && index < sessionList.size())
        {
            SessionSnapShot selectSession = sessionList.get(index);

            if (selectSession != null)
            {
                UcsLogger.logDebug("GelPubAccListActivity", "onItemClick sessionUri=" + selectSession.sessionUri);
                // Only the in-memory snapshot is reset here. The stored unread state is left to
                // whatever the message screen does.
                selectSession.unReadCount = 0;
                MessageHelper.startPubAccMsgActivity(context, selectSession.sessionUri,false);
            }
        }
        UcsLogger.logDebug("GelPubAccListActivity", "onItemClick end");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        UcsLogger.logDebug("GelPubAccListActivity", "onItemLongClick arg2[" + position + "]arg3[" + id + "]");
        int index = position - listView.getHeaderViewsCount();
        if (index < 0)
        {
            UcsLogger.logInfo("GelPubAccListActivity", "onItemLongClick:index < 0 so return.");
            return false;
        }

        UcsLogger.logDebug("GelPubAccListActivity", "onItemLongClick start index=" + index);
        if (sessionList != null && index < sessionList.size())
        {
            // get the selected group information
            SessionSnapShot selectSession = sessionList.get(index);
            showDeleteDialog(selectSession);
        }
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    /**
     *
     * Dialog to delete the selected session
     */
    private void showDeleteDialog(final SessionSnapShot session)
    {
        deleteDialog = new AlertDialog.Builder(context).create();
        Window window = deleteDialog.getWindow();
        // show() comes before setContentView so the custom layout replaces the content the
        // AlertDialog installs when it is first shown.
        deleteDialog.show();
        window.setContentView(R.layout.dlg_delete_msgandfriend);
        TextView clear = (TextView) window.findViewById(R.id.tv_delete_msgandfriend);
        TextView name = (TextView) window.findViewById(R.id.tv_name);
        TextView workno = (TextView) window.findViewById(R.id.tv_workno);
        workno.setVisibility(View.GONE);
        clear.setText(R.string.delete_thischat);
        String showName = PsDataCache.getPubAccountDisplayName(session.sessionUri);
        // Falls back to the raw sessionUri when no display name is cached for it.
        name.setText(TextUtils.isEmpty(showName) ? session.sessionUri : showName);
        clear.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                deleteDialog.dismiss();
                //Delete
                if (sessionList != null && sessionList.contains(session))
                {
                    // 2: public account session type
                    MessageHelper.deleteSession(session.id, session.sessionUri, 2);
                }
            }
        });

        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    // Group message delete event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealDeleteSessionEvent(DeleteSessionEvent event)
    {
        UcsLogger.logDebug("GelPubAccListActivity", "dealDeleteSessionEvent event:" + event);

        if (event == null)
        {
            return;
        }

        // Only result codes 0 and 200 count as success. Any other code leaves the list as it is
        // and shows no message.
        if (event.getResultCode() == 0 || event.getResultCode() == 200)
        {
            Toast.makeText(context, R.string.str_friends_clear_finish, Toast.LENGTH_SHORT).show();
            initData();
        }

    }


    //Session data refresh event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealSessionDataEvent(SessionDataEvent event)
    {
        UcsLogger.logDebug("GelPubAccListActivity", "dealSessionDataEvent event:" + event);

        if (event == null)
        {
            return;
        }

        // Any non-null SessionDataEvent triggers a full reload, whatever it contains.
        initData();
    }


    // Group message notification event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealNotifySessionDataChangeEvent(NotifySessionDataChangeEvent event)
    {
        UcsLogger.logDebug("GelPubAccListActivity", "dealNotifySessionDataChangeEvent event:" + event);

        if (event == null)
        {
            return;
        }

        // 3: session list changed
        if (event.getEventType() == 3)
        {
            initData();
        }
    }

}
