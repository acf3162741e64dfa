/*
 * Represents one phone entry of a personal card, combining server fields (type, area codes,
 * number, extension, remark, bilingual region names and mdm codes) with local UI state such as the
 * footer flag, title, phone type and local id. The infoType string decides the behaviour: "2" is
 * mobile, "3" inline and "4" outline. The predicates built on it steer getNumberInfo,
 * getLocationInfo, getRemarkLineInfo and hasCity. Display text is picked on each call from
 * LanguageUtils.INSTANCE.isSimplifiedChinese(), and the PhoneCardItem update and set methods
 * forward to the plain setters.
 */
package cn.com.talletia.app.settings.old.personinfo.bean;

import android.text.TextUtils;

import cn.com.talletia.app.settings.old.personinfo.adapter.PhoneCardItem;
import cn.com.talletia.app.settings.old.personinfo.keyboard.PhoneInfoUtils;
import cn.com.talletia.framework.data.utils.LanguageUtils;

import java.io.Serializable;

/**
 * 电话名片的数据格式描述
 */
public class PhoneCardBean implements PhoneCardItem , Serializable {
    /**
     * Marks a placeholder row at the end of a list rather than a real number. Both isFooter() and
     * isFootType() report it, and it defaults to false.
     */
    private  boolean isFooter = false;
    /**
     * 本地电话的类型
     */
    private  int   localPhoneType = 0 ;
    /**
     * Written through setTitle, and starts as "" rather than null.
     */
    private  String localTitle = "";

    /**
     * Defaults to true, so hasCity depends only on the type and provinceMdmCode until
     * setLocalHasCity(false) is called.
     */
    private  boolean localHasCity =  true;


    /**
     * getUUID hashes this value, so it must be set before getUUID is called, because it is
     * dereferenced without a null check.
     */
    private String localID;

    /**
     * 该电话对应的用户信息
     */
    private String userId;

    /**
     * info_type	电话类型
     * 	2	移动电话
     * 	3	内线拨号
     * 	4	外线拨号
     */
    private String infoType;

    /**
     *  国家区号
     */
    private String countryCode;

    /**
     * 省份区号
     */
    private String provinceCode;

    /**
     * 城市区号
     */
    private String cityCode;

    /**
     * 主号
     */
    private String mainNumber;

    /**
     * 分机号
     */
    private String extNumber;
    /**
     * 备注
     */
    private String remark;


    /**
     * 拨号前缀
     */
    private String dialPrefix;

    /**
     * 中文国家名称
     */
    private String countryName;

    /**
     * 英文国家名称
     */
    private String countryNameEn;

    /**
     * 中文省份名称
     */
    private String provinceName;

    /**
     * 英文省份名称
     */
    private String provinceNameEn;

    /**
     * 中文城市名称
     */
    private String cityName;

    /**
     * 英文城市名称
     */
    private String cityNameEn;
    /**
     *  国家的mdm 编码
     */
    private  String countryMdmCode;
    /**
     *  省份的mdm 编码
     */
    private  String provinceMdmCode;
    /**
     *  城市的mdm 编码
     */
    private  String cityMdmCode;

    /**
     * 获取内线的分机号
     * @return 分机号，没有时返回空字符串
     */
    @Override
    public String getCallStationInfo(){
        String station = getExtNumber();
        return TextUtils.isEmpty(station) ? "" :  station;
    }



    @Override
    public String getRemarkInfoInfo(){
        // Turns a null remark into "". getRemark does not, and getRemarkLineInfo returns getRemark
        // as-is for numbers that are not inline.
        String remark = getRemark();
        return TextUtils.isEmpty(remark) ? "" : remark;
    }


