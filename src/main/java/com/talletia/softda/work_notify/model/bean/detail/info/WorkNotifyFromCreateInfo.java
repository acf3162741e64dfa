/*
 * Write-only holder for a creator's numeric type and two names; only toString reads them back,
 * printing the names single-quoted and the type bare.
 */
package com.talletia.softda.work_notify.model.bean.detail.info;

public class WorkNotifyFromCreateInfo {

	private int type;
	private String name;

	private String nameEn;

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	@Override
	public String toString() {
		return "WorkNotifyFromCreateInfo{" +
				"type=" + type +
				", name='" + name + '\'' +
				", nameEn='" + nameEn + '\'' +
				'}';
	}
}
