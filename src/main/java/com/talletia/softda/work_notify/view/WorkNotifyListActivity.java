/*
 * Shows the work-notification list: onCreate builds the RecyclerView with its adapter, wires the
 * pull-to-refresh layout, creates a presenter from the "DialogueURI" intent extra and asks it for
 * a first refresh. Pull and load-more gestures are passed to the presenter, and its results come
 * back through onUpdateView and onNotifyReaded, which redraw rows and stop the spinners. Row taps
 * go from the adapter to the presenter's markRead. While the screen is open, the same extra is
 * stored as MessageHelper's current chat URI, and onDestroy resets it to an empty string.
 */
package com.talletia.softda.work_notify.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.work_notify.presenter.WorkNotifyPresenter;
import com.talletia.softda.work_notify.presenter.WorkNotifyPresenterImpl;
import com.talletia.softda.work_notify.model.bean.WorkNotifyBean;
import com.talletia.softda.work_notify.view.adapter.WorkNotifyAdapter;

import java.util.ArrayList;

public class WorkNotifyListActivity extends UcsActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, WorkNotifyView, WorkNotifyAdapter.OnItemClickListener {

    private static final String TAG = "WorkNotifyListActivity";

    RecyclerView notifyList;

    SmartRefreshLayout refreshLayout;

    private WorkNotifyAdapter adapter;

    private WorkNotifyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_notify_list);
        notifyList = (RecyclerView)findViewById(R.id.notify_list);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        TextView btnBack = (TextView) findViewById(R.id.btn_back);
        View hiddenView = findViewById(R.id.water_background_work_notify);
        PortraitUtil.setViewWaterMark(hiddenView, this);
        TextView title = (TextView) findViewById(R.id.tv_title_name);
        title.setText(R.string.str_work_notify);
        View notifyBatchBtn = findViewById(R.id.btn_sumbit);
        // The submit button from the shared title layout is hidden, and nothing here registers a
        // click for it.
        notifyBatchBtn.setVisibility(View.GONE);

        btnBack.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setNestedScrollingEnabled(true);


        adapter = new WorkNotifyAdapter(this);
        notifyList.setAdapter(adapter);
        // The adapter forwards row taps only once this listener is set, because it checks for null
        // before calling it.
        adapter.setListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        notifyList.setLayoutManager(manager);

        reopenFlowWindowIfNeeded();

        // This one value serves as both the presenter's system id and the current chat URI, and it
        // is null when the extra is absent.
        String systemId = getIntent().getStringExtra("DialogueURI");

        presenter = new WorkNotifyPresenterImpl(this, systemId);
        MessageHelper.setCurrentChatUri(systemId);

        // The first load calls refresh(), whereas the pull gesture calls reload().
        presenter.refresh();
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        UcsLogger.logInfo(TAG,"onRefresh");
        // presenter is assigned in onCreate, so the else branch only stops the spinner, using the
        // long 1000 ms delay.
        if (presenter != null) {
            presenter.reload();
        } else {
            finishRefreshing(true);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        UcsLogger.logInfo(TAG,"onLoadmore");
        if (presenter != null) {
            presenter.loadMore();
        } else {
            finishRefreshing(true);
        }
    }


    @Override
    public void onUpdateView(ArrayList<WorkNotifyBean> notifies) {
        UcsLogger.logInfo(TAG,"onUpdateView");
        // A non-empty result replaces the adapter's list, while a null or empty one only redraws,
        // so rows already shown stay on screen.
        if (notifies != null && !notifies.isEmpty()) {
            adapter.setNotifies(notifies);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Passing false stops the spinners after 10 ms.
        finishRefreshing(false);
    }

    @Override
    public void onNotifyReaded(WorkNotifyBean notify) {
        UcsLogger.logInfo(TAG,"onNotifyReaded");
        adapter.setNotifyReaded(notify);
        finishRefreshing(false);
    }

    @Override
    public void onItemClick(WorkNotifyBean notify) {
        if (presenter != null) {
            presenter.markRead(notify);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Stops both the refresh and the load-more spinner, whichever is running, after 1000 ms when
     * refresh is true and 10 ms otherwise.
     */
    private void finishRefreshing(boolean refresh) {
        refreshLayout.finishRefresh(refresh ? 1000 : 10);
        refreshLayout.finishLoadMore(refresh ? 1000 : 10);
    }

    @Override
    protected void onDestroy() {
        // Resets the chat URI that onCreate set before the activity is torn down.
        MessageHelper.setCurrentChatUri("");
        super.onDestroy();
    }
}
