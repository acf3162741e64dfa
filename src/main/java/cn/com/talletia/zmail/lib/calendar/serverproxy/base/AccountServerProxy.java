/*
 * Abstract base that joins AccountService, built from an account, with the EventListApi contract;
 * it implements none of those methods itself.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.base;

import cn.com.talletia.lib.zm.module.account.AccountService;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.EventListApi;

public abstract class AccountServerProxy extends AccountService implements EventListApi {
    public AccountServerProxy(EMailAccountInfo accountInfo) {
        super(accountInfo);
    }


}
