/*
 * Persists a server ID per account in a preferences store named after the account's e-mail.
 * getInstance keeps one store per account ID in a static map, keyed "id_def" for a null account,
 * so repeated calls for the same account return the same object. Each save or read opens a new
 * PrefsStore and uses a key built from the e-mail.
 */
package cn.com.talletia.lib.zm.module.account;

import cn.com.talletia.app.base.commonutils.tools.PrefsStore;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import java.util.HashMap;

/**
 * 存储serverId
 *
 */
public class ServerIdStore {
    private static HashMap<String, ServerIdStore> cache = new HashMap<>();

    public static synchronized ServerIdStore getInstance(EMailAccountInfo account) {
        ServerIdStore store = null;
        String eMail = "id_def";
        if (account != null) {
            eMail = account.getId();
        }
        // The method is synchronized, so the lookup and insert already run under the class lock;
        // the inner block re-checks the map before creating a store.
        if (cache.containsKey(eMail))
            store = cache.get(eMail);
        if (store == null) {
            synchronized (ServerIdStore.class) {
                if (cache.containsKey(eMail))
                    store = cache.get(eMail);
                if (store == null) {
                    store = new ServerIdStore(account);
                    cache.put(eMail, store);
                }
            }
        }
        return store;
    }

    private EMailAccountInfo accountInfo;

    private ServerIdStore(EMailAccountInfo account) {
        this.accountInfo = account;
    }

    /**
     * 保存服务器ID
     *
     * @param serverId 服务器ID
     */
    public void saveServerId(String serverId) {
        PrefsStore prefsStore = getPreferenceStore();
        prefsStore.putPref(getServerIdKey(), serverId);
    }

    /**
     * 获取服务器ID
     *
     * @return 服务器ID
     */
    public String getServerId() {
        PrefsStore prefsStore = getPreferenceStore();
        return prefsStore.getPref(getServerIdKey());
    }

    private PrefsStore getPreferenceStore() {
        String name = "";
        if (accountInfo != null && accountInfo.getEMail() != null) {
            // Slashes are stripped from the e-mail to form the store name; with no account or no
            // e-mail the name is empty.
            name = accountInfo.getEMail().replaceAll("/", "");
        }
        return new PrefsStore(name, AppContext.getApplication());
    }

    private String getServerIdKey() {
        // With a null account, string concatenation makes the key "null_serverId".
        return (accountInfo != null ? accountInfo.getEMail() : null) + "_serverId";
    }
}
