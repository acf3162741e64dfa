package cn.com.talletia.lib.zm.module.contact.search.loader;

import android.content.Context;

import cn.com.talletia.lib.zm.base.module.server.AccountModuleServer;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.contact.search.loader.callback.ContactLoadCallback;

/**
 * 联系人批量加载接口
 **/
public interface ContactBatchLoader extends AccountModuleServer {
    /**
     * 批量加载联系人信息接口
     *
     * @param context 上下文
     * @param msg    邮箱帐号
     * @param isDetail  是否获取详细资料
     * @param callback  回调
     * @param pageInput 分页支持
     */
    void loadContacts(Context context, String msg, boolean isDetail, ContactLoadCallback callback, PageInput pageInput);

    /**
     * 批量加载联系人信息接口
     *
     * @param account  邮箱帐号
     * @param callback 回调
     */
    void loadContactsByKey(String account, ContactLoadCallback callback);

}
