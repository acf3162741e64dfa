/*
 * Wraps an action name and a PubAccQRInfo for a public account QR payload and produces its JSON
 * through Gson, nesting the info under actionInfo.
 */
package com.talletia.softda.moa.qrcode.bean;

import com.google.gson.Gson;

public class PubAccQR
{

	private String actionName;
	private PubAccQRInfo actionInfo;
	
	public String getActionName()
	{
		return actionName;
	}
	public void setActionName(String actionName)
	{
		this.actionName = actionName;
	}
	public PubAccQRInfo getActionInfo()
	{
		return actionInfo;
	}
	public void setActionInfo(PubAccQRInfo actionInfo)
	{
		this.actionInfo = actionInfo;
	}

	/**
	 * Serializes the argument instead of this instance; a bean whose fields are all null yields
	 * {}.
	 */
	public String getJsonStr(PubAccQR pagQr)
	{
		Gson gson = new Gson();
		return gson.toJson(pagQr);
	}
	
	@Override
	public String toString() 
	{
		return "PubAccQR [actionName=" + actionName + ", actionInfo="
				+ actionInfo + "]";
	}

}
