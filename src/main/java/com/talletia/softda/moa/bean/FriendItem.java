/*
 * Android Parcelable record for one friend entry, passed between components through a Parcel.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order for a
 * round trip to work. clone gives a shallow copy whose string fields are shared.
 */
package com.talletia.softda.moa.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendItem implements Parcelable, Cloneable {
    
    public String uri;
    public int imageID;
    public String name;
    public String enName;
    public String signature;
    public String realName = "";
    public String position;//岗位
    public String photoUrl;//头像图片地址
    /**
     * New items start deletable; the flag travels through the Parcel as a string.
     */
    public boolean isCanDel = true;
    private String nameAndId = "";

    public String toString() {
        return "FriendItem{" +
                "uri='" + uri + '\'' +
                ", imageID=" + imageID +
                ", name='" + name + '\'' +
                ", enName='" + enName + '\'' +
                ", signature='" + signature + '\'' +
                ", realName='" + realName + '\'' +
                ", position='" + position + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", isCanDel=" + isCanDel + '\'' +
                ", nameAndId=" + nameAndId +
                '}';
    }
    
    public FriendItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is uri, imageID, name, signature, realName, isCanDel, nameAndId, enName,
        // position, photoUrl. The private constructor reads in exactly this order, so a new field
        // must go into both at the same position.
        out.writeString(uri);
        out.writeInt(imageID);
        out.writeString(name);
        out.writeString(signature);
        out.writeString(realName);
        // The boolean is written as the text "true" or "false"; Boolean.parseBoolean turns it
        // back, and any other text would read as false.
        out.writeString(String.valueOf(isCanDel));
        out.writeString(nameAndId);
        out.writeString(enName);
        out.writeString(position);
        out.writeString(photoUrl);
    }
    
    /**
     * Reads fields in the same order writeToParcel wrote them; a mismatch would shift every later
     * value into the wrong field.
     */
    private FriendItem(Parcel in) {
    	uri = in.readString();
    	imageID = in.readInt();
    	name = in.readString();
    	signature = in.readString();
    	realName = in.readString();
    	isCanDel = Boolean.parseBoolean(in.readString());
    	nameAndId = in.readString();
    	enName = in.readString();
    	position = in.readString();
    	photoUrl = in.readString();
    }

    /**
     * Parcelable requires a public static field named CREATOR, which Android uses to rebuild items
     * and arrays.
     */
    public static final Parcelable.Creator<FriendItem> CREATOR = new Parcelable.Creator<FriendItem>() {
        public FriendItem createFromParcel(Parcel in) {
            return new FriendItem(in);
        }

        public FriendItem[] newArray(int size) {
            return new FriendItem[size];
        }
    };

    public String getNameAndId() {
        return nameAndId;
    }

    public void setNameAndId(String nameAndId) {
        this.nameAndId = nameAndId;
    }
    
    @Override
    public FriendItem clone() {
        FriendItem o = null;
        try {
            o = (FriendItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
