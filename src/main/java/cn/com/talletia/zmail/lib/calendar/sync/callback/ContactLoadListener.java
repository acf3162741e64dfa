package cn.com.talletia.zmail.lib.calendar.sync.callback;

import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

import java.util.List;

/**
 * Callback for contacts loaded page by page; total is reported with each batch.
 */
public interface ContactLoadListener {
    /**
     * 联系人加载完成
     * @param total    总量
     */
    void onContactsLoaded(int page, int total, List<T_ZM_ContactInfo> contacts);

    /**
     * 错误回调
     *
     * @param e 异常
     */
    void onError(Throwable e);
}
