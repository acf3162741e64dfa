/*
 * Converts a received UserBaseInfo into the stored T_ZM_UserInfo, field by field. A null input
 * gives a default-constructed object instead of null.
 */
package cn.com.talletia.lib.zm.commonutils;

import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_UserInfo;
import cn.com.talletia.lib.zm.module.account.entity.net.UserBaseInfo;

/**
 * 用户
 */
public class UserInfoConverter extends StringChecks {

	/**
	 * 用户转换
	 * @param userInfo  用户
	 */
	public static T_ZM_UserInfo toUserInfo(UserBaseInfo userInfo) {
		T_ZM_UserInfo dataUserInfo = new T_ZM_UserInfo();
		if (null == userInfo){
			//为空时返回初始化的对象
		} else {
			// Every field passes through toStringSafe from StringChecks.
			dataUserInfo.setUID(toStringSafe((Object) userInfo.getUserId()));
			dataUserInfo.setUserNO(toStringSafe((Object) userInfo.getUserNo()));
			dataUserInfo.setUserName(toStringSafe((Object) userInfo.getUserName()));
			dataUserInfo.setUEN(toStringSafe((Object) userInfo.getUEN()));
			// userDesc is stored as UserNameDisplay, which AccountUtil.toUserBaseInfo reads back
			// as userName.
			dataUserInfo.setUserNameDisplay(toStringSafe((Object) userInfo.getUserDesc()));
			dataUserInfo.setMobile(toStringSafe((Object) userInfo.getMobile()));
			dataUserInfo.setTEL(toStringSafe((Object) userInfo.getTelephone()));
			dataUserInfo.setUArea(toStringSafe((Object) userInfo.getUA()));
			dataUserInfo.setEMail((toStringSafe((Object) userInfo.getEmail())));
			dataUserInfo.setVIP((toStringSafe((Object) userInfo.getVIP())));
			// The IPU value becomes IsAlpha, which EMailHeaderBuilder checks for "Y" to set the
			// test header.
			dataUserInfo.setIsAlpha((toStringSafe((Object) userInfo.getIPU())));
		}
		return dataUserInfo;
	}
}
