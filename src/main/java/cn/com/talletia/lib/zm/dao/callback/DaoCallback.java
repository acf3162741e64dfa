package cn.com.talletia.lib.zm.dao.callback;

import cn.com.talletia.lib.zm.base.module.server.ModuleServer;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

/**
 * 数据库回调接口
 * <p>
 * 一些需要在数据库层面进行管理的操作请实现此接口进行注册
 *
 */
public interface DaoCallback extends ModuleServer {
    /**
     * 公共数据库打开了
     */
    void onSharedOpened();
    
    /**
     * 指定帐号的账号库打开了
     *
     * @param account 账号信息
     */
    void onAccountOpened(EMailAccountInfo account);
    
    /**
     * 公共数据库被重置了
     */
    void onReset();
}
