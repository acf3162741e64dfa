/*
 * Holds one phone record as the server sends it. The number comes as a main part with an
 * extension, a remark and a dial prefix, and each of the country, province and city levels carries
 * a code, an MdmCode, a name and a nameEn. Only infoType and mainNumber have setters, so code can
 * retype or renumber a record while everything else stays as loaded.
 */
package cn.com.talletia.app.settings.old.personinfo.bean;

import java.io.Serializable;

/**
 * A phone number of a person as the server gives it: the number, its type (2 mobile, 3 inline, 4 outline)
 * and the region (country, province, city) it belongs to.
 */
public class PhoneNumberBean implements Serializable {
    /**
     * There is no setter or constructor, so this and the other read-only fields are filled only by
     * reflection or deserialization.
     */
    private String userId;
    /**
     * Kept as a String, so compare it with strings such as "2", not with numbers.
     */
    private String infoType;
    private String mainNumber;
    /**
     * Without a setter, changing mainNumber leaves the extension as it was loaded.
     */
    private String extNumber;
    private String remark;
    private String dialPrefix;
    private String countryCode;
    private String countryCodeAlias;
    private String countryMdmCode;
    private String countryName;
    private String countryNameEn;
    private String provinceCode;
    private String provinceMdmCode;
    private String provinceName;
    private String provinceNameEn;
    private String cityCode;
    private String cityMdmCode;
    private String cityName;
    private String cityNameEn;

    public String getUserId() { return userId; }
    public String getInfoType() { return infoType; }
    public void setInfoType(String infoType) { this.infoType = infoType; }
    public String getMainNumber() { return mainNumber; }
    public void setMainNumber(String mainNumber) { this.mainNumber = mainNumber; }
    public String getExtNumber() { return extNumber; }
    public String getRemark() { return remark; }
    public String getDialPrefix() { return dialPrefix; }
    public String getCountryCode() { return countryCode; }
    public String getCountryCodeAlias() { return countryCodeAlias; }
    public String getCountryMdmCode() { return countryMdmCode; }
    public String getCountryName() { return countryName; }
    public String getCountryNameEn() { return countryNameEn; }
    public String getProvinceCode() { return provinceCode; }
    public String getProvinceMdmCode() { return provinceMdmCode; }
    public String getProvinceName() { return provinceName; }
    public String getProvinceNameEn() { return provinceNameEn; }
    public String getCityCode() { return cityCode; }
    public String getCityMdmCode() { return cityMdmCode; }
    public String getCityName() { return cityName; }
    public String getCityNameEn() { return cityNameEn; }
}
