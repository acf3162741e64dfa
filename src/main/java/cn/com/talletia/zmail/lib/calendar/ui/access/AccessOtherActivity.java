/*
 * Shows the people whose calendars this account may access, loaded page by page from the server
 * into a pull-to-refresh list, and opens a chosen person's calendar in a role that matches their
 * access. Cached members are published first from the account's AuthMemberProvider group. Every
 * fetched page then travels as a MemberQueryEvent through the event bus to onEventAsync, which
 * merges it into memberList. pageIndex is shared by the refresh and load-more listeners and the
 * event handler. Pages with rows are pushed to the adapter and written back to the same cache.
 */
package cn.com.talletia.zmail.lib.calendar.ui.access;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.app.base.tracking.Tracker;
import cn.com.talletia.app.base.widget.listener.ItemListener;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.CalendarAccountCommonActivity;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarPermissionUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.data.CalendarAccountProvider;
import cn.com.talletia.zmail.lib.calendar.data.Role;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventRequestParams;
import cn.com.talletia.zmail.lib.calendar.data.entity.RoleContact;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.ActionReport;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.manage.ManageReport;
import cn.com.talletia.zmail.lib.calendar.entity.information.visitlog.ScheduleVisitLog;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.module.auth.AuthMemberProvider;
import cn.com.talletia.zmail.lib.calendar.module.userconfig.UserConfigProvider;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.auth.AccessOtherAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.auth.AuthMemberAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.auth.MemberAccessItemType;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.auth.VisitorDetailAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.contact.VisitorChooseContactsPresenter;
import cn.com.talletia.zmail.lib.calendar.ui.event.AuthPermissionMissEvent;
import cn.com.talletia.zmail.lib.calendar.ui.event.MemberQueryEvent;
import cn.com.talletia.zmail.lib.calendar.ui.view.calendartopbar.CalendarTopBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 访问外部权限好友
 */
public class AccessOtherActivity extends CalendarAccountCommonActivity {

    private TextView emptyTipView;
    private CalendarTopBar topBar;
    private SmartRefreshLayout refreshLayout;
    private View searchBar;
    private RecyclerView recyclerView;
    /**
     * Accumulated, filtered members across all loaded pages; created in registerEventBus and
     * replaced wholesale on each refresh.
     */
    private List<T_Auth_MemberInfo> memberList;

    /**
     * Multi-type adapter; the three item types registered in onBeforeFinish share
     * itemClickListener.
     */
    AuthMemberAdapter adapter;

    /**
     * Page to request next; starts at 0 as an int default, is set to 1 by every refresh and is
     * raised by each load-more.
     */
    int pageIndex;
    /**
     * Fixed request arguments handed unchanged to EventRequestParams.create together with
     * pageIndex.
     */
    private final boolean otherAccessEnabled = true;
    private final String visitType = "3";
    /**
     * Filled from the intent by Tracker.extractTransId and passed to every log and report call and
     * to the calendar screens opened from here.
     */
    String accountAddress;

