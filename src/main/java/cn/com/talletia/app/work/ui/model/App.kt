/*
 * Wraps a domain Zapp as a list item, carrying whether it is in my app list and a type that starts
 * as APP and can be switched to INSTALLED_APP. It crosses components as a Parcelable, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package cn.com.talletia.app.work.ui.model

import android.os.Parcel
import android.os.Parcelable
import cn.com.talletia.app.work.domain.model.Zapp

/**
 * AppListItem 接口实现类，注意与 domain.model.Zapp 的区别
 */
class App @JvmOverloads constructor(val zapp: Zapp, var isInMyAppList: Boolean = false) : AppListItem<Zapp>, Parcelable {

    override var type: Int = AppListItem.APP
        private set

    /**
     * Reads the Zapp and then one byte, with nonzero meaning true; type is not read, so a rebuilt
     * item starts as APP.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Zapp::class.java.classLoader)!!,
        parcel.readByte() != (0).toByte()
    )

    fun getSafeDisplayName(): String {
        return if (zapp.getDisplayName() == null) "" else zapp.getDisplayName()!!
    }


    /**
     * 标记为已安装的 App 类型
     */
    fun markInstalled() {
        type = AppListItem.INSTALLED_APP
    }

    override fun toString(): String {
        return "App{" +
                "zapp=" + zapp +
                ", inMyAppList=" + isInMyAppList +
                '}'.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(zapp, flags)
        dest.writeByte(if (isInMyAppList) 1.toByte() else 0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<App> = object : Parcelable.Creator<App> {
            override fun createFromParcel(parcel: Parcel): App {
                return App(parcel)
            }

            override fun newArray(size: Int): Array<App?> {
                return arrayOfNulls(size)
            }
        }
    }
}
