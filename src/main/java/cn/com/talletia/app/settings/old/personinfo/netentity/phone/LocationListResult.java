/*
 * Serializable result holding two lists of LocationInfo, set and read only through plain getters
 * and setters that do no checks or copying.
 */
package cn.com.talletia.app.settings.old.personinfo.netentity.phone;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @Descripttion 工位城市返回结果
 */
public class LocationListResult implements Serializable{
	/**
	 * Both lists stay null until set, so readers must handle null.
	 */
	private List<LocationInfo> areaNum;
	private List<LocationInfo> internalNum;
	public List<LocationInfo> getAreaNum() {
		return areaNum;
	}
	public void setAreaNum(List<LocationInfo> areaNum) {
		this.areaNum = areaNum;
	}
	public List<LocationInfo> getInternalNum() {
		return internalNum;
	}
	public void setInternalNum(List<LocationInfo> internalNum) {
		this.internalNum = internalNum;
	}
	

}
