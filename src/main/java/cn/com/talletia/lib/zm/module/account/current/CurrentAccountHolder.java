/*
 * Lazily created singleton that reports the current account as the default account from
 * DefaultAccountHelper. The account is converted to EMailAccountInfo on every call, not cached, so
 * callers see changes to the default at once.
 */
package cn.com.talletia.lib.zm.module.account.current;

import cn.com.talletia.lib.zm.commonutils.EMailAccountConverter;
import cn.com.talletia.lib.zm.module.account.holder.AccountBase;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.defaultaccount.DefaultAccountHelper;

/**
 * 当前账户Holder
 *
 */
public class CurrentAccountHolder extends AccountBase {
    /**
     * volatile together with the second null check inside the lock lets only one instance be
     * created and lets other threads see it fully built.
     */
    private static volatile CurrentAccountHolder instance = null;
    public static CurrentAccountHolder getInstance() {
        if (instance == null) {
            synchronized (CurrentAccountHolder.class) {
                if (instance == null) {
                    instance = new CurrentAccountHolder();
                }
            }
        }
        return instance;
    }

    public EMailAccountInfo getCurrentAccount() {
        return  EMailAccountConverter.toEMailAccountInfo(DefaultAccountHelper.getInstance().getDefaultAccount());

    }
}
