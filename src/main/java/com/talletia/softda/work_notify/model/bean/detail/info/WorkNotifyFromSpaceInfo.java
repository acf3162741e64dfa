/*
 * Write-only holder for a space id and name; the values leave only through toString, which prints
 * both single-quoted.
 */
package com.talletia.softda.work_notify.model.bean.detail.info;

public class WorkNotifyFromSpaceInfo {

	private String spaceId;

	private String spaceName;

	public void setSpaceId(String spaceId) {
		this.spaceId = spaceId;
	}

	public void setSpaceName(String spaceName) {
		this.spaceName = spaceName;
	}

	@Override
	public String toString() {
		return "WorkNotifyFromSpaceInfo{" +
				"spaceId='" + spaceId + '\'' +
				", spaceName='" + spaceName + '\'' +
				'}';
	}
}
