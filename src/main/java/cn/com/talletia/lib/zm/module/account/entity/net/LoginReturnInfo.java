/*
 * Holds a login success reply. T is read as the ticket through getTicket, F as the UserBaseInfo
 * through getUserBaseInfo, and K has no accessor.
 */
package cn.com.talletia.lib.zm.module.account.entity.net;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;

import com.google.gson.annotations.Expose;

/**
 * Desc:登录信息成功信息
 */
public class LoginReturnInfo extends AppJsonEntity {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1L;
    private  String  T;
    private String K;
    private  UserBaseInfo F;

    public String getTicket() {
        return T;
    }

    public UserBaseInfo getUserBaseInfo() {
        return F;
    }
}
