/*
 * Wraps a mail account together with a calendar role, so that each role on one mail account can be
 * handled as a distinct account. The account methods forward to the wrapped eMailAccount, except
 * getEMail, which returns the role's unique key. toJsonObject and parseFrom write and read the
 * role type, contact, keys and nested account as JSON so the pair can be rebuilt, and loadFromJson
 * routes to parseFrom. An instance from the no-argument constructor has no account or role until
 * parseFrom fills them.
 */
package cn.com.talletia.zmail.lib.calendar.data.entity;

import android.util.Log;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.http.HttpSender;
import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.lib.zm.entity.ZMailMailServerConfig;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_UserInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des: 代表日程账号对象
 */
public class CalendarAccount extends EMailAccountInfo {
    @Override
    public EMailAccountInfo loadFromJson(JSONObject json) throws JSONException {
        return this.parseFrom(json);
    }


    /**
     * The role supplies calType and the contact written to JSON. eMailAccount receives every
     * forwarded account call.
     */
    CalendarRole mCalendarRole;
    EMailAccountInfo eMailAccount;
    /**
     * These are copied from the role in the constructor, and parseFrom reads them back from JSON.
     * getEMail returns uniqueKey.
     */
    private String uniqueKey;
    private String adminedAccount;

    /**
     * calendarRole must be non-null, because its account id and unique key are read at once. For
     * an OwnerRole these are the user number and the account's own address. For an AdminRole they
     * are the account id and the admin's address followed by that id.
     */
    public CalendarAccount(EMailAccountInfo account, CalendarRole calendarRole) {
        this.eMailAccount = account;
        this.mCalendarRole = calendarRole;
        this.adminedAccount = calendarRole.getAccountId();
        this.uniqueKey = calendarRole.getUniqueKey();
    }

    public CalendarAccount() {

    }


