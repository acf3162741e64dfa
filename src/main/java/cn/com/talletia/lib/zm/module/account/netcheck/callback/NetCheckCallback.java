/*
 * Two-step contract for an account's network check: onCheckResult starts the check, and
 * onCheckDone saves the outcome.
 */
package cn.com.talletia.lib.zm.module.account.netcheck.callback;

import cn.com.talletia.lib.zm.base.module.AccountModule;

public interface NetCheckCallback extends AccountModule
{
    /**
     * 检查变更回调
     *
     * @param callback 变更回调
     */
    void onCheckResult(NetSwitchCallback callback);

    /**
     * 更新数据回调
     */
    void onCheckDone();
}
