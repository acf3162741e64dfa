/*
 * Shows the calendar authorization member list and lets the user grant, change or remove members'
 * access. Data work goes to a lazily created AuthMemberListPresenter, which answers through the
 * AuthMemberView methods. onBeforeFinish builds the views and the multi-type adapter;
 * onAfterFinish wires the listeners and starts the first refresh when online. The top-bar popup
 * saves the chosen access type in authType before opening the contact picker, and onActivityResult
 * passes the picked contacts with that type to the presenter.
 */
package cn.com.talletia.zmail.lib.calendar.ui.calauth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.app.base.tracking.Tracker;
import cn.com.talletia.app.base.widget.DialogUtils;
import cn.com.talletia.app.base.widget.SelectItemView;
import cn.com.talletia.app.base.widget.listener.ItemListener;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.DialogActionListener;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.ExitDialogs;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.CalendarAccountCommonActivity;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.visitlog.ScheduleVisitLog;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.auth.AccessOtherAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.auth.AuthMemberAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.auth.MemberAccessItemType;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.auth.VisitorDetailAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.contact.AuthChooseContactsPresenter;
import cn.com.talletia.zmail.lib.calendar.ui.contact.ChooseContactsPresenter;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow.AuthMorePopWin;
import cn.com.talletia.zmail.lib.calendar.ui.view.calendartopbar.CalendarTopBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CalPermissionAuthNewActivity extends CalendarAccountCommonActivity implements AuthMemberContract.AuthMemberView {

    @Override
    public boolean checkNoNetwork() {
        // True when offline, after the no-network toast; callers then stop.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToastResId(this, R.string.no_network_prompt_str);
            return true;
        }
        return false;
    }
    private RecyclerView recyclerView;
    private AuthMemberAdapter adapter;
    private CalendarTopBar topBar;
    private TextView emptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Created on first use by getPopupWindow; dismissed and cleared in onDestroy.
     */
    AuthMorePopWin popupWindow;
    /**
     * Access type picked in the popup: the admin item sets "1", visit detail "4", visit "2". It
     * stays null until an item is chosen and is read when contacts come back in onActivityResult.
     */
    String authType;
    /**
     * Bottom sheet currently shown for a member. dismissDialog closes it and clears the field, so
     * a second call does nothing.
     */
    Dialog dialog;
    AuthMemberContract.AuthMemberPresenter presenter;
    /**
     * Shared by all three adapter item types; a null item is ignored, otherwise that member's
     * action sheet opens.
     */
    ItemListener<T_Auth_MemberInfo> memberClickListener = new ItemListener.ItemListenerAdapter<T_Auth_MemberInfo>() {
        @Override
        public void onItemClickWithView(int position, T_Auth_MemberInfo item, View view) {
            super.onItemClickWithView(position, item, view);
            if (item == null) return;
            showMemberMenu(item);
        }
    };

    /**
     * Builds a visit-log string for the role and attaches it to the launch intent as a tracking
     * id.
     */
    public static void start(Context context, CalendarRole role){
        String infoString = ScheduleVisitLog.logViewList(role);

        Intent list = new Intent(context, CalPermissionAuthNewActivity.class);
        context.startActivity(Tracker.attachTransId(list, infoString));
    }

    /**
     * Every presenter access in this class goes through here, so the field may stay null until the
     * first call.
     */
    private AuthMemberContract.AuthMemberPresenter getPresenter() {
        if (presenter == null) {
            presenter = new AuthMemberListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onBeforeFinish() {
        showLoadingDialog();
        super.onBeforeFinish();
        topBar = (CalendarTopBar) ViewHelper.findById(this, R.id.checkother_topbar);

        refreshLayout = (SmartRefreshLayout) ViewHelper.findById(this, R.id.layout_refresh);
        refreshLayout.setPrimaryColorsId(R.color.white, android.R.color.black); //全局设置主题颜色
        initRefreshLabels();//全局设置文字描述
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()).setDrawableSize(20));

        recyclerView = (RecyclerView) ViewHelper.findById(this,R.id.checkother_rv_authlist);


        //设置主界面adapter
        adapter = new AuthMemberAdapter(appContext);
        // First item type: admin accounts get its more button, while other accounts get the anchor
        // hidden instead.
        AccessOtherAdapter accessItemType = new AccessOtherAdapter(memberClickListener);
        if (getAccountStatus().isAdmin()) {
            accessItemType.enableMoreButton();
        } else {
            accessItemType.setAnchorVisible(false);
        }

        // All three registered item types share memberClickListener, so a tap on any row opens the
        // same member menu.
        adapter
                .addItemType(accessItemType)

                //设置访问普通info的adapter
                .addItemType(new VisitorDetailAdapter(memberClickListener).enableMoreButton().setAnchorVisible(false))

                //设置管理员权限adapter
                .addItemType(new MemberAccessItemType(memberClickListener).showMoreButton().setAnchorVisible(false));

        emptyView = (TextView) ViewHelper.findById(this,R.id.checkother_tv_withoutauth);
        super.onBeforeFinish();

        // The layout manager and adapter are attached last, once every item type has been
        // registered.
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * These labels are static fields of the header and footer classes, so the assignments reach
     * every instance in the process, not only this screen. The finish and failed texts are blank,
     * and the update label is a date pattern.
     */
    void initRefreshLabels(){
        ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.pull_to_refresh_pull_label);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.blvl_clickrefresh_hint_str);
        ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.pull_to_refresh_refreshing_label);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.pull_to_refresh_release_label);
        ClassicsHeader.REFRESH_HEADER_FINISH = "";
        ClassicsHeader.REFRESH_HEADER_FAILED = "";
        ClassicsHeader.REFRESH_HEADER_UPDATE ="MM-dd HH:mm";

        ClassicsFooter.REFRESH_FOOTER_PULLING =getString(R.string.blvl_slide_refresh_hint_str);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.list_load_more_tip);
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.pull_to_refresh_refreshing_label);
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = getString(R.string.pull_to_refresh_refreshing_label);
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
        ClassicsFooter.REFRESH_FOOTER_FAILED ="";
        ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.list_load_no_more);
    }

    @Override
    protected void onAfterFinish() {
        super.onAfterFinish();
        // The right image opens the popup, built once, as a drop-down under the top bar.
        topBar.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPopupWindow().showAsDropDown(topBar);
            }
        });
        topBar.setRightSecondImage(R.drawable.ic_auth_other_top_auth_all);
        topBar.setRightSecondImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarAuthSetActivity.start(CalPermissionAuthNewActivity.this);
            }
        });

        topBar.setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A pull-down hides the empty label first, then asks the presenter for the first page
        // again.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Logger2.logDebug(logTag,"onRefresh");
                emptyView.setVisibility(View.GONE);
                getPresenter().refreshMembers();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                Logger2.logDebug(logTag,"onLoadMore");
                getPresenter().loadMoreMembers();
            }
        });
        // The first load goes through the layout's autoRefresh, which runs the refresh listener
        // set above; when offline, only a failure message is shown.
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            autoRefresh();
        }else {
            showMessageRes(R.string.connect_server_fail);
        }
    }

    public void autoRefresh() {
        Logger2.logDebug(logTag,"autoRefresh");
        refreshLayout.autoRefresh();
    }

    /**
     * Keyed results are handled by the base class first, then forwarded unchanged to the
     * presenter.
     */
    @Override
    public void onResult(String key, String content) {
        super.onResult(key, content);
        getPresenter().onResult(key,content);
    }

    /**
     * Initial data is loaded from the launch intent at the time the event bus is registered.
     */
    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        getPresenter().loadData(getIntent());
    }

    /**
     * The bottom sheet and popup are dismissed before super.onDestroy; the fields are cleared
     * afterwards to drop the references to the popup and the anonymous listener.
     */
    @Override
    protected void onDestroy() {
        dismissDialog();
        if (popupWindow != null){
            popupWindow.dismiss();
        }
        super.onDestroy();
        popupWindow = null;
        memberClickListener = null;
    }

    /**
     * Reads a serializable list under "person" from the returning intent and adds it with the
     * authType chosen in the popup; a missing intent or extras is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        getPresenter().addContacts(authType, (List) bundle.getSerializable("person"));
    }

    /**
     * Ends both the refresh and load-more states so the layout accepts another gesture, then shows
     * the server-failure toast.
     */
    @Override
    public void showLoadError() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        showSaveError();
        showToast(getString(R.string.connect_server_fail));
    }

    /**
     * Built once with the account's admin flag at that moment. Each of the three items stores its
     * access type and opens the contact picker; any other view id does nothing.
     */
    AuthMorePopWin getPopupWindow(){
        if (popupWindow == null) {
            popupWindow = new AuthMorePopWin(getContext(), getAccountStatus().isAdmin(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.pop_calendar_auth_other_admin) {
                        authType = "1";
                        showContactPicker();
                    } else if (v.getId() == R.id.pop_calendar_auth_other_visit_detail) {
                        authType = "4";
                        showContactPicker();
                    } else if (v.getId() == R.id.pop_calendar_auth_other_visit) {
                        authType = "2";
                        showContactPicker();
                    }
                }
            });
        }
        return popupWindow;
    }

    /**
     * Entries depend on the member: visit for normal or external members, visit detail for any
     * member that is not external, admin only when the member is not normal and this account is an
     * admin. Delete and cancel are always added. Example: an admin sees an external member that is
     * not normal; the entries are visit, admin, delete and cancel.
     */
    void showMemberMenu(T_Auth_MemberInfo item){
        final List<SelectItemView> items = new ArrayList<>();
        if (item.isNormalAccess() || item.isExternalAccess()){
            items.add(createMenuItem(R.string.auth_other_modify_visit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    getPresenter().updateMemberAuth(item,"2");
                }
            }));
        }
        if (!item.isExternalAccess()){
            items.add(createMenuItem(R.string.auth_other_modify_visit_detail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    getPresenter().updateMemberAuth(item, "4");
                }
            }));
        }
        if (!item.isNormalAccess() && getAccountStatus().isAdmin()) {
            items.add(createMenuItem(R.string.auth_other_modify_admin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    getPresenter().updateMemberAuth(item,"1");
                }
            }));
        }

        items.add(createMenuItem(R.string.auth_other_modify_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion passes null as the new value to onAuthChanged instead of calling
                // updateMemberAuth.
                getPresenter().onAuthChanged(null,item);
                dismissDialog();
            }
        }));

        items.add(createMenuItem(R.string.text_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        }));
        // Stored so that every entry and onDestroy can close the sheet through dismissDialog.
        dialog = DialogUtils.showBottomSheet(getContext(),items);
        dialog.show();
    }

    void dismissDialog(){
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Builds one centered-text row for the given string resource and attaches the action to it.
     */
    SelectItemView createMenuItem(int item, View.OnClickListener action){
        SelectItemView selectItemView = SelectItemView.newBuilder().setLayout(R.layout.layout_select_item_center_text).setTextRes(item).build(getContext());
        selectItemView.setOnClickListener(action);
        return selectItemView;
    }

    /**
     * Confirmation with the delete text; the presenter's listener decides what confirm and cancel
     * do.
     */
    @Override
    public void showConfirmDialog(DialogUtils.DialogActionListener listener) {
        DialogUtils.showExitDialog(getContext()
                ,getString(R.string.text_delete_account_confirm)
                ,getString(R.string.text_confirm)
                ,getString(R.string.md_dialog_cancel)
                , listener);
    }

    /**
     * Asks whether members should take newType. Confirm assigns newType to members and authValue
     * to others, then sends both lists together. Cancel sends only others with authValue, and
     * nothing if that list comes back empty. The prompt shows the joined member names in the
     * manager or visit wording.
     */
    @Override
    public void showMembersUpdated(final List<T_Auth_MemberInfo> members, final String authValue, final String newType, final List<T_Auth_MemberInfo> others) {
        DialogActionListener actionListener=new DialogActionListener() {
            @Override
            public void onCancel() {
                List<T_Auth_MemberInfo> updateMember = CalendarUtil.assignAuthValue(others,authValue);
                if (!updateMember.isEmpty()) {
                    updateMembers(updateMember);
                }
            }

            @Override
            public void onConfirm() {
                List<T_Auth_MemberInfo> updateMember = CalendarUtil.assignAuthValue(members,String.valueOf(newType));
                updateMember.addAll(CalendarUtil.assignAuthValue(others,authValue));
                updateMembers(updateMember);
            }
        };
        String names = CalendarUtil.joinAuthNames(members);
        boolean isAdmin = "1" == newType;
        int tip = isAdmin ? R.string.calendar_dialog_auth_info_manager : R.string.calendar_dialog_auth_info_visit;

        ExitDialogs.showExitDialog(this,2, getString(R.string.sure),getString(R.string.cancel),
                "",String.format(getString(tip),names),actionListener);
    }

    /**
     * Replaces the whole adapter list with a copy of members after
     * CalendarUtil.removeLeadingMember runs on it, so the presenter's list is left unchanged.
     */
    @Override
    public void showMemberList(boolean onRefresh, int newCount, boolean loadCompleted, final List<T_Auth_MemberInfo> members) {
        Logger2.logDebug(logTag,"onAuthDataChanged: %d == "+onRefresh+" ,newCount: "+newCount+" ,."+loadCompleted,members.size());
        showSaveError();
        // A null adapter means the views were never set up, so the screen closes instead of
        // touching them.
        if (adapter == null){
            finish();
            return ;
        }
        final List<T_Auth_MemberInfo> updateMember = new ArrayList<>(members);
        CalendarUtil.removeLeadingMember(updateMember);
        adapter.setItems(updateMember);
        // Load more stays enabled only while the last page added members; a newCount of 0 ends
        // paging.
        refreshLayout.setEnableLoadMore(newCount > 0);
        if (onRefresh) {
            // Refresh finishes after 10 ms as a success, marking no more data when newCount is 0.
            refreshLayout.finishRefresh(10,true, newCount == 0);
        }else {
            refreshLayout.finishLoadMore();
            if (newCount == 0){
                showMessageRes(R.string.list_load_no_more);
            }
        }
        // Whether the empty label or the list is shown is decided 20 ms later, from the copied
        // list.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                if (updateMember.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        },20L);
    }

    /**
     * Sends the reassigned members to the presenter's addMembers.
     */
    private void updateMembers(List<T_Auth_MemberInfo> members){
        getPresenter().addMembers(members);
    }

    /**
     * 展示联系人选择器
     */
    private void showContactPicker() {
        // The account's own address is excluded from the picker when both the account and its
        // address are known.
        ArrayList<String> excludeAddresses = new ArrayList<>();
        if (getAccount() != null && !TextUtils.isEmpty(getAccountAddress())) {
            excludeAddresses.add(getAccountAddress());
        }
        ChooseContactsPresenter.startChooseContacts(this,true, 6, excludeAddresses, AuthChooseContactsPresenter.class);
    }
}
