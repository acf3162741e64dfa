/*
 * Account-scoped service that the net check hands its work to: checkNet runs a probe, and
 * useServer adopts a given server; both report through NetSwitchCallback.
 */
package cn.com.talletia.lib.zm.module.account.netcheck;

import cn.com.talletia.lib.zm.base.module.server.AccountModuleServer;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.netcheck.callback.NetSwitchCallback;

/***
 * 服务器检测监听
 *
 */
public interface ServerCheckListener extends AccountModuleServer
{
    void checkNet(NetSwitchCallback callback);
    void useServer(ZMailServerInfo zMailServerInfo, NetSwitchCallback callback);
}
