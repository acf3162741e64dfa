/*
 * Combines the per-type row adapters for T_Auth_MemberInfo items. It only passes the context to
 * CombinationRecyclerAdapter and adds no behavior of its own.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter.auth;

import android.content.Context;

import cn.com.talletia.app.base.adapter.combines.CombinationRecyclerAdapter;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;

/**
 * desc   : 成员个人信息adapter
 */
public class AuthMemberAdapter extends CombinationRecyclerAdapter<T_Auth_MemberInfo> {

    public AuthMemberAdapter(Context context) {
        super(context);
    }

}
