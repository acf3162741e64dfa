/*
 * Account-bound page loader that forwards contact searches to the ContactLoader registered for its
 * account. loadPage supplies a default page when none is given and then delegates. Without an
 * account, both load methods answer the callback at once with a FAILURE response and a null second
 * argument.
 */
package cn.com.talletia.lib.zm.module.contact.service;

import android.content.Context;

import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountHolder;
import cn.com.talletia.lib.zm.module.contact.search.loader.ContactLoader;
import cn.com.talletia.lib.zm.module.contact.search.loader.ContactPageLoader;
import cn.com.talletia.lib.zm.module.contact.search.loader.callback.ContactLoadCallback;

public class ContactSearchService extends AccountHolder implements ContactPageLoader {

    /**
     * May be null; each load method checks it before looking up the loader.
     */
    private EMailAccountInfo mailAccountInfo;

    public ContactSearchService(EMailAccountInfo mailAccountInfo) {
        super(mailAccountInfo);
        this.mailAccountInfo = mailAccountInfo;
    }

    public void loadPage(Context context, String key, boolean refresh, ContactLoadCallback contactLoadCallback, PageInput pageInput) {
        if (mailAccountInfo != null) {
            // A missing page input becomes page "1" with a page size of "20", both passed as
            // strings.
            if (pageInput == null) {
                pageInput = new PageInput();
                pageInput.setPageNum("1");
                pageInput.setPageSize("20");
            }
            ContactLoader contactLoader = AccountModuleManager.getModule(mailAccountInfo, ContactLoader.class);
            contactLoader.loadContacts(context, key, refresh, contactLoadCallback, pageInput);
        } else {
            // The failure response carries the search key, so the caller can match it to its
            // request.
            contactLoadCallback.onContactsLoaded(new ResponseInfo<>(ResponseInfo.enumResponseCode.FAILURE, null, null, key), null);
        }
    }

    @Override
    public void loadContactPage(Context context, String key, ContactLoadCallback contactLoadCallback, PageInput pageInput) {
        // Page loads through this interface never force a refresh.
        loadPage(context, key, false, contactLoadCallback, pageInput);
    }

    @Override
    public void loadContactsByKey(String key, ContactLoadCallback callback) {
        if (mailAccountInfo != null) {
            ContactLoader contactLoader = AccountModuleManager.getModule(mailAccountInfo, ContactLoader.class);
            contactLoader.loadContactsByKey(key,callback);
        }else {
            // Unlike loadPage, this failure response carries no key.
            callback.onContactsLoaded(new ResponseInfo<>(ResponseInfo.enumResponseCode.FAILURE), null);
        }
    }
}
