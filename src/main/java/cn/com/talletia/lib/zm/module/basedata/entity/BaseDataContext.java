/*
 * Holds per-session state that callers set and read through plain accessors: a token, the user's
 * base info, two DBManager handles, a cache key and an e-mail account. It has no logic of its own,
 * and ServerInfo2 extends it, so a server config carries all of this state with it.
 */
package cn.com.talletia.lib.zm.module.basedata.entity;

import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import com.talletia.itp.ssb.framework.base.entity.basedata.UserBaseInfo;

public class BaseDataContext {
    private String token;
    private UserBaseInfo userInfo;
    /**
     * Two independent database handles; nothing in this class links them or chooses one over the
     * other.
     */
    private DBManager dbManager;
    private DBManager secondDbManager;

    private String cacheKey;

    private EMailAccountInfo eMailAccount;

    public void setToken(String token) {
        this.token = token;
    }

    public UserBaseInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBaseInfo userInfo) {
        this.userInfo = userInfo;
    }

    public DBManager getDbManager() {
        return dbManager;
    }

    public void setDbManager(DBManager dbManager) {
        this.dbManager = dbManager;
    }

    public DBManager getSecondDbManager() {
        return secondDbManager;
    }

    public void setSecondDbManager(DBManager secondDbManager) {
        this.secondDbManager = secondDbManager;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public EMailAccountInfo getEMailAccount() {
        return eMailAccount;
    }

    /**
     * Unlike the other setters this returns this, so calls can be chained, e.g. new
     * BaseDataContext().setEMailAccount(a).getEMailAccount() yields a.
     */
    public BaseDataContext setEMailAccount(EMailAccountInfo account) {
        eMailAccount = account;
        return this;
    }
}
