/*
 * Serializable holder for a person's editable profile data: two lists of PhoneCardBean entries, a
 * head-image URL, a signature text, and two CityBean region lists, one for ordinary numbers and
 * one for inline numbers. Every field is null until its setter runs. The getters return the stored
 * list objects themselves, so a caller that edits a returned list edits this holder's contents.
 */
package cn.com.talletia.app.settings.old.personinfo.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serialization works end to end only because PhoneCardBean and CityBean, the element types of the
 * lists, also implement Serializable.
 */
public class PersonHandleDatas implements Serializable {
    /**
     * 固定电话
     */
    private ArrayList<PhoneCardBean> phones;
    /**
     * 拨入线路
     */
    private ArrayList<PhoneCardBean> calls;
    /**
     *头像
     */
    private String headUrl;
    /**
     * 个性签名
     */
    private  String signature;
    /**
     * 正常号码/外线拨打/传真号码的地域信息
     */
    private ArrayList<CityBean> normalCityData;
    /**
     * 内线拨打号码的地域信息
     */
    private ArrayList<CityBean> internalCityData;
    public ArrayList<PhoneCardBean> getPhones() {
        return phones;
    }

    public void setPhones(ArrayList<PhoneCardBean> phones) {
        this.phones = phones;
    }

    public ArrayList<PhoneCardBean> getCalls() {
        return calls;
    }

    public void setCalls(ArrayList<PhoneCardBean> calls) {
        this.calls = calls;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }



    public ArrayList<CityBean> getNormalCityData() {
        return normalCityData;
    }

    public void setNormalCityData(ArrayList<CityBean> normalCityData) {
        this.normalCityData = normalCityData;
    }

    public ArrayList<CityBean> getInternalCityData() {
        return internalCityData;
    }

    public void setInternalCityData(ArrayList<CityBean> internalCityData) {
        this.internalCityData = internalCityData;
    }
}
