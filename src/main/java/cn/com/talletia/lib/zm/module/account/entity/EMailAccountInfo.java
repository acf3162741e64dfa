/*
 * Holds one mail account's settings, loaded either from a database account row plus its user info
 * or from JSON written by toJsonObject. loadFromAccount, loadFromJson and updateFrom each copy the
 * plain fields and then call reloadMailServerInfo. That method looks up the server by MailServerID
 * through MailServerDao, sets MailServerType, and builds a ZMailMailServerConfig only for ZMail
 * servers. updateFrom and updateEMail change an existing instance in place instead of replacing
 * it. getConfig repeats the server lookup, then calls initConfig, whenever the config is null.
 */
package cn.com.talletia.lib.zm.module.account.entity;

import android.util.Log;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.http.HttpSender;
import cn.com.talletia.lib.zm.commonutils.enums.enumIsPublicMail;
import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.lib.zm.entity.ZMailMailServerConfig;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_MailServer;
import cn.com.talletia.lib.zm.module.account.dao.MailServerDao;
import cn.com.talletia.lib.zm.module.account.dao.UserInfoDao;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_EMailAccount;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_UserInfo;

import com.google.gson.annotations.Expose;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱帐号信息对象，可与 JSON 互相转换
 */
public class EMailAccountInfo extends AppJsonEntity {

	private static final long serialVersionUID = 5574597537542252718L;
	/**
	 * 邮件服务器ID
	 */
	private String MailServerID;

	/**
	 * 通过上面的MailServerID查询邮件服务器获取到
	 */
	private enumMailServerType MailServerType;

	/** 帐号ID */
	private String id;

	/** 是否默认的帐号 */
	private boolean isDefault;
	private String groupID;
	/** 邮件地址 */
	private String EMail;
	/** 帐号名称 */
	private String MailName;
	private String DBName;
	private String UEN;
	/** 名称 */
	private String Name;
	/** 密码 */
	private String Pas;
	private String Token;
	private String IsUseMail;
	private String IsENTAddressBook;

	private String EABEMailAccountID;
	private String isPubMail ;


	/**
	 * 根据本帐号生成的 ZMail 服务器配置
	 */
	@Expose(deserialize = false, serialize = false)
	private ZMailMailServerConfig configZMailMailServerConfig;

	/**
	 * Cached user row. The constructor sets it before loadFromAccount, updateEMail may replace or
	 * patch it, and updateFrom re-reads it from UserInfoDao rather than copying it from the other
	 * account.
	 */
	private T_ZM_UserInfo userInfo;

	/**
	 * Read only by toString in this class; clearStartTime resets it to null.
	 */
	private String START_TIME;

	private boolean  isNeedDataLimit = false;


	public EMailAccountInfo(T_ZM_EMailAccount account, T_ZM_UserInfo zm_userInfo) {
		// Must come before loadFromAccount, which logs an error when userInfo is still null at
		// that point.
		this.userInfo = zm_userInfo;
		loadFromAccount(account);
	}

	public EMailAccountInfo() {

	}

	/**
	 * Keys must match loadFromJson exactly, for example Id and TOKEN. MailServerType and the
	 * config are not written; they are rebuilt on load. org.json drops keys whose value is null,
	 * so loadFromJson reads such a missing string field back as null.
	 */
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("MailServerID", MailServerID);
			json.put("Id", id);
			json.put("isDefault", isDefault);


			json.put("groupID", groupID);
			json.put("DBName", DBName);
			json.put("EMail", EMail);

			json.put("MailName", MailName);
			json.put("UEN", UEN);
			json.put("Name", Name);
			json.put("Pas", Pas);

			json.put("TOKEN", Token);
			json.put("IsUseMail", IsUseMail);
			json.put("IsENTAddressBook", IsENTAddressBook);

			json.put("EABEMailAccountID", EABEMailAccountID);
			json.put("isPubMail", isPubMail);

