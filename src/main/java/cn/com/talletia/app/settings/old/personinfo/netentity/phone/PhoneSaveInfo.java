/*
 * Serializable entry for one contact number to save. It carries a type, a remark, country,
 * province and city codes in two forms, and a number split into main and extension parts. It has
 * only plain accessors, and PhoneSaveRequest carries a list of these entries.
 */
package cn.com.talletia.app.settings.old.personinfo.netentity.phone;

import java.io.Serializable;

/**
 * Description: 保存手机卡实体
 */
public class PhoneSaveInfo implements Serializable {
    /**
     * A primitive int, so it reads 0 until set, while every String field reads null.
     */
    private int infoType;
    private String remark;
    /**
     * Country, province and city each have a plain code here and a separate Mdm code below.
     * Nothing links the two forms, so setting one leaves the other unchanged.
     */
    private String countryCode;
    private String provinceCode;
    private String cityCode;
    private String provinceMdmCode;
    private String cityMdmCode;
    private String countryMdmCode;
    /**
     * The number is split into a main part and an extension part, both kept as strings so any
     * leading zeros are kept.
     */
    private String mainNumber;
    private String extNumber;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityMdmCode() {
        return cityMdmCode;
    }

    public void setCityMdmCode(String cityMdmCode) {
        this.cityMdmCode = cityMdmCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryMdmCode() {
        return countryMdmCode;
    }

    public void setCountryMdmCode(String countryMdmCode) {
        this.countryMdmCode = countryMdmCode;
    }

    public String getExtNumber() {
        return extNumber;
    }

    public void setExtNumber(String extNumber) {
        this.extNumber = extNumber;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getMainNumber() {
        return mainNumber;
    }

    public void setMainNumber(String mainNumber) {
        this.mainNumber = mainNumber;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceMdmCode() {
        return provinceMdmCode;
    }

    public void setProvinceMdmCode(String provinceMdmCode) {
        this.provinceMdmCode = provinceMdmCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
