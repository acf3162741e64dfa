/*
 * Holds up to four user logo paths, one field per position. Each path starts as "" rather than
 * null; the class has only getters and setters, with no logic of its own.
 */
package com.talletia.softda.moa.bean;

public class GroupLogoBean {
	
	private String firstUserLogoPath = "";
	
	private String secondUserLogoPath = "";
	
	private String thirdUserLogoPath = "";
	
	private String fourUserLogoPath = "";

	public String getFirstUserLogoPath() {
		return firstUserLogoPath;
	}

	public void setFirstUserLogoPath(String firstUserLogoPath) {
		this.firstUserLogoPath = firstUserLogoPath;
	}

	public String getSecondUserLogoPath() {
		return secondUserLogoPath;
	}

	public void setSecondUserLogoPath(String secondUserLogoPath) {
		this.secondUserLogoPath = secondUserLogoPath;
	}

	public String getThirdUserLogoPath() {
		return thirdUserLogoPath;
	}

	public void setThirdUserLogoPath(String thirdUserLogoPath) {
		this.thirdUserLogoPath = thirdUserLogoPath;
	}

	public String getFourUserLogoPath() {
		return fourUserLogoPath;
	}

	public void setFourUserLogoPath(String fourUserLogoPath) {
		this.fourUserLogoPath = fourUserLogoPath;
	}

}