    /**
     * Writes calType, the role's contact as a JSON string (which parseFrom reads back with
     * getString), uniqueKey, adminedAccount and the wrapped account as a nested object. Both
     * mCalendarRole and eMailAccount must be set. A JSONException midway returns the object with
     * the fields written so far.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("calType", mCalendarRole.getCalType());
            json.put("contact", JsonUtil.toJson(mCalendarRole.getContact()));
            json.put("uniqueKey", uniqueKey);
            json.put("adminedAccount", adminedAccount);
            json.put("eMailAccount", eMailAccount.toJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Rebuilds the account and role from toJsonObject output. calType 2 gives an AdminRole, 3 a
     * VisitorRole and 4 a VisitorDetailRole; 1 and any other value give an OwnerRole. A missing key
     * stops parsing at that point, leaves later fields unchanged, and still returns this.
     */
    public CalendarAccount parseFrom(JSONObject json) {
        try {
            uniqueKey = json.getString("uniqueKey");
            adminedAccount = json.getString("adminedAccount");
            final EMailAccountInfo accountInfo = new EMailAccountInfo();
            // The nested account is rebuilt through a plain EMailAccountInfo's loadFromJson, not
            // this class's override, so parsing does not recurse into parseFrom.
            eMailAccount = accountInfo.loadFromJson(json.getJSONObject("eMailAccount"));
            final String contactStr = json.getString("contact");
            // For a round trip this must be the getCalType of the role that was written: owner 1,
            // admin 2, visitor 3, visitor-detail 4.
            final int i = json.getInt("calType");
            Log.w("CalendarAccount", " contactStr: " + contactStr + " , " +  uniqueKey);

            // The contact is parsed for every calType, but only the admin, visitor and
            // visitor-detail roles use it.
            final T_ZM_ContactInfo contactInfo = JsonUtil.fromJson(contactStr, T_ZM_ContactInfo.class);
            // Each role is rebuilt from the restored account and adminedAccount, so its unique key
            // is recomputed rather than taken from the stored uniqueKey field.
            switch (i) {
                case 1:
                    mCalendarRole = new OwnerRole(eMailAccount);
                    break;
                case 2:
                    mCalendarRole = new AdminRole(eMailAccount, RoleContact.fromContactInfo(contactInfo), adminedAccount);
                    break;
                case 3:
                    mCalendarRole = new VisitorRole(eMailAccount, RoleContact.fromContactInfo(contactInfo), adminedAccount);
                    break;
                case 4:
                    mCalendarRole = new VisitorDetailRole(eMailAccount, RoleContact.fromContactInfo(contactInfo), adminedAccount);
                    break;
                default:
                    mCalendarRole = new OwnerRole(eMailAccount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Returns the role's unique key instead of the wrapped account's address. For example, an
     * AdminRole for account id 42 on mail account x reports x42.
     */
    @Override
    public String getEMail() {
        return uniqueKey;
    }

    public CalendarRole getCalendarRole() {
        return mCalendarRole;
    }


    //-----------------------------------------------代理方法--------------------------------------------


    @Override
    public void updateFrom(EMailAccountInfo account) {
        // This method and each one below forward to eMailAccount unchanged. They therefore need it
        // to be non-null, and they describe the wrapped account, not the role.
        eMailAccount.updateFrom(account);
    }

    @Override
    public void reloadMailServerInfo() {
        eMailAccount.reloadMailServerInfo();
    }

    @Override
    public T_ZM_UserInfo getUserInfo() {
        return eMailAccount.getUserInfo();
    }

    @Override
    public String getMailServerID() {
        return eMailAccount.getMailServerID();
    }

    @Override
    public String getMailName() {
        return eMailAccount.getMailName();
    }

    @Override
    public boolean isDefault() {
        return eMailAccount.isDefault();
    }

    @Override
    public void setDefault(boolean isDefault) {
        eMailAccount.setDefault(isDefault);
    }

    @Override
    public String getDBName() {
        return eMailAccount.getDBName();
    }

    @Override
    public String getId() {
        return eMailAccount.getId();
    }

    @Override
    public void setId(String id) {
        eMailAccount.setId(id);
    }

    @Override
    public String getGroupID() {
        return eMailAccount.getGroupID();
    }

    @Override
    public String getName() {
        return eMailAccount.getName();
    }

    @Override
    public String getUEN() {
        return eMailAccount.getUEN();
    }

    @Override
    public String getPas() {
        return eMailAccount.getPas();
    }

    @Override
    public String getIsUseMail() {
        return eMailAccount.getIsUseMail();
    }

    @Override
    public String getIsENTAddressBook() {
        return eMailAccount.getIsENTAddressBook();
    }

    @Override
    public String getEABEMailAccountID() {
        return eMailAccount.getEABEMailAccountID();
    }

    @Override
    public void setIsPubMail(String isPubMail) {
        eMailAccount.setIsPubMail(isPubMail);
    }

    @Override
    public String getIsPubMail() {
        return eMailAccount.getIsPubMail();
    }

    @Override
    public enumMailServerType getMailServerType() {
        return eMailAccount.getMailServerType();
    }

    @Override
    public ZMailMailServerConfig getConfig() {
        return eMailAccount.getConfig();
    }

    @Override
    public HttpSender getHttpSender() {
        return eMailAccount.getHttpSender();
    }

    @Override
    public boolean isSameAccount(EMailAccountInfo account) {
        return eMailAccount.isSameAccount(account);
    }

    @Override
    public void clearStartTime() {
        eMailAccount.clearStartTime();
    }

    @Override
    public boolean isUserInfoConfirmed() {
        return eMailAccount.isUserInfoConfirmed();
    }

    @Override
    public void initConfig() {
        eMailAccount.initConfig();
    }

    @Override
    public String toString() {
        return eMailAccount.toString();
    }

    @Override
    public String toDisplayString() {
        return eMailAccount.toDisplayString();
    }

    @Override
    public boolean isPublicMail() {
        return eMailAccount.isPublicMail();
    }

    @Override
    public boolean isNotZMail() {
        return eMailAccount.isNotZMail();
    }

    @Override
    public <T extends AppJsonEntity> String toJson(T json, String accountName) {
        return eMailAccount.toJson(json, accountName);
    }

    @Override
    public String getToken() {
        return eMailAccount.getToken();
    }

    @Override
    public String toJsonText() {
        return eMailAccount.toJsonText();
    }
}
