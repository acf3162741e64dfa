/*
 * Abstract base that joins a per-account AccountService to BaseDataListener, so subclasses such as
 * ServerConfigSync supply onDataChanged.
 */
package cn.com.talletia.lib.zm.module.basedata.base;

import cn.com.talletia.lib.zm.module.account.AccountService;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.basedata.BaseDataListener;

public abstract class BaseDataTask extends AccountService implements BaseDataListener {
    public BaseDataTask(EMailAccountInfo account) {
        super(account);
    }
}
