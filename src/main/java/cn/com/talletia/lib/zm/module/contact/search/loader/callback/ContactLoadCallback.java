package cn.com.talletia.lib.zm.module.contact.search.loader.callback;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;

import java.util.List;

/**
 * 联系人信息加载结果回调接口
 **/
public interface ContactLoadCallback {
    /**
     * 联系人信息加载结果回调方法
     *
     * @param response 响应信息
     * @param contactList 加载到的联系人信息
     */
    void onContactsLoaded(ResponseInfo response, List<ContactInfo> contactList);
}
