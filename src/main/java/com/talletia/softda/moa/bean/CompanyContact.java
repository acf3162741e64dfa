/*
 * Serializable contact record holding identity, name variants, address, email, avatar, department
 * and company fields, plus lists of mobile and telephone numbers that can be filled one at a time
 * or replaced. The MOA usage flag is stored twice, as a boolean and as a 0/1 int, and setUsedMOA
 * is the only code that changes the pair together. Comparable gives contacts a natural order by
 * name, switching to locale collation when a name holds non-ASCII text.
 */
package com.talletia.softda.moa.bean;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

public class CompanyContact implements Serializable, Comparable<CompanyContact> {


    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String nickName;

    private String pinyinName;

    private String address;

    private String email;

    private String head;

    /**
     * Both lists start empty so the add methods work on a new contact. After a setter stores null,
     * the matching add method throws NullPointerException.
     */
    private List<MobileInfo> mobileList = new ArrayList<MobileInfo>();

    private List<TelephoneInfo> telephoneList = new ArrayList<TelephoneInfo>();

    private String depart;

    private String companyName;

    private String companyUri;

    /**
     * Defaults to true until setSelectable changes it.
     */
    private boolean isSelectable = true;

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

    private boolean usedMOA;

    /**
     * Kept in step with usedMOA by setUsedMOA, so both start as false and 0.
     */
    private int iUsedMoa;

    public boolean isUsedMOA() {
        return usedMOA;
    }

    public void setUsedMOA(boolean usedMOA) {
        this.usedMOA = usedMOA;
        if (usedMOA) {
            iUsedMoa = 1;
        } else {
            iUsedMoa = 0;
        }
    }

    /**
     * Returns 1 when the contact is marked as using MOA, otherwise 0.
     */
    public int getIUsedMOA() {
        return iUsedMoa;
    }

    /**
     * add a mobile to mobileList
     */
    public void addMobile(MobileInfo info) {
        this.mobileList.add(info);
    }

    /**
     * add a telephone to telephoneList
     */
    public void addTelephone(TelephoneInfo info) {
        this.telephoneList.add(info);
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyUri() {
        return companyUri;
    }

    public void setCompanyUri(String companyUri) {
        this.companyUri = companyUri;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    @Override
    public String toString() {
        // companyName, companyUri and isSelectable are left out of this text.
        return "CompanyContact{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", nickName='" + nickName + '\'' + ", pinyinName='" + pinyinName + '\'' + ", address='"
                + address + '\'' + ", email='" + email + '\'' + ", head='" + head + '\'' + ", mobileList=" + mobileList + ", telephoneList=" + telephoneList + ", depart='"
                + depart + '\'' + ", usedMOA=" + usedMOA + ", iUsedMoa=" + iUsedMoa + '}';
    }

    /**
     * Locale collation is used when either name has a character that encodes to more than one
     * byte. Otherwise plain UTF-16 order applies, where "Zhang" sorts before "an" because 'Z' is 90
     * and 'a' is 97. A null name throws.
     */
    @Override
    public int compareTo(CompanyContact another) {
        // Collator.getInstance uses the default locale, so the collated order can differ between
        // devices set to different languages.
        Collator c = Collator.getInstance();
        // getBytes uses the platform charset, which is UTF-8 on Android. So "张三" has 2 chars but 6
        // bytes and takes the collation path, while "Li" has 2 of each and uses String.compareTo.
        if (name.getBytes().length != name.length()
                || another.name.getBytes().length != another.name.length()) {
            // Collation keys are built for both names on every call, which is the cost of the
            // locale-aware path.
            return c.getCollationKey(name).compareTo(c.getCollationKey(another.name));
        } else {
            return name.compareTo(another.name);
        }
    }

    /**
     * 手机号码信息内部类
     */
    public class MobileInfo implements Serializable {
        /**
         * As a non-static inner class, each MobileInfo keeps a reference to its CompanyContact, is
         * made with contact.new MobileInfo(), and serializes that contact along with itself.
         */
        public String mobCountryNo;

        public String mobile;

        @Override
        public String toString() {
            return "MobileInfo{" + "mobCountryNo='" + mobCountryNo + '\'' + ", mobile='" + mobile + '\'' + '}';
        }
    }

    /**
     * Like MobileInfo, an inner class bound to its enclosing contact. It carries an outside-line
     * country number, quHao and the number itself.
     */
    public class TelephoneInfo implements Serializable {
        public String outLineCountryNo;

        public String quHao;

        public String telphone;

        @Override
        public String toString() {
            return "TelephoneInfo{" + "outLineCountryNo='" + outLineCountryNo + '\'' + ", quHao='" + quHao + '\'' + ", telphone='" + telphone + '\'' + '}';
        }
    }
}
