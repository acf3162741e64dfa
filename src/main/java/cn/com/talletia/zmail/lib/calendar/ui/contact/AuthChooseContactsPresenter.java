/*
 * Adds a duplicate check to the contact picker used for granting permissions. It keeps all of
 * ChooseContactsPresenter's behaviour and also reads an auth type from the incoming intent. Before
 * a pick is added, it checks the account's me-to-other auth member list, and a person already on
 * that list is turned away with a message.
 */
package cn.com.talletia.zmail.lib.calendar.ui.contact;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.module.auth.AuthMemberProvider;

import java.util.List;

public class AuthChooseContactsPresenter extends ChooseContactsPresenter {
    String authType;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Read after the base call, which resets the shared selection state; a missing extra
        // leaves authType null.
        authType = intent.getStringExtra("extra_auth_type");
    }

    @Override
    public void onContactSelected(T_ZM_ContactInfo contact) {
        // Matching is by user id only, so a null contact or one without a user id skips the check
        // and goes straight to the base.
        if (contact == null || TextUtils.isEmpty(contact.getUserId())) {
            super.onContactSelected(contact);
            return;
        }
        List<T_Auth_MemberInfo> members = AuthMemberProvider.getGroupByKey(getAccountAddress()).getMembersMe2Other();
        String userId = contact.getUserId();
        Logger2.info("ChooseContactsWithAuthCheckPresenter", "searchItemOnClick: " + contact.Name, new Object[]{});
        // Linear scan; the first member whose user id equals the contact's ends the selection with
        // a toast, and nothing is added.
        for (T_Auth_MemberInfo member : members) {
            if (userId.equals(member.getUserID())) {
                //该人员已在权限列表中，请重新选择
                view.showMessageRes(R.string.toast_contact_exsits);
                return;
            }
        }
        super.onContactSelected(contact);
    }

    protected AuthChooseContactsPresenter() {
        super(null);
    }
}