    @Override
    protected void afterSetContentView() {
        topBar = (CalendarTopBar) ViewHelper.findById(this, R.id.id_topbar);
        searchBar = ViewHelper.findById(this, R.id.id_layout_search);
        recyclerView = (RecyclerView) ViewHelper.findById(this, R.id.id_rv_authlist);
        emptyTipView = (TextView) ViewHelper.findById(this, R.id.id_tv_withoutauth);
        refreshLayout = (SmartRefreshLayout) ViewHelper.findById(this, R.id.id_srl_layout_refresh);
    }

    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();
        adapter = new AuthMemberAdapter(appContext);
        // All three item types get the same listener, so a tap on any row goes through
        // handleMemberClick.
        adapter.addItemType(new AccessOtherAdapter(itemClickListener))
                .addItemType(new VisitorDetailAdapter(itemClickListener))
                .addItemType(new MemberAccessItemType(itemClickListener));
        LinearLayoutManager manager = new LinearLayoutManager(appContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        topBar.setLeftImageClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The back button records the visit log before closing the screen.
                ScheduleVisitLog.recordEnter(accountAddress, getAccountStatus());
                AccessOtherActivity.this.finish();
            }
        });

        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleVisitLog.logViewSearch(accountAddress, getAccountStatus());
                VisitorChooseContactsPresenter.startVisitorChooser(AccessOtherActivity.this, getAccountAddress(), accountAddress);
            }
        });
        // Header and footer texts must be set before the header and footer are created below, so
        // the new instances pick them up.
        refreshLayout.setPrimaryColorsId(R.color.white, android.R.color.black);

        initRefreshTexts();

        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()).setDrawableSize(20));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                emptyTipView.setVisibility(View.GONE);
                // A refresh always restarts from page 1 and hides the empty tip until the response
                // decides it again.
                pageIndex = 1;
                loadMembers(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The increment happens before the request; onEventAsync takes it back if the page
                // comes back empty.
                pageIndex++;
                loadMembers(false);
            }
        });

        if (NetworkUtils.isNetworkAvailable(appContext)) {
            // autoRefresh fires the OnRefreshListener above, so the first server load is
            // loadMembers(true) on page 1; offline, only the message is shown and any cached list
            // stays.
            refreshLayout.autoRefresh();
        } else {
            showMessageRes(R.string.connect_server_fail);
        }

    }


    /**
     * Writes static fields of ClassicsHeader and ClassicsFooter, so the texts apply to every
     * header and footer created afterwards in the process, not only to this screen's.
     */
    void initRefreshTexts() {
        ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.pull_to_refresh_pull_label);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.blvl_clickrefresh_hint_str);
        ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.pull_to_refresh_refreshing_label);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.pull_to_refresh_release_label);
        ClassicsHeader.REFRESH_HEADER_FINISH = "";
        ClassicsHeader.REFRESH_HEADER_FAILED = "";
        // A date pattern rather than a display string, unlike the neighbouring fields.
        ClassicsHeader.REFRESH_HEADER_UPDATE = "MM-dd HH:mm";

        ClassicsFooter.REFRESH_FOOTER_PULLING = getString(R.string.blvl_slide_refresh_hint_str);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.list_load_more_tip);
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.pull_to_refresh_refreshing_label);
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = getString(R.string.pull_to_refresh_refreshing_label);
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
        ClassicsFooter.REFRESH_FOOTER_FAILED = "";
        ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.list_load_no_more);
    }


    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        // memberList is created here because the background task below and onEventAsync both read
        // it.
        memberList = new ArrayList<>();
        // The id read here is what later log and report calls receive as accountAddress.
        accountAddress = Tracker.extractTransId(getIntent());
        runInBackground(new Runnable() {
            @Override
            public void run() {
                MemberQueryEvent event = new MemberQueryEvent();
                event.setTag(getAccountAddress());
                event.refresh = true;
                // The cached list is wrapped as a successful refresh response, so onEventAsync
                // handles it exactly like page 1 from the server.
                event.setResponse(ResponseInfo.success(AuthMemberProvider.getGroup(getAccount()).getMembersOther2Me()));
                event.setCode(10001);
                // Checked at run time, so if a server response has already filled memberList the
                // older cached list is not posted over it.
                if (memberList.isEmpty()) {
                    postEvent(event);
                }
            }
        });
    }


    private void loadMembers(final boolean refresh) {

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            MemberQueryEvent event = new MemberQueryEvent();
            event.setTag(getAccountAddress());
            // An error-only response makes onEventAsync show the connection message and end the
            // refresh or load-more animation without touching the list.
            event.setResponse(ResponseInfo.popUpError());
            postEvent(event);
            return;
        }


        // Without a CalendarDataModule for this account no list can be requested, so the screen
        // is closed.
        if (AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class) == null) {
            finish();
            return;
        }
        // A visit is recorded only once a request is about to be sent.
        ScheduleVisitLog.recordVisit(accountAddress, getAccountStatus());
        AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class)
                .requestEvents(EventRequestParams.create(pageIndex,
                        otherAccessEnabled, visitType, getAccountAddress()), new ResponseCallback() {
                    @Override
                    public void onResponse(ResponseInfo info) {
                        ScheduleVisitLog.logPersonListResponse(accountAddress, getAccountStatus(), info.isSuccess(), ActionReport.toResultMessage(info));
                        final MemberQueryEvent event = new MemberQueryEvent();
                        event.setTag(getAccountAddress());
                        List<T_Auth_MemberInfo> list = (List<T_Auth_MemberInfo>) info.getObject();
                        // The leading member is trimmed here, before the event is posted, so both
                        // the list and the cache written from it leave that member out.
                        CalendarUtil.removeLeadingMember(list);
                        info.setObject(list);
                        event.setResponse(info);
                        // Carries whether this was a refresh or a load-more, which decides in
                        // onEventAsync whether the page replaces or extends memberList.
                        event.refresh = refresh;
                        event.setCode(10001);
                        postEvent(event);
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AuthPermissionMissEvent event) {
        // A permission-miss event reloads the list from page 1 through the refresh listener.
        refreshLayout.autoRefresh();
    }


    /**
     * ASYNC mode delivers this on a background thread, so the view visibility changes at the end
     * are handed to postToHandler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(MemberQueryEvent event) {

        if (event == null || event.getResponse() == null) {
            return;
        }

        Object data = event.getResponse().getObject();
        boolean popUpError = event.getResponse().isPopUpError();
        boolean loadMore = false;
        if (popUpError) {
            // Permission errors get no toast; any other failure shows the connection message, and
            // the list and pageIndex stay as they were.
            if (!CalendarPermissionUtil.isPermissionError(event.getResponse())) { //权鉴错误不需要弹框提示
                showMessageRes(R.string.connect_server_fail);
            }

        } else {
            if (data == null) {
                emptyTipView.setVisibility(View.VISIBLE);
            } else {
                List<T_Auth_MemberInfo> list = (List<T_Auth_MemberInfo>) data;
                int size = list.size();
                if (!event.refresh) {
                    // Example: load-more moves pageIndex from 3 to 4; an empty page brings it back
                    // to 3, so the next load-more asks for page 4 again.
                    if (size == 0) {
                        pageIndex--;
                        showMessageRes(R.string.list_load_no_more);
                    }
                    memberList.addAll(CalendarUtil.removeInvalidMembers(list));
                } else {
                    memberList.clear();
                    // The old list is cleared and then replaced by the filtered new page, so a
                    // refresh discards all earlier pages.
                    memberList = CalendarUtil.removeInvalidMembers(list);
                }
                // Uses the size before removeInvalidMembers, so a page whose rows are all filtered
                // out still keeps load-more enabled.
                loadMore = size > 0;
            }
        }

        // A snapshot, so the adapter and the background save in saveMembers do not share the list
        // that later events change.
        final List<T_Auth_MemberInfo> items = new ArrayList<>(memberList);
        refreshLayout.setEnableLoadMore(loadMore);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        boolean finalLoadMore = loadMore;
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (items.isEmpty()) {
                    emptyTipView.setVisibility(View.VISIBLE);
                } else {
                    emptyTipView.setVisibility(View.GONE);
                }
                // Adapter and cache are updated only when the page had rows; after an empty page
                // the shown rows stay as they were, while the empty tip follows the snapshot.
                if (finalLoadMore) {
                    adapter.setItems(items);
                    saveMembers(items);
                }
            }
        });

    }

    ItemListener<T_Auth_MemberInfo> itemClickListener = new ItemListener.ItemListenerAdapter<T_Auth_MemberInfo>() {
        @Override
        public void onItemClick(int pos, T_Auth_MemberInfo item) {
            handleMemberClick(item);
        }

        // When no user config is cached for this member, one is requested first, and only success
        // of that request leads to notifyMemberSelected.
        private void handleMemberClick(T_Auth_MemberInfo auth) {
            // Without a cached user config, a config request runs first and only its success opens
            // the calendar; a failure shows the connection message unless it is a permission
            // error.
            if (UserConfigProvider.getConfig(getAccount(), auth.getUserID()) == null) {
                UserConfigProvider.requestConfig(getAccount(), auth.getUserID(), new ResponseCallback() {
                    @Override
                    public void onResponse(ResponseInfo info) {
                        if (!info.isSuccess()) {
                            if (!CalendarPermissionUtil.isPermissionError(info)) {
                                showMessageRes(R.string.connect_server_fail);
                            }
                        } else {
                            notifyMemberSelected(auth);
                        }
                    }
                });
                return;
            }
            notifyMemberSelected(auth);
        }

        // Dispatch order matters: isExternalAccess is tested first, so a member that is also
        // normal access still opens as visitor detail.
        void notifyMemberSelected(final T_Auth_MemberInfo auth) {
            if (auth == null) {
                return;
            }
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    if (auth.isExternalAccess()) {
                        ScheduleVisitLog.logViewObject(accountAddress, Role.VisitorDetail.visitType(), auth.getUserID());
                        CalendarAccountProvider.openAsVisitorDetail(appContext, accountAddress, RoleContact.fromMemberInfo(auth));
                    } else {
                        if (auth.isNormalAccess()) {
                            // Normal-access members open the admin view, reported through
                            // ManageReport with the VisitorDetail visit type.
                            ManageReport.reportObjectManage(accountAddress, Role.VisitorDetail.visitType(), auth.getUserID());
                            CalendarAccountProvider.openAsAdmin(appContext, accountAddress, RoleContact.fromMemberInfo(auth));
                        } else {
                            // Members with neither flag open the plain visitor view.
                            ScheduleVisitLog.logViewObject(accountAddress, Role.Visitor.visitType(), auth.getUserID());
                            CalendarAccountProvider.openAsVisitor(appContext, accountAddress, RoleContact.fromMemberInfo(auth));
                        }
                    }
                }
            });

        }

    };

    /**
     * Writes the members to the same cache that registerEventBus reads on the next open, and
     * prefetches their user configs so later taps find a config already in place.
     */
    private void saveMembers(final List<T_Auth_MemberInfo> members) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                AuthMemberProvider.getGroup(getAccount()).setMembersOther2Me(members);    //缓存到本地
                // An empty list is still cached, but no config request is made for it.
                if (!members.isEmpty()) {
                    UserConfigProvider.requestMemberConfigs(getAccount(), members);
                }
            }
        });
    }


}
