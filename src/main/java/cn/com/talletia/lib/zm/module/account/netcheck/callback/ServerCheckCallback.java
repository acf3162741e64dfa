/*
 * Result of probing a server list: the first working server, or failure of all.
 */
package cn.com.talletia.lib.zm.module.account.netcheck.callback;

import cn.com.talletia.lib.zm.entity.ZMailServerInfo;

/**
 * <功能描述>
 * 服务器检测回调
 *
 */

public interface ServerCheckCallback {
    void onServerOk(ZMailServerInfo zMailServerInfo);
    void onAllFailed();
}
