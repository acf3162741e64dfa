/*
 * Carries a request outcome as a RequestCodes code plus a message. The static factories choose the
 * code for each outcome: success uses an empty message, while noResponse and tokenInvalid supply
 * fixed ones.
 */
package cn.com.talletia.lib.zm.module.account.entity;

import cn.com.talletia.lib.zm.commonutils.constants.RequestCodes;

/**
 * 用于请求结果的数据装载
 */
public class NetResult{

	// 网络请求结果编码 RequestCodes
	private int code;
	// 网络请求时提示的信息
	private String message;

	public NetResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public static NetResult success(){
		return new NetResult(RequestCodes.Codes.requestCodeA, "");
	}

	public static NetResult noResponse(){
		return new NetResult(RequestCodes.Codes.requestCodeB, "网络检测无返回");
	}

	/**
	 * serverError and clientError differ only in code; the caller supplies the message text, which
	 * may be null.
	 */
	public static NetResult serverError(String msg){
		return new NetResult(RequestCodes.Codes.requestCodeC, msg);
	}

	public static NetResult clientError(String msg){
		return new NetResult(RequestCodes.Codes.requestCodeD, msg);
	}

	public static NetResult tokenInvalid(){
		return new NetResult(RequestCodes.Codes.requestCodeE, "Moa TOKEN 校验失败");
	}

	public static NetResult unknownError(String msg) {
		return new NetResult(RequestCodes.Codes.requestCodeF, msg);
	}
}
