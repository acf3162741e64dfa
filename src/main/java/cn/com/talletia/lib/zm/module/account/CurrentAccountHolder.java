/*
 * Lazily created, process-wide holder for one current account. Double-checked locking on the
 * class, with a volatile field, yields a single instance. The account field itself is a plain
 * reference that callers set and read without synchronization.
 */
package cn.com.talletia.lib.zm.module.account;

import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

public class CurrentAccountHolder {

    private static volatile CurrentAccountHolder instance;
    private EMailAccountInfo accountInfo;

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

    public void setAccountInfo(EMailAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public EMailAccountInfo getAccountInfo() {
        return accountInfo;
    }
}
