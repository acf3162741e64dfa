/*
 * Shows the account's memos as a paged, sectioned list and lets the user open, toggle, delete or
 * turn a memo into a meeting or schedule event. Pages are fetched in the background from
 * CalendarDataModule into fetchCallback, which merges them through MemoListBuilder and hands the
 * result to the adapter on the main thread; pageNo counts the pages merged so far. Changes go
 * through updateCallback, whose success posts a ResultMessage that this activity receives and
 * answers by reloading from page 1. A CalendarMessageEvent carrying an id sends that id down the
 * same deleteMemo path.
 */
package cn.com.talletia.zmail.lib.calendar.ui.memo;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.lib.zm.view.ListItemView;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.CalendarAccountCommonActivity;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarPermissionUtil;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.memo.CalMemoInfo;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarMessageEvent;
import cn.com.talletia.zmail.lib.calendar.ui.memo.add.MemoDetailActivity;
import cn.com.talletia.zmail.lib.calendar.ui.view.calendartopbar.CalendarTopBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des 备忘录列表页面
 */
public class MemoListActivity extends CalendarAccountCommonActivity {


    CalMemoInfoAdapter adapter;

    private CalendarTopBar topBar;
    private RecyclerView recyclerView;

    int pageNo;
    String  lastCreateCallbackStr;

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        recyclerView = ViewHelper.findById(this, R.id.id_rv_recyclew);
        topBar = ViewHelper.findById(this, R.id.id_topbar);
    }

    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();

        // Setup runs here rather than in afterSetContentView, which only looks up the views; the
        // first load itself starts from registerEventBus.
        showLoadingDialog();
        topBar.setLeftImageClickListener(createFinishClickListener(this));
        topBar.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MemoDetailActivity.launch(appContext, (CalMemoInfo) null);
            }
        });
        initRecyclerView();

        showLoading();

    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        // Loading starts only once the bus is registered, so the ResultMessage and
        // CalendarMessageEvent subscribers are in place before any reply can post to them.
        loadFirstPage();

    }



    private void initRecyclerView() {
        adapter = new CalMemoInfoAdapter(R.layout.item_calendar_memo_section, R.layout.item_calendar_memo, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger2.info(logTag, "onLoadMoreRequested: " + pageNo);

                // pageNo is the last page merged, so once page 1 has loaded the next request is
                // page 2; a failed page leaves pageNo unchanged and the same page is asked for
                // again.
                fetchPage(pageNo + 1);
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MemoSectionItem memoSectionItem = (MemoSectionItem) adapter.getItem(position);
                Logger2.logDebug(logTag, "onItemChildClick: " + position + " ,item: " + memoSectionItem);

                // Headers, placeholders without a memo and memos with an empty id are ignored
                // before any action runs.
                if (memoSectionItem == null){
                    return;
                }
                if (memoSectionItem.isHeader()){
                    return;
                }
                if (memoSectionItem.memoInfo == null){
                    return;
                }
                CalMemoInfo calMemoInfo = memoSectionItem.memoInfo;
                Logger2.info(logTag, "onItemChildClick: " + calMemoInfo.getId() + " ,memoInfo: " + calMemoInfo.getTitle());

                if (TextUtils.isEmpty(calMemoInfo.getId())){
                    return;
                }

                if (view.getId() == R.id.id_tv_title){
                    MemoDetailActivity.launch(getContext(), calMemoInfo);
                }else if(view.getId() == R.id.id_ll_status){
                    // The toggle is made on a copy, so the row on screen keeps its old state until
                    // the save succeeds and the list is reloaded.
                    updateMemo(calMemoInfo.copy().toggleState());
                }else if(view.getId() == R.id.id_memo_data_to_meeting){
                    // Open swipe rows are reset before the event screen is created from the memo.
                    ListItemView.closeAllExcept(recyclerView, null);
                    MemoListBuilder.createEventFromMemo(getContext(), getAccountStatus(), EventType.MEETING, calMemoInfo);
                }else if(view.getId() == R.id.id_memo_data_to_schedule){
                    ListItemView.closeAllExcept(recyclerView, null);
                    MemoListBuilder.createEventFromMemo(getContext(), getAccountStatus(), EventType.REMINED, calMemoInfo);
                }else if(view.getId() == R.id.id_memo_delete){
                    ListItemView.closeAllExcept(recyclerView, null);

                    deleteMemo(calMemoInfo.getId());
                }

            }
        });

    }

    private void loadFirstPage(){
        // Resetting pageNo to 0 makes the next successful reply count as page 1 and replace the
        // list instead of merging into it.
        pageNo = 0;
        fetchPage(1);
    }
    private void fetchPage(int page){
        Logger2.info(logTag, "syncFetchNetData: " + page);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                AccountModuleManager.getModule(getAccount(),
                        CalendarDataModule.class).loadEventPage(null, "0",page, fetchCallback);
            }
        });
    }


    ResponseCallback fetchCallback = new ResponseCallback() {
        @Override
        public void onResponse(ResponseInfo responseInfo) {
            Logger2.info(logTag, "syncFetchNetData callback: : " + responseInfo);

            // Runs on every reply, success or failure, before the result is examined.
            showSaveError();

            if (!responseInfo.isSuccess()){
                if (!CalendarPermissionUtil.isPermissionError(responseInfo)){
                    showMessageRes(R.string.connect_server_fail);
                }

                // The load-more state belongs to the adapter, so it is changed only through
                // postToHandler.
                postToHandler(new Runnable() {
                    public void run() {
                        Logger2.info(logTag, "loadMoreFail: " + pageNo);
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                });
                return;
            }
            List<CalMemoInfo> netMemoInfos = (List<CalMemoInfo>) responseInfo.getObject();

            boolean noMemoData = netMemoInfos == null || netMemoInfos.isEmpty();
            // An empty or null page ends loading; on a later page the existing list stays as it
            // is, while on a first load (pageNo 0) processing goes on so the list is rebuilt from
            // nothing.
            if (noMemoData) {
                //没有数据的情况
                showLoadError();
                if (pageNo != 0){
                    return;
                }
            }

            // Example: a first-load reply moves pageNo from 0 to 1 and rebuilds from EMPTY_LIST; a
            // load-more reply moves it from 1 to 2 and merges the new memos into
            // adapter.getData().
            ++pageNo;
            Logger2.info(logTag, "syncFetchNetData currPageNo: " + pageNo);

            if (pageNo == 1){
                showMoreData(MemoListBuilder.buildMemoItems(Collections.EMPTY_LIST, netMemoInfos));
            }else{
                showMoreData(MemoListBuilder.buildMemoItems(adapter.getData(),netMemoInfos));

            }

        }
    };

    private void showMoreData(List<MemoSectionItem> memoSectionItems) {
        postToHandler(new Runnable() {
            public void run() {
                Logger2.info(logTag, "loadMoreComplete: " + pageNo);
                // The whole merged list replaces the adapter data rather than being appended,
                // since MemoListBuilder has already included the earlier rows.
                adapter.setNewInstance(memoSectionItems);
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        });
    }


    private void showLoadError() {
        postToHandler(new Runnable() {
            public void run() {
                Logger2.info(logTag, "loadMoreEnd: " + pageNo);
                adapter.getLoadMoreModule().loadMoreEnd(true);
            }
        });
    }


    private void updateMemo(final CalMemoInfo memoInfo){
        setAllDay(false);
        runInBackground(new Runnable() {
            public void run() {
                List<CalMemoInfo> memoInfos = new ArrayList<>();
                memoInfos.add(memoInfo);
                AccountModuleManager.getModule(getAccount(), CalendarDataModule.class)
                        .saveMemos(memoInfos,updateCallback);
            }
        });
    }


    private void deleteMemo(final String id) {
        setAllDay(false);
        runInBackground(new Runnable() {
            public void run() {
                List<String> memoIds = new ArrayList<>();
                memoIds.add(id);
                // The id goes to the module's queryEventIds as a one-element list, and the reply
                // comes through updateCallback just like a save.
                AccountModuleManager.getModule(getAccount(), CalendarDataModule.class)
                        .queryEventIds(memoIds, updateCallback);
            }
        });
    }

    ResponseCallback updateCallback = new ResponseCallback() {
        @Override
        public void onResponse(ResponseInfo responseInfo) {
            Logger2.info(logTag, "update callback: " + responseInfo);

            // Failures are reported but trigger no reload, so the list keeps showing the state
            // from before the change.
            if (!responseInfo.isSuccess()){
                showSaveError();

                if (!CalendarPermissionUtil.isPermissionError(responseInfo)){
                    showMessageRes(R.string.connect_server_fail);
                }
                return;
            }
            // Success is not applied locally; the posted ResultMessage triggers a reload from page
            // 1.
            postEvent(new ResultMessage("Success"));
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultMessage event) {
        loadFirstPage();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CalendarMessageEvent event) {

        Logger2.info(logTag, "createSuccessCallbackStr: " + event.getValue() + " == "+ lastCreateCallbackStr);
        // Empty values are skipped, and a value equal to the last one handled is ignored, so each
        // distinct value is passed to deleteMemo only once in a row.
        if (!TextUtils.isEmpty(event.getValue()) && !event.getValue().equals(lastCreateCallbackStr )){
            lastCreateCallbackStr = event.getValue();

            deleteMemo(event.getValue());
        }


    }

}
