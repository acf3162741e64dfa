/*
 * Serializable member entry with public fields that default to "" or 0. GroupInfo.getMemberSize
 * counts lists of these returned by DataCache.getGroupMembers.
 */
package com.talletia.softda.moa.bean;

import java.io.Serializable;

public class GroupMemberInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String userUri = "";
	public String userName = "";
	public String fullSpellName = "";
	public String logoPath = "";
	/**
	 * Defaults to 0; no other values are defined in this class.
	 */
	public int   memberType = 0;

	@Override
	public String toString() {
		return "GroupMemberInfo{" +
				"userUri='" + userUri + '\'' +
				", userName='" + userName + '\'' +
				", fullSpellName='" + fullSpellName + '\'' +
				", logoPath=" + logoPath +
				",memberType="+memberType+
				'}';
	}
}
