/*
 * Serializable contact result that bundles a PersonMainInfo, a list of PersonExtentInfo entries
 * and an OfficeLocationInfo. Each value is stored and returned by reference through plain
 * accessors.
 */
package cn.com.talletia.app.settings.old.personinfo.netentity.phone;

import cn.com.talletia.router.officelocation.OfficeLocationInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @Descripttion 联系人信息
 * 
 */
public class PersonInfoResult implements Serializable {

	private PersonMainInfo mainInfo;

	/**
	 * Null until set; each entry is then classified by its own isPhone, isCall and isSignature
	 * checks.
	 */
	private List<PersonExtentInfo> extendInfo;

	private OfficeLocationInfo officeLocationInfo;

	public void setOfficeLocationInfo(OfficeLocationInfo officeLocationInfo) {
		this.officeLocationInfo = officeLocationInfo;
	}

	public OfficeLocationInfo getOfficeLocationInfo() {
		return officeLocationInfo;
	}

	public PersonMainInfo getMainInfo() {
		return mainInfo;
	}

	public void setMainInfo(PersonMainInfo mainInfo) {
		this.mainInfo = mainInfo;
	}

	public List<PersonExtentInfo> getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(List<PersonExtentInfo> extendInfo) {
		this.extendInfo = extendInfo;
	}
}
