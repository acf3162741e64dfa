/*
 * Reports whether switching servers succeeded and whether a domain was used.
 */
package cn.com.talletia.lib.zm.module.account.netcheck.callback;

/***
 * 网络切换回调
 *
 */
public interface NetSwitchCallback {
    void onSwitch(boolean isSuccess, boolean checkedWithDomain);
}
