/*
 * Holds a directory member's identity and access fields, with helpers that classify the access
 * type and build display values. Two members are equal when either their email or their user ID
 * matches. Field lookups by key and the default display name both go through getFieldValue, which
 * asks Injector for a provider for this object. toAccountEntity copies the display name, user ID,
 * email and name into a new AccountCredentials.
 */
package cn.com.talletia.zmail.lib.calendar.entity.dataentity;

import android.text.TextUtils;

import cn.com.talletia.android.app.common.vo.BaseVO;
import cn.com.talletia.app.base.inject.InjectProvider;
import cn.com.talletia.app.base.inject.Injector;
import cn.com.talletia.lib.zm.module.account.entity.AccountCredentials;

import java.io.Serializable;

public class T_Auth_MemberInfo extends BaseVO implements Serializable
{

	private String authID;
	private String AT;
	private String userID;
	private String T;
	private String TE;
	private String name;
	private String nameEn;
	private String C;
	private String email;
	private String EF;
	private String AKA;

	public String getAuthID() {
		return authID;
	}

	public void setAuthID(String authID) {
		this.authID = authID;
	}

	public String getAccessType() {
		return AT;
	}

	public void setAccessType(String accessType) {
		this.AT = accessType;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getType() {
		return T;
	}

	public void setType(String type) {
		this.T = type;
	}

	public String getTE() {
		return TE;
	}

	public void setTE(String TE) {
		this.TE = TE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public String getCategory() {
		return C;
	}

	public void setCategory(String category) {
		this.C = category;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEF() {
		return EF;
	}

	public void setEF(String EF) {
		this.EF = EF;
	}

	public String getAKA() {
		return AKA;
	}

	public void setAKA(String AKA) {
		this.AKA = AKA;
	}

	/**
	 * Only the exact string "1" enables it; null or any other value gives false.
	 */
	public boolean isAKAEnabled() {
		return "1".equals(AKA);
	}

	public String getDepartment() {
		return getFieldByKey("department");
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		T_Auth_MemberInfo address = (T_Auth_MemberInfo) obj;

		// TextUtils.equals treats two nulls as equal, so two members that both lack an email
		// compare equal even when their user IDs differ. Because either field can match, A can
		// equal B and B equal C while A differs from C.
		return TextUtils.equals(getEmail(), address.getEmail()) || TextUtils.equals(getUserID(),address.getUserID());
	}

	/**
	 * Members that match on either email or userID must share a hash, so no single field can be
	 * hashed; a constant keeps hashCode consistent with equals.
	 */
	@Override
	public int hashCode() {
		return 0;
	}

	public String getDisplayName() {
		return getDefaultDisplayName();
	}

	public String getFieldValue(T_Auth_MemberInfo address, String column) {
		// With no provider the result is an empty string. Otherwise the provider's stringify
		// result for the column is returned as it is.
		InjectProvider walletProvider = Injector.getProvider(address);
		if (walletProvider == null) {
			return "";
		} else {
			return walletProvider.stringify(address, column);

		}
	}

	public String getFieldByKey(String column) {
		return getFieldValue(this, column);
	}

	public String getDefaultDisplayName() {
		// Passes a null column, so the result depends on how the provider's stringify handles a
		// null column.
		return getFieldValue(this, null);

	}

	/**
	 * 是否是普通成员 接入类型-普通接入
	 */
	public boolean isNormalAccess() {
		return "1".equals(getAccessType());
	}

	/**
	 * VIP成员
	 *
	 */

	String VIP;

	public String getVIP() {
		return VIP;
	}

	/**
	 * Fluent setter: it stores VIP on this instance and returns the same instance, so calls can be
	 * chained.
	 */
	public T_Auth_MemberInfo withVIP(String VIP) {
		this.VIP = VIP;
		return this;
	}

	/**
	 * 是否外部成员 接入类型-外部接入
	 */
	public boolean isExternalAccess() {
		// The access type "1" is normal and "4" is external; any other value, including null, is
		// neither.
		return "4".equals(getAccessType());
	}
	//将领域模型转换成数据模型
	public AccountCredentials toAccountEntity(){
		AccountCredentials accountCredentials=new AccountCredentials();
		accountCredentials.setToken(getDisplayName());
		accountCredentials.setPassword(userID);
		accountCredentials.setUser(getEmail());
		accountCredentials.setSecret(getName());
		return accountCredentials;
	}

}
