/*
 * Serializable phone-book contact with public fields and string constants that name those fields.
 * compareTo sorts by pinyin, ignoring case. equals and hashCode treat two contacts as the same
 * when both phone and name match.
 */
package com.talletia.softda.moa.bean;

import java.io.Serializable;

public class PhoneContact implements Serializable,Comparable<PhoneContact>{
	private static final long serialVersionUID = 3495146987881477195L;

	/**
	 * Each constant's value is the lowercase name of a field below.
	 */
	public static final String INITIALS = "initials";
	public static final String NAME = "name";
	public static final String PHONE = "phone";
	public static final String PINYIN = "pinyin";
	public static final String PICPATH = "picpath";
	public static final String STATUS = "status";
	public static final String OPER_YPTE = "opertype";
	public static final String SYNC_STATUS = "syncstatus";
	public static final String URI = "uri";

    public String initials;
	public String name;
	public String phone;
	public String photoId;//头像ID
	public String pinyin;
	public String uri;
	public String picPath;
    public int status;
    public int opertype;
    public int syncstatus;//uri同步状态
    public String firstPinyin;
    
    /**
     * 按拼音排序
     */
    public int compareTo(PhoneContact another) {		
		// Case-insensitive pinyin order. Contacts with a null pinyin sort after all others.
		if(pinyin != null && another.pinyin != null){
			// Example: "bob" vs "Alice" compares as "BOB" vs "ALICE" and returns a positive value,
			// so bob sorts after Alice.
			return pinyin.compareToIgnoreCase(another.pinyin);
		}
		return pinyin == null ? (another.pinyin == null ? 0 : 1) : -1;
	}
    
    /**
     * Builds "label[value] " segments in a fixed order, printing null fields as "null".
     */
    public String toString() {
        String content = "";
        String seg = "phone["+phone+"] ";
        content += seg;
        seg = "uri["+uri+"] ";
        content += seg;
        seg = "name["+name+"] ";
        content += seg;
        seg = "photoId["+photoId+"] ";
        content += seg;
        seg = "pinyin["+pinyin+"] ";
        content += seg;
        seg = "initials["+initials+"] ";
        content += seg;
        seg = "picPath["+picPath+"] ";
        content += seg;
        seg = "status["+status+"] ";
        content += seg;
        seg = "opertype["+opertype+"] ";
        content += seg;
        seg = "syncstatus["+syncstatus+"] ";
        content += seg;
        seg = "firstPinyin["+firstPinyin+"] ";
        content += seg;
        return content;
    }

	
	@Override
	public boolean equals(Object o) {
		try {
			// A non-PhoneContact argument throws ClassCastException, which is caught and gives
			// false. Equality holds only when this object's phone and name are both non-null and
			// equal to the other's.
			PhoneContact info = (PhoneContact) o;
			if (phone != null && name != null && phone.equals(info.phone) && name.equals(info.name)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Combines phone and name as 31 * phoneHash + nameHash. Contacts that are equal share both
		// strings, so they also share a hash.
		return 31 * (phone == null ? 0 : phone.hashCode()) + (name == null ? 0 : name.hashCode());
	}
}
