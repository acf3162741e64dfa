/*
 * Converts between the stored mail-account row and the in-memory EMailAccountInfo. Reading a row
 * also loads the matching user info through UserInfoDao, because EMailAccountInfo is only built
 * when both are present. Missing IDs, missing user info and SQL errors all give null, and the list
 * version drops those entries. The reverse direction fills a blank row even from a null account.
 */
package cn.com.talletia.lib.zm.commonutils;

import android.text.TextUtils;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.account.dao.UserInfoDao;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_EMailAccount;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_UserInfo;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Extends StringChecks so the static toStringSafe helper can be called unqualified.
 */
public class EMailAccountConverter extends StringChecks {

    /**
     * emailAccount 转EMailAccountInfo
     * @param tZMEMailAccount T_ZM_EMailAccount转EMailAccountInfo
     */
    public static EMailAccountInfo toEMailAccountInfo(T_ZM_EMailAccount tZMEMailAccount) {
        // Stays null on every failure path: a null row, an empty ID, no user info, or a
        // SQLException from the DAO.
        EMailAccountInfo info = null;
        try {
            if (null != tZMEMailAccount && !TextUtils.isEmpty(tZMEMailAccount.getID()) ) {
                //获取用户信息
                T_ZM_UserInfo tUserInfo = UserInfoDao.getInstance().getByAccountId(tZMEMailAccount.getID());
                //build前必须确保账号下userinfo已经存在，不规避可能导致nullpoint
                if(null != tUserInfo ) {
                    info = new EMailAccountInfo(tZMEMailAccount,tUserInfo);
                }else{
                    // The warning includes the total user-info row count, which shows whether the
                    // table is empty or only this account's row is missing.
                    Logger2.logWarn("ACCOUNT","账号转换T_ZM_EMailAccountConversionEMailAccountInfo 有异常，t_ZM_UserInfo = null ,userCount: "+UserInfoDao.getInstance().countOf(),tZMEMailAccount);
                }
            }else{
                Logger2.error("ACCOUNT","账号转换T_ZM_EMailAccountConversionEMailAccountInfo 有异常，t_ZM_Ust_ZM_EMailAccountInfoerInfo = null ");
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static List<EMailAccountInfo> toEMailAccountInfoList(List<T_ZM_EMailAccount> list){
        // A null input gives an empty list. Otherwise accounts that failed to convert are skipped,
        // so the result can be shorter than the input while keeping its order.
        List<EMailAccountInfo> result = new LinkedList<EMailAccountInfo>();
        if(list != null){
            EMailAccountInfo info;
            for(T_ZM_EMailAccount item:list ){
                Logger2.logDebug("EMailAccountOperationUtil","tZMEMailAccountListConversionEMailAccountInfoList: ");
                info = toEMailAccountInfo(item);
                Logger2.logDebug("EMailAccountOperationUtil",item.getDBName()+" = "+info);
                if(info != null) {
                    result.add(info);
                }
            }
        }
        return result;
    }


    /**
     * EMailAccountInfo转T_ZM_EMailAccount
     * emailaccount 转邮箱账号信息
     */
    public static T_ZM_EMailAccount toT_ZM_EMailAccount(EMailAccountInfo emailaccount) {
        // The row is created before the null check, so a null account returns a default row rather
        // than null.
        T_ZM_EMailAccount tZMEMailAccount = new T_ZM_EMailAccount();
        if (null == emailaccount){//包容某些场景没有账号的情况
            //emailaccount为空时返回初始化的账号对象
        } else {
            tZMEMailAccount.setEMail(toStringSafe((Object) emailaccount.getEMail()));
            tZMEMailAccount.setGroupID(toStringSafe((Object) emailaccount.getGroupID()));
            tZMEMailAccount.setMailName(toStringSafe((Object) emailaccount.getMailName()));
            tZMEMailAccount.setUEN(toStringSafe((Object) emailaccount.getUEN()));
            tZMEMailAccount.setName(toStringSafe((Object) emailaccount.getName()));
            tZMEMailAccount.setDBName(toStringSafe((Object) emailaccount.getDBName()));
            tZMEMailAccount.setPas(toStringSafe((Object) emailaccount.getPas()));
            tZMEMailAccount.setID(toStringSafe((Object) emailaccount.getId()));
            tZMEMailAccount.setMailServerID(toStringSafe((Object) emailaccount.getMailServerID()));
            tZMEMailAccount.setToken(toStringSafe((Object) emailaccount.getToken()));
            // The boolean default flag is stored as the text "1" for true and "0" for false.
            if (emailaccount.isDefault()) {
                tZMEMailAccount.setIsDefault("1");
            } else {
                tZMEMailAccount.setIsDefault("0");
            }
            tZMEMailAccount.setIsUseMail(toStringSafe((Object) emailaccount.getIsUseMail()));
            tZMEMailAccount.setIsENTAddressBook(toStringSafe((Object) emailaccount.getIsENTAddressBook()));
            tZMEMailAccount.setEABEMailAccountID(toStringSafe((Object) emailaccount.getEABEMailAccountID()));
            tZMEMailAccount.setIsPubMail(toStringSafe((Object) emailaccount.getIsPubMail()));
        }
        return tZMEMailAccount;
    }

}
