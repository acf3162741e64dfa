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
		// A null input returns a new, empty entity, never null.
		T_ZM_UserInfo dataUserInfo = new T_ZM_UserInfo();
		if (null == userInfo){
			//为空时返回初始化的对象
		} else {
			// Every field passes through toStr from StringChecks.
			dataUserInfo.setUserID(toStr((Object) userInfo.getUserId()));
			dataUserInfo.setUserNO(toStr((Object) userInfo.getUserNo()));
			dataUserInfo.setUserName(toStr((Object) userInfo.getUserName()));
			dataUserInfo.setUEN(toStr((Object) userInfo.getUEN()));
			dataUserInfo.setUserDesc(toStr((Object) userInfo.getUserDesc()));
			dataUserInfo.setMobile(toStr((Object) userInfo.getMobile()));
			// The source getTelephone maps to the target TEL field.
			dataUserInfo.setTEL(toStr((Object) userInfo.getTelephone()));
			dataUserInfo.setUA(toStr((Object) userInfo.getUA()));
			dataUserInfo.setEMail((toStr((Object) userInfo.getEmail())));
			dataUserInfo.setVIP((toStr((Object) userInfo.getVIP())));
			dataUserInfo.setIPU((toStr((Object) userInfo.getIPU())));
		}
		return dataUserInfo;
	}
}
