/*
 * Keeps the members this account has authorized, splits them into normal-access (enabledMembers)
 * and other (disabledMembers) groups, and shows them in the view. loadData seeds memberList from
 * the locally stored group. refreshMembers and loadMoreMembers request pages from
 * CalendarDataModule, and each page goes through handleMemberPage, which rebuilds or extends the
 * lists and, on refresh, writes the raw page back to local storage. addContacts and
 * updateMemberAuth both end in addMembers, which sends updateMembers and reloads page 1 on
 * success. onAuthChanged removes one member after the confirm dialog. Work is scheduled with
 * runOnUiThread2 and view calls with post2.
 */
package cn.com.talletia.zmail.lib.calendar.ui.calauth;

import android.content.Intent;
import android.view.View;

import cn.com.talletia.app.base.widget.DialogUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.CalendarBasePresenter;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarConvertUtils;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventRequestParams;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.module.auth.AuthMemberProvider;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;
import cn.com.talletia.zmail.lib.calendar.ui.event.MemberQueryEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权人员列表业务逻辑
 */
public class AuthMemberListPresenter extends CalendarBasePresenter<AuthMemberContract.AuthMemberView>
        implements AuthMemberContract.AuthMemberPresenter {

    /**
     * loadMoreMembers increments this before sending, and handleMemberPage decrements it when a
     * non-refresh page comes back empty; e.g. if page 3 is empty, pageNo returns to 2 and the next
     * load-more asks for 3 again.
     */
    int pageNo; //记录其他成员的请求页码，即待请求的其他页码

    /**
     * Null until loadData runs; handleMemberPage clears and appends to it directly, so loadData
     * must be called before any page or removal result arrives.
     */
    List<T_Auth_MemberInfo> memberList;

    /**
     * Both filter values are passed unchanged into every page request through
     * EventRequestParams.create; nothing in this class changes them.
     */
    private boolean filterFlag = false;
    private String filterType = "3";

    /**
     * Both groups are rebuilt on refresh and after a removal; addContacts and updateMemberAuth
     * read them to enforce the cap of 30 enabled members and to skip contacts already in the
     * requested group.
     */
    List<T_Auth_MemberInfo> enabledMembers = new ArrayList<>();//isNormalAccess()为true的成员
    List<T_Auth_MemberInfo> disabledMembers = new ArrayList<>();//其余成员

    public AuthMemberListPresenter(AuthMemberContract.AuthMemberView view) {
        super(view);
    }

    @Override
    public void loadData(Intent pageData) {

        // Paging and the list are reset before the stored group is read, so the isEmpty check
        // below passes unless memberList is filled in between.
        pageNo = 1;
        memberList = new ArrayList<>();

        runOnUiThread2(new Runnable() {
            @Override
            public void run() {

                final List<T_Auth_MemberInfo> authList = AuthMemberProvider.getGroup(getCalendarAccount()).getMembersMe2Other();

                if (memberList.isEmpty()) {
                    //若内存中无数据，则取本地授权数据库中的数据
                    handleMemberPage(MemberQueryEvent.ofMembers(getAccountAddress(), ResponseInfo.success(authList)), true);
                }
            }
        });

    }

    /**
     * Matches one specific server result code; addMembers answers it with the max-count toast
     * instead of the generic failure toast.
     */
    public boolean showConflictDialog(String code) {
        return "1300037".equals(code);
    }

    @Override
    public void addMembers(final List<T_Auth_MemberInfo> members) {
        // Every branch of the response reaches hideLoading, which in this class calls the view's
        // showSaveError.
        showLoading();

        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class).updateMembers(members, getAccountFilter(), new ResponseCallback() {
                    @Override
                    public void onResponse(final ResponseInfo info) {
                        post2(new Runnable() {
                            @Override
                            public void run() {

                                // The code check runs first, so a response with that code gets the
                                // max-count toast whatever isSuccess reports. On success the list
                                // is reloaded from page 1 rather than patched locally.
                                if (showConflictDialog(info.code)) {
                                    //授权数量已达上限
                                    showToast(getString2(R.string.more_set_auth_max_count));
                                } else if (info.isSuccess()) {
                                    //重新拉取一组
                                    loadMemberPage(true);
                                } else if (info.isPopUpError()) {
                                    view.showLoadError();
                                } else {
                                    showToast(getString2(R.string.auth_member_add_fail));
                                }

                                hideLoading();
                            }
                        });

                    }

                });
            }
        });

    }

    @Override
    public void updateMemberAuth(T_Auth_MemberInfo member, String authType) {
        // A null member is ignored without any view feedback.
        if (member == null) {
            return;
        }

        //授权数目已达上限时需要提示
        if ("1".equals(authType)) {
            // Only a change to type "1" is checked, and it is refused only when enabledMembers
            // holds exactly 30; e.g. with 29 enabled the change goes through.
            if (30 == enabledMembers.size()) {
                showToast(getString2(R.string.more_set_auth_max_count));
                return;
            }
        }

        List<T_Auth_MemberInfo> addList = new ArrayList<>();
        // The new type is set on the passed object itself, so the caller's instance carries it
        // even if the request later fails.
        member.setAccessType(authType);
        addList.add(member);
        addMembers(addList);
    }

    @Override
    public void refreshMembers() {
        loadMemberPage(true);
    }

    @Override
    public void loadMoreMembers() {
        // The page number is advanced before the request, not after success; handleMemberPage
        // steps it back only for an empty page.
        ++pageNo;
        loadMemberPage(false);
    }

    void loadMemberPage(final boolean refresh) {
        if (refresh) {
            pageNo = 1;
        }

        runOnUiThread2(new Runnable() {
            @Override
            public void run() {

                // The page number is captured when the task runs; the request and the event built
                // from the response both use this value, while the log line reads pageNo again.
                final int page = pageNo;

                Logger2.logDebug(tag, "getNetOtherAuthMeList(%s): %d", refresh, pageNo);

                AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class).requestEvents(
                        EventRequestParams.create(page, filterFlag, filterType, getAccountFilter()),
                        new ResponseCallback() {
                            @Override
                            public void onResponse(final ResponseInfo response) {
                                // A null or pop-up-error response only shows the load error;
                                // pageNo is left as it is.
                                if (response == null || response.isPopUpError()) {
                                    post2(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.showLoadError();
                                        }

                                    });

                                } else {
                                    // Every other response, success or not, goes to
                                    // handleMemberPage, which decides by result code.
                                    handleMemberPage(MemberQueryEvent.ofPage(getAccountAddress(), refresh, page, response), false);
                                }
                            }
                        });

            }
        });
    }

    @Override
    public void addContacts(final String accessType, List<T_ZM_ContactInfo> contacts) {

        // A null or empty contact list does nothing.
        if (contacts == null || contacts.isEmpty()) {
            return;
        }

        final List<T_Auth_MemberInfo> memberInfos = CalendarConvertUtils.contactsToAuthMembers(contacts);

        //是否为常规授权
        boolean isNormalAuth = "1".equals(accessType);
        // authList is the group opposite to the requested type: for "1" the disabled members,
        // otherwise the enabled ones.
        List<T_Auth_MemberInfo> authList = isNormalAuth ? disabledMembers : this.enabledMembers;

        if (isNormalAuth) {
            // Drops contacts already in the requested group, using T_Auth_MemberInfo equality, so
            // re-adding existing members sends nothing.
            memberInfos.removeAll(enabledMembers);
        } else {
            memberInfos.removeAll(disabledMembers);
        }

        if (memberInfos.isEmpty()) {
            return;
        }

        if (isNormalAuth) {
            // The cap counts only the remaining contacts; e.g. 28 enabled + 3 picked = 31 > 30
            // refuses all three, while 28 + 2 = 30 passes.
            if (30 < enabledMembers.size() + memberInfos.size()) {
                showToast(getString2(R.string.more_set_auth_max_count));
                return;
            }
        }

        // markMembers returns picked contacts found in the opposite group, already re-typed to
        // accessType.
        final List<T_Auth_MemberInfo> tranList = markMembers(memberInfos, authList, accessType);

        // No contact is moving between groups, so all of them are typed and sent at once.
        if (tranList == null || tranList.isEmpty()) {
            for (T_Auth_MemberInfo info: memberInfos) {
                info.setAccessType(accessType);
            }

            addMembers(memberInfos);
        } else {
            // Moving contacts are split out and nothing is sent here; the view gets both lists to
            // confirm the change.
            memberInfos.removeAll(tranList);

            post2(new Runnable() {
                @Override
                public void run() {
                    view.showMembersUpdated(tranList, accessType, accessType, memberInfos);
                }
            });
        }

    }

    /**
     * Collects the entries of buddyList that normalList contains and sets accessType on each in
     * place. It returns an empty list, never null, when either input is null or empty.
     */
    private List<T_Auth_MemberInfo> markMembers(List<T_Auth_MemberInfo> buddyList, List<T_Auth_MemberInfo> normalList, String accessType) {
        List<T_Auth_MemberInfo> tranList = new ArrayList<>();

        if (buddyList != null && !buddyList.isEmpty() && normalList != null && !normalList.isEmpty()) {

            int size = buddyList.size();
            for (int i = 0; i < size; i++) {
                T_Auth_MemberInfo member = buddyList.get(i);
                if (member != null && normalList.contains(member)) {
                    member.setAccessType(accessType);
                    tranList.add(member);
                }
            }
        }
        return tranList;
    }

    @Override
    public void onAuthChanged(final String accessType, final T_Auth_MemberInfo member) {

        // Removal runs from onNegative; onPositive has no action.
        view.showConfirmDialog(new DialogUtils.DialogActionListener() {
            @Override
            public void onNegative(View view) {
                showLoading();

                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        List<T_Auth_MemberInfo> memberList = new ArrayList<>();
                        memberList.add(member);
                        // A one-element list is sent, and the callback is bound to this member so
                        // it can drop the member from the local lists on success.
                        AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class).removeMembers(memberList, getAccountFilter(), createRemoveCallback(member));
                    }
                });
            }

            @Override
            public void onPositive(View view) {
            }
        });
    }

    public ResponseCallback createRemoveCallback(final T_Auth_MemberInfo member) {
        return new ResponseCallback() {
            @Override
            public void onResponse(final ResponseInfo info) {
                if (info.isSuccess()) {

                    // The helper's result is copied into a new ArrayList before it replaces
                    // memberList, and size is taken from that copy for the posted view update.
                    List<T_Auth_MemberInfo> list = CalendarUtil.removeAuthMember(memberList, member);
                    list = new ArrayList<>(list);
                    final int size = list.size();
                    memberList = list;

                    post2(new Runnable() {
                        @Override
                        public void run() {
                            view.showMemberList(true, size, false, memberList);
                        }

                    });

                    // The enabled/disabled split is rebuilt from the reduced list, so the cap
                    // checks see the removal.
                    enabledMembers.clear();
                    disabledMembers.clear();

                    for (int i = 0; i < size; ++i) {
                        T_Auth_MemberInfo tran = list.get(i);
                        if (tran.isNormalAccess()) {
                            enabledMembers.add(tran);
                        } else {
                            disabledMembers.add(tran);
                        }
                    }

                    //从授权数据库中删除已选
                    CalendarUtil.removeAuthMember(AuthMemberProvider.getGroup(getCalendarAccount()).getMembersMe2Other(), member);
                } else {
                    // On failure only the loading state is cleared, and the lists stay as they
                    // were.
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });

                }
            }
        };
    }

    public void handleMemberPage(final MemberQueryEvent event, final boolean hide) {

        // Events without a response are dropped with no view update.
        if (event == null || event.getResponse() == null) {
            return;
        }

        final List<T_Auth_MemberInfo> memberList2 = new ArrayList<>();
        final int code = event.getCode();

        Object object = event.getResponse().getObject();
        // Result code 10002 drops the page, 10003 accepts a null object as an empty page, and any
        // other code needs a non-null object.
        if (10002 == code) {
            return;
        } else if (10003 == code) {
            //该结果码下不要求返回数据非空
        } else {
            if (object == null) {
                return;
            }
        }

        // tempList is the raw page and is the one written to storage on refresh; list is the
        // filtered copy that is shown and split, so entries that removeInvalidMembers drops are
        // stored but not displayed.
        List<T_Auth_MemberInfo> tempList = object == null ? new ArrayList<T_Auth_MemberInfo>() : new ArrayList<T_Auth_MemberInfo>((List<T_Auth_MemberInfo>) object);//取出结果数据
        List<T_Auth_MemberInfo> list = CalendarUtil.removeInvalidMembers(new ArrayList<>(tempList)); //过滤有效数据
        final int size = list.size();

        // A refresh clears all three lists before adding; a non-refresh empty page undoes
        // loadMoreMembers' increment.
        if (event.refresh) {
            enabledMembers.clear();
            disabledMembers.clear();

            memberList.clear();
        } else if (size == 0) {
            --pageNo;
        }

        for (int i = 0; i < size; i++) {

            T_Auth_MemberInfo member = list.get(i);
            if (member.isNormalAccess()) {
                enabledMembers.add(member);
            } else {
                disabledMembers.add(member);
            }

            memberList2.add(member);
        }

        memberList.addAll(memberList2);

        // The posted call passes the memberList reference, so the view sees the list as it is when
        // the post runs.
        post2(new Runnable() {
            @Override
            public void run() {
                view.showMemberList(event.refresh, size, hide, memberList);
            }
        });

        // Refresh requests always use page 1, so this replaces the stored group with the first
        // page's raw results.
        if (event.refresh) {
            //刷新时将结果数据写回本地授权数据库
            AuthMemberProvider.getGroup(getCalendarAccount()).setMembersMe2Other(tempList);
        }

    }

    @Override
    public void onDeleteItem(int position) {

    }

    private void showToast(String info) {
        view.showToast(info);
    }

    private void showLoading() {
        view.showLoading();
    }

    /**
     * Loading is hidden by calling the view's showSaveError.
     */
    private void hideLoading() {
        view.showSaveError();
    }

    /**
     * Returns null when the account settings report isOwner, otherwise the account address; every
     * request in this class sends this value.
     */
    String getAccountFilter() {
        boolean isDummy = getAccountSettings().isOwner();
        return isDummy ? null : getAccountAddress();
    }

}
