/*
 * Wraps a single sign-on server reply. The parsed code object supplies the result code and
 * message, and a reply counts as successful only when the base class transport flag is set and the
 * code equals the success code.
 */
package cn.com.talletia.android.securityauth.http.base;

import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.android.securityauth.constants.SecurityConstants;
import cn.com.talletia.android.securityauth.model.http.Code;
import cn.com.talletia.android.securityauth.model.http.Other;

/**
 * 
* @ClassName: SSOHttpResponse 
* @Description: Http返回信息基础类
 */
public class SSOHttpResponse extends BaseHttpResponse {
	private static final long serialVersionUID = 4568514915115229388L;
	
	/**
	 * 自定义Code
	 */
	private Code code;
	
	/**
	 * 自定义 other字段
	 */
	private Other other;
	
	public Code getCode() {
		return code;
	}
	
	public void setCode(Code code) {
		this.code = code;
	}
	
	public Other getOther() {
		return other;
	}

	public void setOther(Other other) {
		this.other = other;
	}
	
	@Override
    public String getResultCode() {
        // A missing code object gives an empty string instead of null, so callers can compare the
        // result without a null check.
        return this.code == null ? "" : this.code.getCode();
    }
    
    @Override
    public String getResultDesc() {
        return this.code == null ? "" : this.code.getMsg();
    }
    
    @Override
    public boolean getSuccessful() {
        if (!mSuccessful) {
            return false;
        }
        // A failed transport returns false before the code is checked. Otherwise a code of "0000"
        // passes, and the empty code from a missing object fails.
        return SecurityConstants.CODE_HTTP_SUCCESS.equals(this.getResultCode());
    }
}
