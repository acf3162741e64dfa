/*
 * On a DAO reset, deletes the on-device files of every stored e-mail account, then empties the
 * e-mail account and user-info tables. onAccountOpened only records the opened account's name,
 * e-mail and id, which are used just for the reset log line. The rows are read before the tables
 * are cleared because each account's file names come from its DB name and e-mail.
 */
package cn.com.talletia.lib.zm.module.account;

import android.annotation.SuppressLint;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.constants.AppConstants;
import cn.com.talletia.lib.zm.dao.callback.DaoCallback;
import cn.com.talletia.lib.zm.module.account.dao.EMailAccountDao;
import cn.com.talletia.lib.zm.module.account.dao.UserInfoDao;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_EMailAccount;

import java.io.File;
import java.util.List;

/**
 * 清除缓存
 *<pre>
 *   模块描述 Description:  帐号选择删除后，清除缓存
 *</pre>
 */
public class AccountCacheCleaner implements DaoCallback {
    final String logTag;
    String userNo;
    String email;
    String accountKey;

    public AccountCacheCleaner() {
        logTag = "ModuleAccount";
    }

    @Override
    public void onAccountOpened(EMailAccountInfo accountInfo) {
        // A null account keeps whatever values were recorded before, so the reset log can show an
        // earlier account or nulls.
        if (null != accountInfo) {
            this.userNo = accountInfo.getName();
            this.email = accountInfo.getEMail();
            this.accountKey = accountInfo.getId();
        }
        Logger2.logDebug("ModuleAccount", "initAccountData(%s, %s, %s)", userNo, email, accountKey);
    }

    @Override
    public void onSharedOpened() {

    }

    @Override
    public void onReset() {
        Logger2.logDebug("ModuleAccount", "clearCache(%s, %s, %s)", userNo, email, accountKey);

        // Must run before deleteAll below: once the rows are gone there is nothing left to derive
        // file names from.
        deleteAccounts(EMailAccountDao.getInstance().queryAll());
        EMailAccountDao.getInstance().deleteAll();
        UserInfoDao.getInstance().deleteAll();
    }

    /** 删除所有帐号对应的文件 */
    private void deleteAccounts(List<T_ZM_EMailAccount> accounts) {
        if (null == accounts) return;
        for (T_ZM_EMailAccount account : accounts) {
            deleteAccountFiles(account);
        }
    }

    /** 删除帐号对应的所有文件 */
    @SuppressLint("SdCardPath")
    private void deleteAccountFiles(T_ZM_EMailAccount account) {
        if (null == account) return;

        // 删除数据库
        try {
            // The database file name is the account's DB name plus the "_zte.db" suffix; the
            // result of delete() is ignored.
            File databaseFile = new File("/data/data/" + AppConstants.packageName + "/databases/" + account.getDBName() + "_zte.db");
            databaseFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 各种设置 XML 文件
        try {
            File[] sharedFiles = new File("/data/data/" + AppConstants.packageName + "/shared_prefs/").listFiles();
            for (File sharedFile : sharedFiles) {
                if (null == sharedFile || null == sharedFile.getName()) continue;
                // Substring match: any preferences file whose name contains the DB name or the
                // e-mail is removed.
                if (sharedFile.getName().contains(account.getDBName()) || sharedFile.getName().contains(account.getEMail())) {
                    sharedFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
