/*
 * Loads contacts for the current account by handing each call to the ContactBatchLoader server
 * registered for that account. The server is looked up on every call rather than cached, using
 * whatever getCurrentAccount returns at that moment.
 */
package cn.com.talletia.lib.zm.module.contact.provider;

import android.content.Context;

import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountHolder;
import cn.com.talletia.lib.zm.module.contact.search.loader.ContactBatchLoader;
import cn.com.talletia.lib.zm.module.contact.search.loader.ContactLoader;
import cn.com.talletia.lib.zm.module.contact.search.loader.callback.ContactLoadCallback;

public class ContactsDataProvider extends AccountHolder implements ContactLoader {



    public ContactsDataProvider(EMailAccountInfo mail) {
        super(mail);
    }


    /**
     * 描述：获取联系人
     *
     * @param context 上下文
     * @param groupId 分组id
     * @param cacheFst 时候缓存优先
     * @param callback 回调
     * @param pageInput 分页信息
     */
    @Override
    public void loadContacts(Context context, String groupId,boolean cacheFst, ContactLoadCallback callback,PageInput pageInput) {
        // Arguments pass through unchanged, including cacheFst and pageInput. The method returns
        // nothing, so results can only arrive through callback.
        ModuleServerRegistry.getAccountServer(getCurrentAccount(), ContactBatchLoader.class)
                .loadContacts(context,groupId,cacheFst, callback,pageInput);

    }

    /**
     * Key search goes to the same per-account loader that loadContacts uses.
     */
    @Override
    public void loadContactsByKey(String key,ContactLoadCallback callback) {
        ModuleServerRegistry.getAccountServer(getCurrentAccount(), ContactBatchLoader.class)
                .loadContactsByKey(key,callback);
    }

}
