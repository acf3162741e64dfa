package cn.com.talletia.lib.zm.module.contact.search.loader;

import android.content.Context;

import cn.com.talletia.lib.zm.base.module.AccountModule;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.contact.search.loader.callback.ContactLoadCallback;

/**
 * 联系人加载接口
 **/
public interface ContactLoader extends AccountModule {
    /**
     * 加载联系人列表
     *
     * @param context 上下文
     * @param account 邮箱帐号
     * @param isDetail  是否需要详细数据
     * @param callback  结果回调
     * @param pageInput 分页输入
     */
    void loadContacts(Context context, String account, boolean isDetail, ContactLoadCallback callback, PageInput pageInput);

    /**
     * 加载联系人列表
     *
     * @param account  邮箱帐号
     * @param callback 结果回调
     */
    void loadContactsByKey(String account, ContactLoadCallback callback);
}
