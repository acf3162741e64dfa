/*
 * Serializable bean for one enterprise directory contact. It holds scalar fields for name, pinyin,
 * department and ids, plus three phone lists whose entries are inner classes. Callers fill the
 * lists either with addMobile/addTelephone or by replacing them through the setters. compareTo
 * gives a name ordering for sorting contacts, switching to locale collation when either name holds
 * multibyte characters.
 */
package com.talletia.softda.moa.bean;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

public class EnterpContact implements Serializable, Comparable<EnterpContact> {

    private static final long serialVersionUID = 1L;

    private String id;//id
    private String name;//全名
    private String nickName;//昵称
    private String pinyinName;//名字拼音
    private String address;//地址
    private String email;//邮箱
    private String head;//图片HeadAddress
    /**
     * Single mobile number kept apart from mobileList; nothing in this class keeps the two in
     * step.
     */
    private String mobile;//1个手机号
    /**
     * Starts as an empty list so addMobile works without a prior setter. setMobileList stores the
     * caller's reference as is, so later additions go into that caller's list.
     */
    private List<MobileInfo> mobileList = new ArrayList<EnterpContact.MobileInfo>();
    /**
     * Single telephone string, separate from telephoneList; neither is derived from the other
     * here.
     */
    private String telephone;//1个联系电话
    private List<TelephoneInfo> telephoneList = new ArrayList<EnterpContact.TelephoneInfo>();
    /**
     * HomeTel has no add method, so callers append through getHometelList() or replace the list
     * with setHometelList.
     */
    private List<HomeTel> hometelList = new ArrayList<EnterpContact.HomeTel>();
    private String depart;//部门
    private boolean usedMOA;//是否使用MOA; true - 使用
    /**
     * New contacts start unchecked but selectable.
     */
    private boolean isChecked = false;//是否选中

    private boolean isSelectable = true;//是否可选
    private String deptId;//部门编号
    private String employeeInfoId;//员工信息id
    /**
     * Defaults to the empty string rather than null, so getImgId returns "" until a setter is
     * called.
     */
    private String imgId = "";
    /**
     * Package-private with no initializer, so it starts false; its accessor is getNameVisible, not
     * isNameVisible.
     */
    boolean isNameVisible;

    public String getSecretaryName() {
        return secretaryName;
    }

    public void setSecretaryName(String secretaryName) {
        this.secretaryName = secretaryName;
    }

    /**
     * Declared after its accessors; field position has no effect in Java.
     */
    private String secretaryName;
    private String orderSeq ;


    public String getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
    }

    public boolean getNameVisible() {
        return isNameVisible;
    }

    public void setNameVisible(boolean isNameVisible) {
        this.isNameVisible = isNameVisible;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public List<MobileInfo> getMobileList() {
        return mobileList;
    }

    public void setMobileList(List<MobileInfo> mobileList) {
        this.mobileList = mobileList;
    }

    public List<TelephoneInfo> getTelephoneList() {
        return telephoneList;
    }

    public void setTelephoneList(List<TelephoneInfo> telephoneList) {
        this.telephoneList = telephoneList;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public boolean isUsedMOA() {
        return usedMOA;
    }

    public void setUsedMOA(boolean usedMOA) {
        this.usedMOA = usedMOA;
    }

    /**
     * Appends to whatever list mobileList currently refers to; duplicates are kept.
     */
    public void addMobile(MobileInfo info) {
        mobileList.add(info);
    }

    public void addTelephone(TelephoneInfo info) {
        telephoneList.add(info);
    }

    public List<HomeTel> getHometelList() {
        return hometelList;
    }

    public void setHometelList(List<HomeTel> hometelList) {
        this.hometelList = hometelList;
    }

    /**
     * 手机号信息
     */
    public class MobileInfo implements Serializable {
        /**
         * MobileInfo is an inner (non-static) class, so it must be created as contact.new
         * MobileInfo(). Each instance holds a hidden reference to its enclosing EnterpContact, and
         * serializing one also serializes that contact.
         */
        private static final long serialVersionUID = 1L;

        public String mobCountryNo;//国家代码
        public String mobile;//手机号

        @Override
        public String toString() {
            return "MobileInfo{" +
                    "mobCountryNo='" + mobCountryNo + '\'' +
                    ", mobile='" + mobile + '\'' +
                    '}';
        }
    }

    /**
     * 电话信息
     */
    public class TelephoneInfo implements Serializable {
        /**
         * Also an inner class, needing an enclosing EnterpContact to construct; all three number
         * parts are public and may be null.
         */
        private static final long serialVersionUID = 1L;

        public String outLineCountryNo;//国家代码
        public String quHao;//区号
        public String telphone;//电话号码

        @Override
        public String toString() {
            return "TelephoneInfo{" +
                    "outLineCountryNo='" + outLineCountryNo + '\'' +
                    ", quHao='" + quHao + '\'' +
                    ", telphone='" + telphone + '\'' +
                    '}';
        }
    }

    /**
     * 家庭电话信息
     */
    public class HomeTel implements Serializable {
        /**
         * Same inner-class rule as the other phone types, but with no country code field.
         */
        private static final long serialVersionUID = 1L;
        public String quHao;//区号
        public String telphone;//电话号码

        @Override
        public String toString() {
            return "HomeTel{" +
                    " quHao='" + quHao + '\'' +
                    ", telphone='" + telphone + '\'' +
                    '}';
        }
    }

    /**
     * Labelled CompanyContact. It leaves out pinyinName, hometelList, deptId, employeeInfoId and
     * the selection flags. The two list fields print through the inner classes' own toString.
     */
    @Override
    public String toString() {
        return "CompanyContact{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", nickName='" + nickName + '\'' +
                ", address='" + address + '\'' +
                ", email='" + email + '\'' +
                ", head='" + head + '\'' +
                ", mobileList=" + mobileList +
                ", telephoneList=" + telephoneList +
                ", depart='" + depart + '\'' +
                ", usedMOA=" + usedMOA +
                '}';
    }

    /**
     * Orders by name, and both names must be non-null. If either name's byte count in the default
     * charset differs from its char count, the default-locale Collator
     * compares; under UTF-8 "张" is 3 bytes but 1 char. Otherwise String.compareTo compares UTF-16
     * units, so "Zoe" sorts before "adam".
     */
    @Override
    public int compareTo(EnterpContact another) {
        // The default-locale Collator is fetched on every comparison.
        Collator c = Collator.getInstance();
        // One mismatching side is enough. For "Amy" against "张伟" under UTF-8, the second name is 6
        // bytes but 2 chars, so both names go to the Collator.
        if (this.name.getBytes().length != this.name.length()
                || another.name.getBytes().length != another.name.length()) {
            // Comparing two collation keys gives the same sign as c.compare(this.name,
            // another.name).
            return c.getCollationKey(this.name).compareTo(c.getCollationKey(another.name));
        }
        // Example: "Bob" vs "Amy" gives 'B' minus 'A' = 1, so Bob sorts after Amy.
        return this.name.compareTo(another.name);
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getEmployeeInfoId() {
        return employeeInfoId;
    }

    public void setEmployeeInfoId(String employeeInfoId) {
        this.employeeInfoId = employeeInfoId;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

}
