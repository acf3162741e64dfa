/*
 * Serializable record for one extra profile entry, with plain accessors and three checks that
 * classify the entry by its code and dataType. Each check lowercases and trims the strings before
 * comparing, so case and surrounding spaces are ignored. Each check returns false when a string it
 * needs is null or empty.
 */
package cn.com.talletia.app.settings.old.personinfo.netentity.phone;

import android.text.TextUtils;

import cn.com.talletia.app.settings.old.personinfo.bean.PhoneNumberBean;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 个人信息扩展
 */
public class PersonExtentInfo implements Serializable {

    private String name;
    private String code;
    private String value;
    private String dataType;
    private String isShow;
    private List<PhoneNumberBean> detail;

    /** 数据类型常量 开始*/
    private final String dataTypePhone = "phone";//手机
    /**
     * These values are compared against the lowercased, trimmed code, so each must stay lowercase
     * with no spaces or it can never match.
     */
    private final String codeTypePhone = "mobile";//手机
    private final String codeTypeInline = "inline";//内线
    private final String codeTypeOutline = "outline";//外线
    private final String codeTypeSignature = "signature";//电子签名
    /** 数据类型常量 结束*/


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public List<PhoneNumberBean> getDetail() {
        return detail;
    }

    public void setDetail(List<PhoneNumberBean> detail) {
        this.detail = detail;
    }

    /**
     * 是否可以发送手机
     */
    public boolean isPhone() {
        // True only when dataType is phone and code is mobile, so dataType " PHONE " with code
        // "Mobile" passes. The emptiness checks run first, so toLowerCase is never called on null.
        return !TextUtils.isEmpty(dataType) && !TextUtils.isEmpty(code) && dataTypePhone.equals(dataType.toLowerCase().trim()) && codeTypePhone.equals(code.toLowerCase().trim());
    }

    /**
     * 是否可以打电话
     */
    public boolean isCall() {
        // Uses the same dataType rule as isPhone, but code must be inline or outline, so isPhone
        // and isCall are never both true for one entry.
        return !TextUtils.isEmpty(dataType) && !TextUtils.isEmpty(code) && dataTypePhone.equals(dataType.toLowerCase().trim()) && (codeTypeInline.equals(code.toLowerCase().trim()) || codeTypeOutline.equals(code.toLowerCase().trim()));
    }


    /**
     * Only code is checked, so an entry whose code is signature matches whatever its dataType is.
     */
    public boolean isSignature() {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return codeTypeSignature.equals(code.toLowerCase().trim());
    }
}
