/*
 * Gson model for one version-query record. @SerializedName maps lowercase JSON keys onto
 * camel-case fields, and fields without it use their own names as keys. Three parallel sets of
 * version, systemType and deviceType fields exist: one unprefixed, one with a p prefix and one
 * with a w prefix.
 */
package com.talletia.softda.moa.bean;

import com.google.gson.annotations.SerializedName;

public class QueryVersionInfo {
	/**
	 * The JSON key "userid" fills userId.
	 */
	@SerializedName("userid")
	private String userId;
	/**
	 * Has no annotation, so Gson uses the key "version" as written.
	 */
	private String version;
	private String systemType;
	private String deviceType;
	@SerializedName("pversion")
	private String pVersion;
	/**
	 * The blank line does not break the annotation, which still applies to pSystemType below.
	 */
	@SerializedName("psystemType")

	private String pSystemType;
	@SerializedName("pdeviceType")
	private String pDeviceType;
	@SerializedName("wversion")
	private String wVersion;
	@SerializedName("wsystemType")
	private String wSystemType;
	@SerializedName("wdeviceType")
	private String wDeviceType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * Accessors keep the lowercase letter after get; Gson reads fields directly, so these names do
	 * not affect the JSON keys.
	 */
	public String getpVersion() {
		return pVersion;
	}

	public void setpVersion(String pVersion) {
		this.pVersion = pVersion;
	}

	public String getpSystemType() {
		return pSystemType;
	}

	public void setpSystemType(String pSystemType) {
		this.pSystemType = pSystemType;
	}

	public String getpDeviceType() {
		return pDeviceType;
	}

	public void setpDeviceType(String pDeviceType) {
		this.pDeviceType = pDeviceType;
	}

	public String getwVersion() {
		return wVersion;
	}

	public void setwVersion(String wVersion) {
		this.wVersion = wVersion;
	}

	public String getwSystemType() {
		return wSystemType;
	}

	public void setwSystemType(String wSystemType) {
		this.wSystemType = wSystemType;
	}

	public String getwDeviceType() {
		return wDeviceType;
	}

	public void setwDeviceType(String wDeviceType) {
		this.wDeviceType = wDeviceType;
	}
}