    /**
     * 判断是否是中国的号码
     *
     * @return true - 是， false - 否
     */
    @Override
    public boolean isChina() {
        // Any one of three independent identifiers is enough. A card whose countryMdmCode is unset
        // still counts as China if only countryCode or countryCodeAlias matches its PhoneInfoUtils
        // constant.
        return PhoneInfoUtils.CHINA_COUNTRY_MDM_CODE.equals(countryMdmCode)
                || PhoneInfoUtils.CHINA_COUNTRY_CODE.equals(countryCode)
                || PhoneInfoUtils.CHINA_COUNTRY_CODE_ALIAS.equals(countryCodeAlias);
    }


    /**
     * 判断是否是移动电话
     * @return true - 是， false - 不是
     */
    public boolean isPhone(){
        // Exact string comparison on infoType, so null, "" or a variant such as "02" all give
        // false.
        return !TextUtils.isEmpty(infoType) && "2".equals(infoType);
    }

    /**
     * 是否是内线号码
     *
     * @return true - 是；false - 不是
     */
    public boolean isCallInline() {
        return !TextUtils.isEmpty(infoType) && "3".equals(infoType);
    }

    /**
     * 是否是外线号码
     *
     * @return true - 是；false - 不是
     */
    public boolean isCallOutline() {
        return !TextUtils.isEmpty(infoType) && "4".equals(infoType);
    }

