package cn.com.talletia.zmail.lib.calendar.base.callback;

import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import java.util.List;

/**
 * 账号数据加载回调接口
 */
public interface AccountDataListener<T> {
    /**
     * 加载数据事件
     */
    void onAccountDataLoaded(EMailAccountInfo account, List<T> datas);
}
