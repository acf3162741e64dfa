/*
 * Reads the signed-in user's details and converts them into contact and network shapes.
 * getCurrentAccount is the single entry point to CurrentUserManager, and getAccountName,
 * getContactInfo and the converters all start from it. The phone number is read from
 * TelephonyManager once and then cached in a static field.
 */
package cn.com.talletia.lib.zm.commonutils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.zm.module.account.CurrentUserManager;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_UserInfo;
import cn.com.talletia.lib.zm.module.account.entity.net.UserBaseInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

/**
 * 对外提供获取用户信息的接口
 *
 */
public class AccountUtil {

    /**
     * @return 返回当前年登录用的手机号
     */
    @SuppressLint("MissingPermission")
    public static String getPhoneNumber() {
        TelephonyManager tm;
        // The cache is checked before the permission, so once a number is stored later calls
        // return it even if the permission is revoked. A null from getLine1Number leaves the cache
        // empty, so the next call asks the system again.
        if (phoneNumber == null) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(AppContext.getApplication(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                    // A missing READ_SMS grant on API 23 or newer returns "" without storing
                    // anything, so the lookup is tried again on the next call.
                    return "";
                }
            }
            tm = (TelephonyManager) AppContext.getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = tm.getLine1Number();
        }
        return phoneNumber;
    }

    /**
     * Public and static, so any caller can overwrite or clear the cached number. Setting it to
     * null forces a fresh read from TelephonyManager.
     */
    public static String phoneNumber;

    /**
     * @return 获取主要登录账号
     */
    public static String getAccountName() {
        String userNO;
        if (getCurrentAccount() == null) {
            // With no current account, or an account with no user info, the text "NoAccount" is
            // returned instead of null. Callers therefore always get a non-null string unless
            // getUserNO itself returns null.
            userNO = "NoAccount";
        } else {
            T_ZM_UserInfo userInfo = getCurrentAccount().getUserInfo();
            if (userInfo == null) {
                userNO = "NoAccount";
            } else {
                userNO = userInfo.getUserNO();
            }
        }
        return userNO;
    }

    /**
     * @return 当前用户信息
     * 
     */
    public static T_ZM_ContactInfo getContactInfo() {
        return toContactInfo(getCurrentAccount());
    }


    /**
     * A null account, or an account without user info, gives an empty contact.
     */
    public static T_ZM_ContactInfo toContactInfo(EMailAccountInfo emailAccount){
        T_ZM_ContactInfo dataContactInfo = new T_ZM_ContactInfo();
        if(emailAccount != null && emailAccount.getUserInfo() != null){
            T_ZM_UserInfo userInfo = emailAccount.getUserInfo();

            dataContactInfo.setUserId(userInfo.getUserNO());
            dataContactInfo.setName(userInfo.getUserName());
            dataContactInfo.setEmail(userInfo.getEMail());
            dataContactInfo.setRegName(userInfo.getUEN());
        }
        return dataContactInfo;
    }
    
    /**
     * Unlike toContactInfo, a null input returns null here, not an empty object. userName is taken
     * from UserNameDisplay and userDesc from DisplayName.
     */
    public static UserBaseInfo toUserBaseInfo(T_ZM_UserInfo userInfo){
        if(userInfo == null){
            return null;
        }
        UserBaseInfo dataUserInfo = new UserBaseInfo();
        dataUserInfo.setEmail(userInfo.getEMail());
        dataUserInfo.setMobile(userInfo.getMobile());
        dataUserInfo.setTelephone(userInfo.getTEL());
        dataUserInfo.setUserId(userInfo.getUID());
        dataUserInfo.setUserName(userInfo.getUserNameDisplay());
        dataUserInfo.setUserNo(userInfo.getUserNO());
        dataUserInfo.setUserDesc(userInfo.getDisplayName());
        return dataUserInfo;
    }

    /**
     * @return 返回当前账号信息
     **/
    public static EMailAccountInfo getCurrentAccount() {
        return CurrentUserManager.getInstance().getCurrentAccount();
    }

}
