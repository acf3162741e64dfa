/*
 * Plain mutable holder for an account's user, password, token and secret. The fields are
 * package-private, so code in the same package can set them directly without the setters.
 */
package cn.com.talletia.lib.zm.module.account.entity;

/**
 * 用于记录Moa账户登录的信息
 */

public class AccountCredentials {

	// moa 账户
	String user;
	// moa 密码
	String password;
	// moa token
	String token;
	// moa secret
	String secret;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
}
