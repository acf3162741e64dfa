/*
 * Abstract base that joins AccountService and FilterService for account proxies, only passing
 * account info up to AccountService.
 */
package cn.com.talletia.lib.zm.module.account.serverproxy;

import cn.com.talletia.lib.zm.module.account.AccountService;
import cn.com.talletia.lib.zm.module.account.service.FilterService;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

/**
 * 基础账号代理
 *
 */
public abstract class BaseAccountProxy extends AccountService implements FilterService {
    public BaseAccountProxy(EMailAccountInfo emailAccountInfo) {
        super(emailAccountInfo);
    }
}
