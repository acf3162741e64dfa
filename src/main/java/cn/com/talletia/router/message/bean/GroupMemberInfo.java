/*
 * Parcelable holder for one group member's id, name and English name. writeToParcel writes them as
 * three strings, and the protected constructor, called by CREATOR, reads them back in the same
 * order. DetailGroup parcels its member list as these objects.
 */
package cn.com.talletia.router.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMemberInfo implements Parcelable {
    /**
     * 成员id
     */
    public String memberId;

    /**
     * 群成员名称
     */
    public String memberName;

    /**
     * 群成员英文名
     */
    public String memberNameEn;

    @Override
    public String toString() {
        return "GroupMemberInfo{" +
                "memberId='" + memberId + '\'' +
                ", memberName='" + memberName + '\'' +
                ", memberNameEn='" + memberNameEn + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, English name must match the reads in the Parcel constructor, because
        // a parcel stores values by position with no field names.
        dest.writeString(this.memberId);
        dest.writeString(this.memberName);
        dest.writeString(this.memberNameEn);
    }

    /**
     * Leaves all three fields null so callers can assign them directly.
     */
    public GroupMemberInfo() {
    }

    protected GroupMemberInfo(Parcel in) {
        this.memberId = in.readString();
        this.memberName = in.readString();
        this.memberNameEn = in.readString();
    }

    /**
     * CREATOR is the static field the Parcelable mechanism uses to rebuild instances and typed
     * arrays from a parcel.
     */
    public static final Creator<GroupMemberInfo> CREATOR = new Creator<GroupMemberInfo>() {
        @Override
        public GroupMemberInfo createFromParcel(Parcel source) {
            return new GroupMemberInfo(source);
        }

        @Override
        public GroupMemberInfo[] newArray(int size) {
            return new GroupMemberInfo[size];
        }
    };
}