			// userInfo is stored as a nested JSON string, not as an object, which is why
			// loadFromJson reads it back with getString.
			json.put("userInfo", JsonUtil.toJson(userInfo));


		} catch (JSONException e) {
			// A failed put is only printed; the partly filled object is still returned.
			e.printStackTrace();
		}
		return json;
	}

	public String toJsonString() {
		return toJsonObject().toString();
	}

	/**
	 * A missing string field is read as null; a missing isDefault or userInfo key throws
	 * JSONException. The server type is then re-read from the database.
	 */
	public EMailAccountInfo loadFromJson(JSONObject json) throws JSONException {

		MailServerID = json.optString("MailServerID", null);
		id = json.optString("Id", null);
		isDefault = json.getBoolean("isDefault");

		groupID = json.optString("groupID", null);
		DBName = json.optString("DBName", null);
		EMail = json.optString("EMail", null);

		MailName = json.optString("MailName", null);
		UEN = json.optString("UEN", null);
		Name = json.optString("Name", null);
		Pas = json.optString("Pas", null);

		Token = json.optString("TOKEN", null);
		IsUseMail = json.optString("IsUseMail", null);
		IsENTAddressBook = json.optString("IsENTAddressBook", null);

		EABEMailAccountID = json.optString("EABEMailAccountID", null);
		isPubMail = json.optString("isPubMail", null);

		userInfo = JsonUtil.fromJson(json.getString("userInfo"), T_ZM_UserInfo.class);

		// Derives MailServerType and, for ZMail servers, the config; initConfig is not called on
		// this path.
		reloadMailServerInfo();
		return this;
	}

	public static EMailAccountInfo fromJsonString(String jsonstr) {
		try {
			return new EMailAccountInfo().loadFromJson(new JSONObject(jsonstr));
		} catch (JSONException e) {
			// Malformed text, or a missing isDefault or userInfo key, ends here and yields null,
			// so callers must check the result.
			Logger2.logWarn(EMailAccountInfo.class.getSimpleName(), "fromJsonStr Failed:\n\t%s", Log.getStackTraceString(e));
			return null;
		}
	}

	private void loadFromAccount(T_ZM_EMailAccount account) {
		this.MailServerID = account.getMailServerID();
		this.id = account.getID();
		String isDefaultStr = account.getIsDefault();
		// Only the exact string "0" means not default; "1", "", or null all give true.
		if ("0".equals(isDefaultStr))
			isDefault = false;
		else
			isDefault = true;
		this.groupID = account.getGroupID();
		this.DBName = account.getDBName();
		this.EMail = account.getEMail();
		this.MailName = account.getMailName();
		this.UEN = account.getUEN();
		this.Name = account.getName();
		this.Pas = account.getPas();

		this.Token = account.getToken();
		this.IsUseMail = account.getIsUseMail();
		this.IsENTAddressBook = account.getIsENTAddressBook();
		this.EABEMailAccountID = account.getEABEMailAccountID();

		this.isPubMail = account.getIsPubMail();

		// userInfo came from the constructor; a missing row is only logged, and the account still
		// loads.
		if (userInfo == null) {
			Logger2.error(EMailAccountInfo.class.getSimpleName(), "init userinfo query null  accountid=" + id);
		}

		Logger2.logDebug(EMailAccountInfo.class.getSimpleName(), "init: " + id);

		reloadMailServerInfo();
		initConfig();
	}

	public void updateFrom(EMailAccountInfo newAccount) {
		this.MailServerID = newAccount.getMailServerID();
		this.id = newAccount.getId();
		this.isDefault = newAccount.isDefault();
		this.groupID = newAccount.getGroupID();
		this.DBName = newAccount.getDBName();
		this.EMail = newAccount.getEMail();
		this.MailName = newAccount.getMailName();

		this.Name = newAccount.getName();
		this.UEN = newAccount.getUEN();

		this.Pas = newAccount.getPas();

		this.Token = newAccount.getToken();
		this.IsUseMail = newAccount.getIsUseMail();
		this.IsENTAddressBook = newAccount.getIsENTAddressBook();
		this.EABEMailAccountID = newAccount.getEABEMailAccountID();
		this.isPubMail = newAccount.getIsPubMail();

		// 更新缓存的userInfo
		this.userInfo = UserInfoDao.getInstance().getByAccountId(newAccount.getId());
		if (userInfo == null) {
			Logger2.error(EMailAccountInfo.class.getSimpleName(), "update userinfo query null  accountid=" + id);
		}

		// MailServerType is not copied from newAccount. It is re-derived from the copied
		// MailServerID, and it keeps its previous value if that server is not found.
		reloadMailServerInfo();
	}

	/**
	 * 这个在账号已经修改后，替换为最新的邮箱地址。
	 */
	public void updateEMail(String newEmail, T_ZM_UserInfo userInfo) {
		// A supplied userInfo replaces the cached one. Otherwise the cached one, if any, has its
		// email patched in place, and if there is neither, only the EMail field changes.
		if(userInfo != null){
			this.userInfo = userInfo;
		}else if (this.userInfo != null){
			this.userInfo.setEMail(newEmail);
		}
		this.EMail = newEmail;

		Logger2.error(EMailAccountInfo.class.getSimpleName(), "updateEMail=" + id +", "+ newEmail + ", "+ JsonUtil.toJson(this.userInfo));

	}

	public void reloadMailServerInfo() {
		try{
			// A null server leaves MailServerType at its previous value, which is null on a fresh
			// instance.
			T_ZM_MailServer server = MailServerDao.getInstance().getById(
					this.MailServerID);
			if (server != null) {
				this.MailServerType = parseMailServerType(server
						.getMailServerType());
			}
			// With no type known, the config is left as it was and the method returns early.
			if (this.MailServerType == null) {
				Logger2.logWarn("ACCOUNT",
						"reLoadMailServerInfo 有异常，MailServerType = null MailServerID=" + this.MailServerID + "  " + this
								.toString(), server); return;
			}
			// Only ZMail servers get a config; SMTPPOP and IMAP clear it, so getConfig returns
			// null for them.
			if (MailServerType.equals(enumMailServerType.ZMail)) {
				configZMailMailServerConfig = new ZMailMailServerConfig(this);
			} else {
				configZMailMailServerConfig = null;
			}
		}catch (Exception e){
			// Exceptions from the lookup or from parseMailServerType, such as one raised by a null
			// type string, are logged here rather than thrown.
			e.printStackTrace();
			Logger2.error("ACCOUNT", "reLoadMailServerInfo crash异常 " + e.getMessage());
		}

	}

	public T_ZM_UserInfo getUserInfo() {
		return userInfo;
	}

	public String getMailServerID() {
		return MailServerID;
	}

	public String getMailName() {
		// A null name is returned as an empty string, as getUEN also does.
		return MailName == null ? "" : MailName;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getDBName() {
		return DBName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getEMail() {
		return EMail;
	}

	public String getName() {
		return Name;
	}

	public String getUEN() {
		return UEN == null ? "" : UEN;
	}

	public String getPas() {
		return Pas;
	}

	public String getToken() {
		return Token;
	}

	public EMailAccountInfo withToken(String token) {
		// Mutates this instance and returns it, so the call can be chained.
		this.Token = token;
		return this;
	}

	public String getIsUseMail() {
		return IsUseMail;
	}

	public String getIsENTAddressBook() {
		return IsENTAddressBook;
	}

	public String getEABEMailAccountID() {
		return EABEMailAccountID;
	}

	public void setEABEMailAccountID(String eABEMailAccountID) {
		EABEMailAccountID = eABEMailAccountID;
	}


	public String getIsPubMail() {
		return isPubMail;
	}

	public void setIsPubMail(String isPubMail) {
		this.isPubMail = isPubMail;
	}

	/**
	 * Declaration order matters: parseMailServerType and isNotZMail compare by ordinal, so
	 * reordering changes which stored strings map to which type.
	 */
	public enum enumMailServerType {
		ZMail, SMTPPOP, IMAP
	}

	public ZMailMailServerConfig getConfig() {
		// Non-ZMail accounts keep a null config, so every call for them repeats the database
		// lookup.
		if (configZMailMailServerConfig == null) {
			reloadMailServerInfo();
			initConfig();
		}
		return configZMailMailServerConfig;
	}

	public HttpSender getHttpSender() {
		// Returns HttpSender.getInstance(), independent of this account's fields.
		return HttpSender.getInstance();
	}


	/**
	 * @return the mailServerType
	 */
	public enumMailServerType getMailServerType() {
		return MailServerType;
	}


	/**
	 * 按枚举序号解析邮件服务器类型，无法识别时视为 ZMail
	 */
	public static enumMailServerType parseMailServerType(String value) {
		// Matches ordinal strings: "2" gives IMAP and "1" gives SMTPPOP. "0", any other text, or
		// an empty string falls through to ZMail, and a null value throws NullPointerException.
		if (value.equals("" + enumMailServerType.IMAP.ordinal()))
			return enumMailServerType.IMAP;
		else if (value.equals("" + enumMailServerType.SMTPPOP.ordinal()))
			return enumMailServerType.SMTPPOP;
		else
			return enumMailServerType.ZMail;
	}



	/**
	 * 判定是否是同一邮件地址的帐号
	 * 
	 * @param another
	 * @return
	 */
	public boolean isSameAccount(EMailAccountInfo another) {
		// The comparison is exact and case-sensitive. If this account's EMail is null, the result
		// is false even when the other account's EMail is null too.
		if (another != null
				&& getEMail() != null && getEMail().equals(another.getEMail())) {
            return true;
		} else {
			return false;
		}
	}

	public void clearStartTime() {
		this.START_TIME = null;
	}

	/**
	 * 用户信息的标记是否为 Y
	 */
	public boolean isUserInfoConfirmed() {
		// A null userInfo gives false; the match is case-sensitive, so "y" does not count as
		// confirmed.
		return getUserInfo() != null ? "Y".equals(getUserInfo().getIsAlpha()) : false;
	}

	@Override
	public String toString() {
		// Pas and Token are left out of this text, while userInfo and the config appear through
		// their own toString.
		return "EMailAccountInfo [id=" + id + ", groupID=" + groupID + ", EMail=" + EMail
				+ ", Name=" + Name + ", UEN=" + UEN + ", DBName=" + DBName
				+ ", isDefault=" + isDefault + ", MailServerType="
				+ MailServerType + ", MailServerID=" + MailServerID
				+ ", MailName=" + MailName + ", IsUseMail=" + IsUseMail
				+ ", IsENTAddressBook=" + IsENTAddressBook + ", EABEMailAccountID="
				+ EABEMailAccountID + ", configZMailMailServerConfig="
				+ configZMailMailServerConfig + ", userInfo=" + userInfo
				+ ", startTime=" + START_TIME + ", isNeedDataLimit=" + isNeedDataLimit + "]";
	}

	public String toDisplayString() {
		return toJsonText();
	}

	public boolean isPublicMail() {
		// A null isPubMail gives false.
		return enumIsPublicMail.PUBLICMAIL.toString().equals(getIsPubMail());
	}

	public void initConfig() {
	}


	public boolean isNotZMail() {
		// Also true when the server type was never resolved, so an unknown type is treated as
		// non-ZMail.
		return (getMailServerType() == null || getMailServerType().ordinal() != EMailAccountInfo.enumMailServerType
				.ZMail.ordinal());
	}
}
