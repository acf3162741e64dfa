package cn.com.talletia.zmail.lib.calendar.ui.calauth;

import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;

/**
 * <pre>
 *     desc   : 成员操作回调
 * </pre>
 */
public interface AuthActionListener {

    /**
     * 切换授权类型
     *
     * @param accessType 授权类型
     */
    void onAuthChanged(String accessType, T_Auth_MemberInfo t);
}
