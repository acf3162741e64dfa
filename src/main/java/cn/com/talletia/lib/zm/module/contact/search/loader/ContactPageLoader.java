package cn.com.talletia.lib.zm.module.contact.search.loader;

import android.content.Context;

import cn.com.talletia.lib.zm.base.module.AccountModule;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.contact.search.loader.callback.ContactLoadCallback;

/**
 * Loads an account's contacts page by page. Results are delivered through ContactLoadCallback
 * instead of being returned, so callers must handle them in onContactsLoaded.
 */
public interface ContactPageLoader extends AccountModule {

    /**
     * 分页加载联系人列表
     *
     * @param context  上下文
     * @param msg     邮箱帐号
     * @param callback 结果回调
     * @param pageInput 分页数据
     */
    void loadContactPage(Context context, String msg, ContactLoadCallback callback, PageInput pageInput);

    /**
     * 加载联系人列表
     *
     * @param account  邮箱帐号
     * @param callback 结果回调
     */
    void loadContactsByKey(String account, ContactLoadCallback callback);
}
