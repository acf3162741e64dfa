/*
 * Serializable group record. Its string constants name the stored fields, and its fields carry
 * defaults such as empty strings and a 250-member cap. getMemberSize recounts members from
 * DataCache using groupUri as the key and keeps the last count it found. getMaxCount turns a
 * non-positive cap back into 250, and isOwner matches a user URI against ownerUri.
 */
package com.talletia.softda.moa.bean;

import android.text.TextUtils;

import com.talletia.softda.DataCache;
import com.talletia.softda.util.UcsLogger;

import java.io.Serializable;
import java.util.List;

public class GroupInfo implements Serializable,Cloneable {
    private static final String TAG = "GroupInfo";

    private static final long serialVersionUID = 1L;
    
    /**
     * Each constant's value is the name of one field declared below.
     */
    public static final String ID = "id";
    public static final String GROUPURI = "groupUri";
    public static final String USERURI = "userUri";
    public static final String GROUPNAME = "groupName";
    public static final String OWNERURI = "ownerUri";
    public static final String MAXCOUNT = "maxCount";
    public static final String ISSHOWQRCODE = "isShowQRCode";
    public static final String ISENABLEADDMEMBER = "isEnableAddMember";
    public static final String EXT1 = "ext1";
    public static final String EXT2 = "ext2";
    public static final String EXT3 = "ext3";
    public static final String EXT4 = "ext4";
    public static final String EXT5 = "ext5";

    private int id;
    /**
     * Defaults to "" and is the key getMemberSize passes to DataCache.getGroupMembers.
     */
    private String groupUri = "";
    private String userUri;
    private String groupName = "";
    private String groupTempName = "";
    private String groupTempFullPinName = "";
    private String logoPath = "";
    private String ownerUri = "";
    private String ownerName = "";
    /**
     * Stored count, refreshed only when getMemberSize finds a cached member list.
     */
    private int memberSize = 0;
    /**
     * Default cap of 250; no setter is shown, and getMaxCount rewrites values below 1.
     */
    private int maxCount = 250;
    private Integer groupMsgValue;//群消息值
    /**
     * Public with no accessor, so callers read and write it directly.
     */
    public boolean isShowQRCode = true;
    private boolean isEnableAddMember = true;
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;

    private int groupType = 0;
    private String qrCodeExpire; // 二维码过期时间

    /**
     * Instance field rather than static, so each GroupInfo carries its own copy and toString
     * prints it.
     */
    public final String GROUP_SETTING_MSG = "MSG";

    private boolean isUpdateGroupLogo = false;//是否执行过更新群拼图操作
    private String makeGroupLogoTime = "";

    private String bulletin = "";
    private String bulletinSetterUri = "";
    private String bulletinSetterName = "";
    private String bulletinSettime = "";

    public GroupInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public String getUserUri() {
        return userUri;
    }

    public void setUserUri(String userUri) {
        this.userUri = userUri;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    public String getLogoPath() {
		return logoPath;
	}

    public void setLogoPath(String logoPath) {
    	this.logoPath = logoPath;
	}

    public void setOwnerUri(String ownerUri) {
        this.ownerUri = ownerUri;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

	/**
	 * Looks up the cached members for groupUri and stores their count. If the cache returns null,
	 * the previously stored count is returned instead. Example: with 5 cached members it returns
	 * 5; if a later lookup gives null it still returns 5, and a fresh object returns 0.
	 */
	public int getMemberSize() {
    	UcsLogger.logDebug(TAG, "getMemberSize() init");
    	List<GroupMemberInfo> infoList = DataCache.getGroupMembers(groupUri);
    	if (null != infoList) {
    		this.memberSize = infoList.size();
		}
    	UcsLogger.logDebug(TAG, "getMemberSize() memberSize:"+memberSize);
        return memberSize;
    }
	
	public int getMaxCount() {
			// Lazily corrects the stored value. A maxCount of 0 or -3 becomes 250 and stays 250; a
			// value of 300 is returned unchanged.
			if (maxCount < 1) {
        		maxCount = 250;//默认上限 250
			}
        return maxCount;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getExt1() {
        return ext1;
    }



    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public String getBulletinSetterUri() {
        return bulletinSetterUri;
    }

    public String getBulletinSetterName() {
        return bulletinSetterName;
    }

    public String getBulletinSettime() {
        return bulletinSettime;
    }


    /**
     * A null or empty ownerUri always gives false. Otherwise the result is exact, case-sensitive
     * string equality, and a null userUri gives false.
     */
    public boolean isOwner(String userUri) {
        if (TextUtils.isEmpty(ownerUri)) {
            return false;
        }
        if (ownerUri.equals(userUri)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shallow copy returned as Object, so callers must cast; String fields and the Integer are
     * shared with the original.
     */
    public Object clone() {
        GroupInfo o = null;
        try {
            o = (GroupInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public String toString() {
        // Prints the stored memberSize and maxCount without recomputing or clamping them.
        return "GroupInfo{" +
                "id=" + id +
                ", groupUri='" + groupUri + '\'' +
                ", groupName='" + groupName + '\'' +
                ", userUri='" + userUri + '\'' +
                ", groupTempName='" + groupTempName + '\'' +
                ", groupTempFullPinName='" + groupTempFullPinName + '\'' +
                ", logoPath='" + logoPath + '\'' +
                ", ownerUri='" + ownerUri + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", memberSize=" + memberSize +
                ", maxCount=" + maxCount +
                ", groupMsgValue=" + groupMsgValue +
                ", isShowQRCode=" + isShowQRCode +
                ", isEnableAddMember=" + isEnableAddMember +
                ", ext1='" + ext1 + '\'' +
                ", ext2='" + ext2 + '\'' +
                ", ext3='" + ext3 + '\'' +
                ", ext4='" + ext4 + '\'' +
                ", ext5='" + ext5 + '\'' +
                ", groupType=" + groupType +
                ", qrCodeExpire='" + qrCodeExpire + '\'' +
                ", GROUP_SETTING_MSG='" + GROUP_SETTING_MSG + '\'' +
                ", isUpdateGroupLogo=" + isUpdateGroupLogo +
                ", makeGroupLogoTime='" + makeGroupLogoTime + '\'' +
                ", bulletin='" + bulletin + '\'' +
                ", bulletinSetterUri='" + bulletinSetterUri + '\'' +
                ", bulletinSetterName='" + bulletinSetterName + '\'' +
                ", bulletinSettime='" + bulletinSettime + '\'' +
                '}';
    }
}
