/*
 * User record holding seven string fields, with getters and setters that give readable names to
 * fields stored under short upper-case names.
 */
package com.talletia.itp.ssb.framework.base.entity.basedata;

import com.google.gson.annotations.Expose;
import com.talletia.itp.ssb.framework.base.entity.BaseJsonEntity;

public class UserBaseInfo extends BaseJsonEntity {
  /**
   * Excluded from Gson serialization in both directions, so only the instance fields below take
   * part.
   */
  @Expose(deserialize = false, serialize = false)
  private static final long serialVersionUID = -8896387170449683008L;
  private String UID;
  private String UNO;
  private String UN;
  private String MB;

  private String TEL;
  private String EM;
  /**
   * Unlike the other fields, this one is public, so callers can read or write it directly without
   * going through getUserDesc or setUserDesc.
   */
  public String UND;

  public String getUserId() {
    return UID;
  }

  public void setUserId(String userId) {
    this.UID = userId;
  }

  public String getUserNo() {
    return UNO;
  }

  public void setUserNo(String userNo) {
    this.UNO = userNo;
  }

  public String getUserName() {
    return UN;
  }

  public void setUserName(String userName) {
    this.UN = userName;
  }

  public String getMobile() {
    return MB;
  }

  public void setMobile(String mobile) {
    this.MB = mobile;
  }

  public String getTelephone() {
    return TEL;
  }

  public void setTelephone(String telephone) {
    this.TEL = telephone;
  }

  public String getEmail() {
    return EM;
  }

  public void setEmail(String email) {
    this.EM = email;
  }

  public String getUserDesc() {
    return UND;
  }

  public void setUserDesc(String userDesc) {
    this.UND = userDesc;
  }

}
