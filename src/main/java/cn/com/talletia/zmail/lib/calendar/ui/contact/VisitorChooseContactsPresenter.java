/*
 * Uses the contact picker to open another person's calendar. Picking a contact looks up the access
 * that person has granted this account, first in the cached other-to-me auth members and then by a
 * server request. The calendar then opens in the matching role, or a dialog explains that no
 * access exists. Selection state and screen setup come from ChooseContactsPresenter; this class
 * adds a tracking id read from the intent and reports selection, entry and denial to VisitTracker
 * under it.
 */
package cn.com.talletia.zmail.lib.calendar.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.talletia.app.base.tracking.Tracker;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.DialogActionListener;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.ExitDialogs;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarPermissionUtil;
import cn.com.talletia.zmail.lib.calendar.data.CalendarAccountProvider;
import cn.com.talletia.zmail.lib.calendar.data.Role;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventRequestParams;
import cn.com.talletia.zmail.lib.calendar.data.entity.RoleContact;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.track.visit.VisitTracker;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.module.auth.AuthMemberProvider;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class VisitorChooseContactsPresenter extends ChooseContactsPresenter {
    /**
     * Transaction id from the starting intent, passed to every VisitTracker call and to the
     * role-specific calendar open calls.
     */
    String sourceId;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            sourceId = Tracker.extractTransId(intent);
        }
        // Set after the base call, so it holds even without a type extra or an intent.
        typeFilterEnabled = false;
    }

    public static void startVisitorChooser(Context context, String email, String transId) {
        Intent intent = new Intent(context, ChooseContactsActivity.class);
        intent.putExtra("extra_presenter", VisitorChooseContactsPresenter.class.getName());
        // Choose type 7 makes the base hide counts, skip typed-address invites and turn off group
        // support, and the given email becomes the only filter entry. Unlike startChooseContacts,
        // this starts without a request code.
        intent.putExtra("chooseType", 7);
        intent.putExtra("isAddPerson", true);
        ArrayList<String> filterAccountNos = new ArrayList<>();
        filterAccountNos.add(email);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("filterAccNo", filterAccountNos);
        intent.putExtras(bundle);
        context.startActivity(Tracker.attachTransId(intent, transId));
    }

    private T_Auth_MemberInfo findMember(List<T_Auth_MemberInfo> list, T_ZM_ContactInfo contact) {
        T_Auth_MemberInfo member = null;
        // Matches on the userID field and the first match wins; a null contact or empty id gives
        // null, which sends the caller to the server lookup or the no-access dialog.
        if (contact != null && !TextUtils.isEmpty(contact.userID)) {
            String userId = contact.userID;
            for (T_Auth_MemberInfo item : list) {
                if (userId.equals(item.getUserID())) {
                    member = item;
                    break;
                }
            }
        }
        return member;
    }

    @Override
    public void onContactSelected(T_ZM_ContactInfo contact) {
        VisitTracker.trackSelect(sourceId, Role.Visitor.visitType(), contact.getUserId());
        // The cached other-to-me list is tried first; only a miss costs a server request.
        T_Auth_MemberInfo member = findMember(AuthMemberProvider.getGroupByKey(getAccountAddress()).getMembersOther2Me(), contact);
        if (member == null) {
            queryContactAuth(contact);
        } else {
            handleMemberRole(member, contact);
        }
    }

    private void handleMemberRole(T_Auth_MemberInfo member, T_ZM_ContactInfo contact) {
        // External access opens the visitor detail role, normal access the admin role and anything
        // else the plain visitor role; each path is tracked, then the picker closes.
        if (member.isExternalAccess()) {
            VisitTracker.trackEnter(sourceId, Role.VisitorDetail.visitType(), contact.getUserId());
            CalendarAccountProvider.openAsVisitorDetail(getContext(), sourceId, RoleContact.fromContactInfo(contact));
        } else if (member.isNormalAccess()) {
            VisitTracker.trackEnter(sourceId, Role.Admin.visitType(), contact.getUserId());
            CalendarAccountProvider.openAsAdmin(getContext(), sourceId, RoleContact.fromContactInfo(contact));
        } else {
            VisitTracker.trackEnter(sourceId, Role.Visitor.visitType(), contact.getUserId());
            CalendarAccountProvider.openAsVisitor(getContext(), sourceId, RoleContact.fromContactInfo(contact));
        }
        view.finish();
    }

    /**
     * Requests events for the contact's user id with default parameters; the response object is
     * read as the auth member list.
     */
    private void queryContactAuth(final T_ZM_ContactInfo contact) {
        AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class)
                .requestEvents(EventRequestParams.createDefault(getAccountAddress(), contact.getUserId()), new ResponseCallback() {
                    @Override
                    public void onResponse(ResponseInfo responseInfo) {
                        // Permission errors end silently; any other failure or a null response
                        // shows a connection message, and nothing opens.
                        if (responseInfo == null || responseInfo.isPopUpError()) {
                            if (CalendarPermissionUtil.isPermissionError(responseInfo)) {
                                return;
                            }
                            view.showMessageRes(R.string.connect_server_fail);
                            return;
                        }

                        // Copied before posting so the posted task works on its own list.
                        List<T_Auth_MemberInfo> list = new ArrayList<>((List<T_Auth_MemberInfo>) responseInfo.getObject());

                        // The dialog and the role opening run inside post2 rather than directly in
                        // the callback.
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                T_Auth_MemberInfo member = findMember(list, contact);
                                if (member == null) {
                                    DialogActionListener.NoOpDialogActionListener listener = new DialogActionListener.NoOpDialogActionListener();
                                    // Key and user id are joined with no separator for the
                                    // message; key X and id x1 give Xx1.
                                    String targetUser = contact.getKey() + contact.getUserId();
                                    String message = String.format(getString2(R.string.no_auth_permission), targetUser);
                                    ExitDialogs.showExitDialog((Activity) getContext(), 1,
                                            getString2(R.string.know), getString2(R.string.cancel),
                                            getString2(R.string.creat_new_zmail_ts_prompt_title), message,
                                            listener);
                                    // 无权限
                                    VisitTracker.trackDenied(sourceId, Role.Visitor.visitType(), contact.getUserId());
                                } else {
                                    handleMemberRole(member, contact);
                                }
                            }
                        });
                    }
                });
    }

    protected VisitorChooseContactsPresenter() {
        super(null);
    }
}
