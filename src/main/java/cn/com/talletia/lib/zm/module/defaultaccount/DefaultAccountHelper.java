/*
 * Lazily created singleton that picks the default account. That is the first stored email account
 * flagged "1" as an enterprise address book that is not public mail, or null if there is none.
 */
package cn.com.talletia.lib.zm.module.defaultaccount;

import cn.com.talletia.lib.zm.module.account.dao.EMailAccountDao;
import cn.com.talletia.lib.zm.module.account.holder.AccountBase;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_EMailAccount;

import java.util.List;

/**
 * 默认账号 帮助类
 */

public class DefaultAccountHelper extends AccountBase {

    /**
     * The private constructor and double-checked locking on the volatile field give one instance
     * shared across threads.
     */
    private DefaultAccountHelper() {}
    private static volatile DefaultAccountHelper instance;

    public static DefaultAccountHelper getInstance() {
        if (instance == null) {
            synchronized (DefaultAccountHelper.class) {
                if (instance == null) {
                    instance = new DefaultAccountHelper();
                }
            }
        }
        return instance;
    }


    public T_ZM_EMailAccount getDefaultAccount() {

        EMailAccountDao accountDao = EMailAccountDao.getInstance();
        List<T_ZM_EMailAccount> list = accountDao.queryAll();
        // Iteration follows queryAll order, so when several accounts match, the first one returned
        // wins.
        for (T_ZM_EMailAccount o : list) {
            if (o.getIsENTAddressBook() != null && o.getIsENTAddressBook().equals("1")) {
                if(!o.isPublicMail()){
                    return o;
                }
            }
        }
        return null;

    }



}
