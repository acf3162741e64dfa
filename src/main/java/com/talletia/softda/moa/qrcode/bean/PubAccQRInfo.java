/*
 * Holds the public account ID that PubAccQR nests under actionInfo; Gson writes it under the key
 * pubAccId.
 */
package com.talletia.softda.moa.qrcode.bean;

public class PubAccQRInfo
{
	private String pubAccId;
	
	public String getPubAccId()
	{
		return pubAccId;
	}

	public void setPubAccId(String pubAccId)
	{
		this.pubAccId = pubAccId;
	}

	@Override
	public String toString() 
	{
		return "PubAccQRInfo{" +
                "pubAccId='" + pubAccId + '\'' +
                '}';
	}

}