    /**
     * 设置为内线或外线号码
     *
     * @param inLine true: 内线; false:外线
     */
    public void setInline(boolean inLine) {
        // Only toggles between the inline and outline codes. It overwrites whatever type was
        // there, including mobile "2", and offers no way back to mobile.
        setInfoType(inLine ? "3" : "4");
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getMainNumber() {
        return mainNumber;
    }

    public void setMainNumber(String mainNumber) {
        this.mainNumber = mainNumber;
    }

    public String getExtNumber() {
        return extNumber;
    }

    public void setExtNumber(String extNumber) {
        this.extNumber = extNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDialPrefix() {
        return dialPrefix;
    }

    public void setDialPrefix(String dialPrefix) {
        this.dialPrefix = dialPrefix;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryNameEn() {
        return countryNameEn;
    }

    public void setCountryNameEn(String countryNameEn) {
        this.countryNameEn = countryNameEn;
    }

    public String getProvinceName() {
        // This getter and the three name getters below turn null into "", so the concatenations in
        // getLocationInfo never produce the text "null".
        return TextUtils.isEmpty(provinceName) ? "" : provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceNameEn() {
        return TextUtils.isEmpty(provinceNameEn) ? "" : provinceNameEn;
    }

    public void setProvinceNameEn(String provinceNameEn) {
        this.provinceNameEn = provinceNameEn;
    }

    public String getCityName() {
        return TextUtils.isEmpty(cityName) ? "" : cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityNameEn() {
        return TextUtils.isEmpty(cityNameEn) ? "" : cityNameEn;
    }

    public void setCityNameEn(String cityNameEn) {
        this.cityNameEn = cityNameEn;
    }

    public String getCountryMdmCode() {
        return countryMdmCode;
    }

    public void setCountryMdmCode(String countryMdmCode) {
        this.countryMdmCode = countryMdmCode;
    }

    public String getProvinceMdmCode() {
        return provinceMdmCode;
    }

    public void setProvinceMdmCode(String provinceMdmCode) {
        this.provinceMdmCode = provinceMdmCode;
    }

    public String getCityMdmCode() {
        return cityMdmCode;
    }

    public void setCityMdmCode(String cityMdmCode) {
        this.cityMdmCode = cityMdmCode;
    }

    public boolean isFooter() {
        return this.isFooter;
    }
    public void setFooter(boolean footer) {
        isFooter = footer;
    }

    public String getLocalID() {
        return localID;
    }

    public void setLocalID(String localID) {
        this.localID = localID;
    }

    public int getLocalPhoneType() {
        return localPhoneType;
    }

    public void setLocalPhoneType(int localPhoneType) {
        this.localPhoneType = localPhoneType;
    }

    public String getCountryCodeAlias() {
        return countryCodeAlias;
    }

    public void setCountryCodeAlias(String countryCodeAlias) {
        this.countryCodeAlias = countryCodeAlias;
    }

    /**
     * Declared after the methods that read it. isChina and getCountryInfo use it, but toString
     * omits it, so it has no effect on contentCode.
     */
    private  String countryCodeAlias;//  国家或地区代码

    public String getLocalTitle() {
        return localTitle;
    }

    public void setLocalTitle(String localTitle) {
        this.localTitle = localTitle;
    }

    public boolean isLocalHasCity() {
        return localHasCity;
    }
    public void setLocalHasCity(boolean localHasCity) {
        this.localHasCity = localHasCity;
    }

    /**
     *  获取内线的省份信息
     * @return 省份名称，非内线时返回空字符串
     */
    public String getInlineName(){
        // A non-inline number always gives "". An inline one gives the province name in the
        // current language, or "" when that name is missing.
        if(isCallInline()){
            return  LanguageUtils.INSTANCE.isSimplifiedChinese() ? getProvinceName() : getProvinceNameEn();
        }else{
            return  "";
        }
    }

    /**
     *  获取拨号的具体信息
     * @return 拨号串
     */
    public String getNumberInfo(){
        StringBuffer buffer = new StringBuffer("");
        // A mobile number prints just the main number, and inline and outline numbers are built in
        // the branch below. Any other or null infoType yields "".
        if(isPhone()){
            buffer.append(getMainNumber());
        }else if(isCallInline() || isCallOutline()){
            // The area code falls back from city to province to country, taking the first
            // non-empty one.
            String code = this.getCityCode();
            if(TextUtils.isEmpty(code)){
                code =  getProvinceCode();
                if(TextUtils.isEmpty(code)){
                    code = getCountryCode();
                }
            }
             // Only outline numbers show the area code, in parentheses; inline numbers leave it
             // out even when one was found.
             if(isCallOutline() && !TextUtils.isEmpty(code)){
                buffer.append("(");
                buffer.append(code);
                buffer.append(")");
            }
            buffer.append(getMainNumber());
            // For example, an outline card with cityCode "21", main "12345678" and ext "100" gives
            // "(21)12345678-100". The same card as inline gives "12345678-100", and without an
            // extension the "-" is left out.
            if(!TextUtils.isEmpty(getExtNumber())){
                buffer.append("-");
                buffer.append(getExtNumber());
            }
        }
        return buffer.toString();
    }
    /**
     * 该电话是否是列表底部项
     * @return true/false
     */
    @Override
    public boolean isFootType() {
        return isFooter;
    }

    @Override
    public int getUUID() {
        // Identity comes from the string hash of localID. Two entries with equal localID share a
        // UUID, and an unset localID fails here.
        return localID.hashCode();
    }

    @Override
    public String getCountryInfo() {
        // Returns countryCodeAlias without normalizing it, so the result can be null.
        return  countryCodeAlias;
    }

    @Override
    public String getLocationInfo() {
        /**
         * 获取国际化的城市/取 省份+城市信息
         */
        String  locationInfo = "";
        // An inline number shows the province only. Every other type, mobile included, joins
        // province and city with no separator, so "Zhejiang" and "Hangzhou" give
        // "ZhejiangHangzhou".
        if(LanguageUtils.INSTANCE.isSimplifiedChinese()){
            locationInfo = isCallInline() ? getProvinceName() :  (getProvinceName() + getCityName());
        }else{
            locationInfo = isCallInline() ? getProvinceNameEn() : (getProvinceNameEn() + getCityNameEn());
        }
        return  TextUtils.isEmpty(locationInfo) ? "" : locationInfo;
    }

    @Override
    public String getPhoneInfo() {
        // Reads the field directly and maps null to "", so it matches getMainNumber except in the
        // null case.
        String number = this.mainNumber;
        return TextUtils.isEmpty(number) ? "" : number;
    }

    @Override
    public void setPhoneInfo(String phoneInfo) {
        setMainNumber(phoneInfo);
    }

    @Override
    public int phoneType() {
        return  localPhoneType;
    }

    @Override
    public boolean hasCity() {
       // All three conditions must hold: the number is not mobile, localHasCity is still true, and
       // provinceMdmCode is non-empty. The display names and area codes are not consulted.
       return  !isPhone() && isLocalHasCity() && !TextUtils.isEmpty(provinceMdmCode) ;
    }

    @Override
    public boolean isInLine() {
        return  isCallInline();
    }

    /**
     * 获取备注，内线号码附带地域信息
     * @return  地域信息 | 备注
     */
    public String getRemarkLineInfo(){
       // An inline card joins location and remark as "location | remark", for example "Zhejiang |
       // Front desk". With no location only the remark remains, or "" if that is empty too; with
       // no remark only the location remains. A non-inline card returns getRemark unchanged, which
       // may be null.
       if(isInLine()){
           String  locationInfo = getLocationInfo();
           String  remark = getRemark();
           if(!TextUtils.isEmpty(locationInfo) && !TextUtils.isEmpty(remark)){
               StringBuffer buffer = new StringBuffer("");
               buffer.append(locationInfo).append(" | ").append(remark);
               return buffer.toString();
           }else if(TextUtils.isEmpty(locationInfo)){
               return  !TextUtils.isEmpty(remark) ? remark : "";
           }
           return  locationInfo;
       }
       return  getRemark();
    }

    public boolean isOutLine() {
        return isCallOutline();
    }

    @Override
    public boolean isMobile() {
        return  isPhone();
    }

    @Override
    public void setTitle(String title) {
        // These PhoneCardItem writers delegate to the plain setters, so both entry points change
        // the same fields.
        setLocalTitle(title);
    }

    @Override
    public void updatePhone(String phone) {
        setMainNumber(phone);
    }

    @Override
    public void updatePhoneType(int phoneType) {
        setLocalPhoneType(phoneType);
    }

    @Override
    public void updatePhoneStation(String station) {
        setExtNumber(station);
    }

    @Override
    public void updateRemark(String remark) {
        setRemark(remark);
    }

    public int contentCode(){
        // A hash of toString, so it changes when any printed field changes but ignores localID,
        // localTitle, localHasCity and countryCodeAlias. As with any hash, different contents can
        // still collide.
        return  this.toString().hashCode();
    }

    @Override
    public String toString() {
        // The fields printed here are exactly the ones contentCode reflects, so adding or removing
        // one changes which edits that code detects.
        final StringBuilder sb = new StringBuilder("PhoneCardBean{");
        sb.append(" isFooter=").append(isFooter);
        sb.append(", localPhoneType=").append(localPhoneType);
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", infoType='").append(infoType).append('\'');
        sb.append(", countryCode='").append(countryCode).append('\'');
        sb.append(", provinceCode='").append(provinceCode).append('\'');
        sb.append(", cityCode='").append(cityCode).append('\'');
        sb.append(", mainNumber='").append(mainNumber).append('\'');
        sb.append(", extNumber='").append(extNumber).append('\'');
        sb.append(", remark='").append(remark).append('\'');
        sb.append(", dialPrefix='").append(dialPrefix).append('\'');
        sb.append(", countryName='").append(countryName).append('\'');
        sb.append(", countryNameEn='").append(countryNameEn).append('\'');
        sb.append(", provinceName='").append(provinceName).append('\'');
        sb.append(", provinceNameEn='").append(provinceNameEn).append('\'');
        sb.append(", cityName='").append(cityName).append('\'');
        sb.append(", cityNameEn='").append(cityNameEn).append('\'');
        sb.append(", countryMdmCode='").append(countryMdmCode).append('\'');
        sb.append(", provinceMdmCode='").append(provinceMdmCode).append('\'');
        sb.append(", cityMdmCode='").append(cityMdmCode).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
