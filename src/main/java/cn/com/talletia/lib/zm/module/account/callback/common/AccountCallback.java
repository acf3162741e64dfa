package cn.com.talletia.lib.zm.module.account.callback.common;

/**
 * The common type of the account module's callbacks.
 */
public interface AccountCallback {
}
