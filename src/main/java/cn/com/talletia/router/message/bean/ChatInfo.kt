/*
 * Models one chat session for search lists and for passing between components as a Parcelable. The
 * Parcel constructor starts from the no-argument defaults, then reads the fields in exactly the
 * order writeToParcel writes them, so the two must change together. The search id comes from
 * employeeId and the search title from name.
 */
package cn.com.talletia.router.message.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import cn.com.talletia.router.common.SearchableModel

/**
 * @param uri 该ChatInfo对应的uri地址
 * @param employeeId 保存单聊对象的employeeId
 *                   保存群聊0对应getGroupOwner()返回拥有者
 * @param name 保存群聊0对应getGroupName()返回群组名称
 * @param chatType 聊天类型（CHAT_TYPE_SINGLE_CHAT单聊、CHAT_TYPE_GROUP_CHAT群聊、CHAT_TYPE_PUBLIC_ACC公众号、CHAT_TYPE_IT_ROBOT 小问、CHAT_TYPE_BUSINESS_ACCOUNT 业务号、CHAT_TYPE_ICENTER_WORK_NOTIFY 微办公
 *               、CHAT_TYPE_GROUP_HAIR_ASSISTANT 群发助手）
 * @param groupOwner 保存群聊拥有者
 * @param memberCount 保存群聊成员数
 */
data class ChatInfo(
    var uri: String,
    var employeeId: String,
    var name: String ?,
    var chatType: Int,
    var groupOwner: String?,
    var memberCount: Int?,
    var showTime: Long,
    var topTime: Long
) : SearchableModel , Parcelable{
    /**
     * Defaults are empty strings and zeros, so groupOwner and memberCount start non-null.
     */
    constructor():this("","","",0,"",0,0,0) {
    }

    //实现Parcelable接口时必须有这个CREATOR
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ChatInfo> = object : Parcelable.Creator<ChatInfo> {

            override fun createFromParcel(parcel: Parcel): ChatInfo {
                return ChatInfo(parcel)
            }

            override fun newArray(size: Int): Array<ChatInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    //由Parcel构造
    constructor(parcel: Parcel) : this(){
        // A null uri in the parcel becomes an empty string.
        this.uri = parcel.readString() ?: ""
        // A null employeeId here throws NullPointerException.
        this.employeeId=parcel.readString()!!
        this.name=parcel.readString()
        this.chatType =parcel.readInt()
        this.groupOwner=parcel.readString()
        // This is always non-null after reading, because writeToParcel writes a null memberCount
        // as 0.
        this.memberCount=parcel.readInt()
        this.showTime=parcel.readLong()
        this.topTime=parcel.readLong()
    }

    override fun toString(): String {
        return "ChatInfo(uri='$uri', employeeId='$employeeId', name=$name, chatType=$chatType)"
    }

    /**
     * These flags are declared outside the constructor, so equals, copy and the parcel all leave
     * them out.
     */
    override var selected: Boolean = false

    override var selectedAndUnselectable: Boolean = false

    override fun getSearchableModelId(): String {
        return employeeId
    }

    override fun getSearchTitle(): String {
        return name ?: ""
    }

    override fun getSearchDesc(): String?  {
        return null
    }

    override fun getSearchIconUri(): Uri? {
        return null
    }

    //将自己的属性写入包裹
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.uri)
        dest.writeString(this.employeeId)
        dest.writeString(this.name)
        dest.writeInt(this.chatType)
        dest.writeString(this.groupOwner)
        dest.writeInt(this.memberCount ?: 0)
        dest.writeLong(this.showTime)
        dest.writeLong(this.topTime)
    }

    //此方法用于内容接口描述，0即可
    override fun describeContents(): Int {
        return 0
    }


}
