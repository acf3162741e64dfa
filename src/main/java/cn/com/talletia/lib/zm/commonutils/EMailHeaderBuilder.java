/*
 * Builds the three custom HTTP headers that identify the current user's area, employee number and
 * test flag. Without an account or its user info the list comes back empty.
 */
package cn.com.talletia.lib.zm.commonutils;

import cn.com.talletia.android.http.model.BaseHeader;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import java.util.ArrayList;
import java.util.List;

public class EMailHeaderBuilder{

	public static List<BaseHeader> buildHeaders(EMailAccountInfo account){
		List<BaseHeader> headers = new ArrayList<BaseHeader>();
		if(account != null && account.getUserInfo() != null){
			//设置 X-ZMAIL-RESID   用户区域
			String X_ZMAIL_RESID = account.getUserInfo().getUArea();
			//设置 X-Emp-No   用户编号
			String X_Emp_No = account.getUserInfo().getUserNO();
			//设置 X-ZMAIL-ISTEST 是否为测试环境
			String X_ZMAIL_ISTEST = "Y".equals(account.getUserInfo().getIsAlpha()) ? "1" : "0";
			// String.valueOf turns a null area or user number into the text "null" instead of
			// dropping the header. The headers are added in the order RESID, ISTEST, Emp-No.
			headers.add(new BaseHeader("X-ZMAIL-RESID",String.valueOf(X_ZMAIL_RESID)));
			headers.add(new BaseHeader("X-ZMAIL-ISTEST",X_ZMAIL_ISTEST));
			headers.add(new BaseHeader("X-Emp-No",String.valueOf(X_Emp_No)));
		}
		return headers;
	}

	public static List<BaseHeader> emptyHeaders(){
		return new ArrayList<BaseHeader>();
	}
}
