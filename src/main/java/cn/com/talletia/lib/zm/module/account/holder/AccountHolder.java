/*
 * Keeps one EMailAccountInfo chosen by the caller, and separately reads the app-wide current
 * account through CurrentAccountHolder.
 */
package cn.com.talletia.lib.zm.module.account.holder;

import cn.com.talletia.lib.zm.module.account.CurrentAccountHolder;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import com.google.gson.annotations.Expose;

/**
 * 持有一个帐号实体。
 */
public class AccountHolder extends AccountBase{

	/**
	 * Excluded from Gson serialization and deserialization whenever Expose filtering is in effect.
	 */
	@Expose(deserialize = false, serialize = false)
	private EMailAccountInfo account;

	public AccountHolder(EMailAccountInfo account) {
		this.setAccount(account);
	}

	/**
	 * 获取当前帐号holder 对应的帐号实体
	 */
	public EMailAccountInfo getAccount() {
		return account;
	}

	public void setAccount(EMailAccountInfo account) {
		this.account = account;
	}

	/**
	 * 获取当前帐号
	 */
	public EMailAccountInfo getCurrentAccount() {
		// Ignores the account field, so the result can differ from getAccount.
		return CurrentAccountHolder.getInstance().getAccountInfo();
	}
}
