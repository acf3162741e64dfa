/*
 * Group entry for search results that implements SearchableModel and the parcel methods. It holds
 * the group uri and name, a 0/1 flag for whether group members were hit, the list of matched
 * members, and two selection flags. The searchable getters map uri to model id and name to title,
 * and each falls back to an empty string when its field is null. writeToParcel and the Parcel
 * constructor handle uri, name, flag and member list in the same order, so a new parcelled field
 * must go at the same position in both.
 */
package cn.com.talletia.router.message.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import cn.com.talletia.router.common.SearchableModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DetailGroup implements SearchableModel {
    private static final String TAG = "DetailGroup";

    /**
     * 会话id
     */
    private String groupUri;

    /**
     * 群名称
     */
    private String groupName;

    /**
     * 是否命中群成员，0否，1是
     */
    private int isHitGroupMember;

    /**
     * 命中的群成员列表
     */
    public List<GroupMemberInfo> groupMemberList;

    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Any positive stored value counts as a hit: 1 or 2 gives true, while 0 or a negative value
     * gives false.
     */
    public boolean isHitGroupMember() {
        return isHitGroupMember > 0;
    }

    public void setIsHitGroupMember(int isHitGroupMember) {
        this.isHitGroupMember = isHitGroupMember;
    }

    @Override
    public String toString() {
        return "DetailGroup{" +
                "groupUri='" + groupUri + '\'' +
                ", groupName='" + groupName + '\'' +
                ", isHitGroupMember=" + isHitGroupMember +
                ", groupMemberList='" + groupMemberList + '\'' +
                '}';
    }

    /**
     * 是否被选中且不可选
     */
    boolean selectedAndUnselectable;

    /**
     * 是否被选中
     */
    boolean selected;

    /**
     * setUnselectable also routes into this setter, so both write the same field.
     */
    @Override
    public void setSelectedAndUnselectable(boolean selectedAndUnselectable) {
        this.selectedAndUnselectable = selectedAndUnselectable;
    }

    @Override
    public boolean getSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    /**
     * Returns a constant false, independent of the stored selectedAndUnselectable value.
     */
    @Override
    public boolean getSelectedAndUnselectable() {
        return false;
    }

    @Override
    public boolean isUnselectable() {
        return false;
    }

    @Override
    public void setUnselectable(boolean isUnselectable) {
        // Delegates to setSelectedAndUnselectable, so the unselectable state is stored in
        // selectedAndUnselectable.
        setSelectedAndUnselectable(isUnselectable);
    }

    @Nullable
    @Override
    public String getSearchDesc() {
        return null;
    }

    @NotNull
    @Override
    public String getSearchableModelId() {
        // A null uri is logged as an error and replaced by an empty string to keep the non-null
        // contract; every group without a uri therefore shares the id "".
        if (groupUri == null) {
            Log.e(TAG, "getSearchableModelId groupUri is null");
            return "";
        }
        return groupUri;
    }

    @NotNull
    @Override
    public String getSearchTitle() {
        // A null name becomes an empty title rather than null.
        return groupName == null ? "" : groupName;
    }

    @Nullable
    @Override
    public Uri getSearchIconUri() {
        return null;
    }

    @Override
    public int getItemViewType() {
        // Every DetailGroup reports view type 1, whatever its fields hold.
        return 1;
    }

    public DetailGroup() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is uri, name, hit flag, then member list, and it must match the reads in the
        // Parcel constructor.
        dest.writeString(this.groupUri);
        dest.writeString(this.groupName);
        dest.writeInt(this.isHitGroupMember);
        dest.writeList(this.groupMemberList);
    }

    protected DetailGroup(Parcel in) {
        this.groupUri = in.readString();
        this.groupName = in.readString();
        this.isHitGroupMember = in.readInt();
        // The list is created first because readList appends into an existing list; the
        // GroupMemberInfo class loader lets each element be rebuilt.
        this.groupMemberList = new ArrayList<GroupMemberInfo>();
        in.readList(this.groupMemberList, GroupMemberInfo.class.getClassLoader());
    }

    /**
     * Rebuilds single instances through the protected Parcel constructor and supplies typed arrays
     * of the requested size.
     */
    public static final Parcelable.Creator<DetailGroup> CREATOR = new Parcelable.Creator<DetailGroup>() {
        @Override
        public DetailGroup createFromParcel(Parcel source) {
            return new DetailGroup(source);
        }

        @Override
        public DetailGroup[] newArray(int size) {
            return new DetailGroup[size];
        }
    };
}
