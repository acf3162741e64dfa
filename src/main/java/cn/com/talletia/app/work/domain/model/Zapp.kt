/*
 * Holds one app entry for the work area: identity, names, entry URL, install package details,
 * download progress and flags. It is built from a router WorkApp through from() or restored from a
 * Parcel. The Parcel constructor and writeToParcel must handle the fields in the same order and
 * types, with ZappType written as its own Parcelable. The embedded-app check and the face-auth
 * rule both test sysCode against the SUPPORTED_APPS list. Display names pick chName or enName by
 * FlagHolder.isChinese().
 */
package cn.com.talletia.app.work.domain.model

import android.os.Parcel
import android.os.Parcelable
import cn.com.talletia.app.work.util.FlagHolder
import cn.com.talletia.router.work.WorkApp
import java.io.Serializable

/**
 * 应用实体对象
 */
class Zapp : Parcelable, Serializable {

    var serverId: String = "" // 服务端id

    var sceneId: String = ""

    var categoryId: String = ""

    var sceneName: String = "" // 场景名称，冗余字段

    var chName: String = "" // 中文名称

    var enName: String = "" // 英文名称

    var appId: String = "" // local_app的id

    var sysCode: String = "" // 系统编码

    var iconUrl: String = "" // 图标地址
    /**
     * 版本Id（用于应用免登录MAP参数）
     */
    var versionId: String = ""
    /**
     * uacAppId（用于应用免登录MAP参数注册的ecode标识）
     */
    var uacAppId: String = ""

    var packageName: String = "" // Android的app包名，为自主研发APP的唯一标识

    /**
     * Defaults to UNKNOWN; from() sets it through ZappType.from, so a server type int with no
     * match also ends up UNKNOWN.
     */
    var type: ZappType = ZappType.UNKNOWN // 应用类型

    /**
     * Unlike the other string fields this one is nullable; getCompleteUrl() turns a
     * scheme-relative value into an https link.
     */
    var url: String? = "" // 入口地址（免登录后的完整链接）

    var publishTime: Long = 0L // 更新时间

    var fileSize: Long = 0L // 安装包大小（请使用fileSizeInMb以Mb为单位）

    var versionCode: Int = 0 // 版本号

    var versionName: String? = null // 版本名

    var isForceUpdate: Boolean = false // 是否强制更新

    var isPatch: Boolean = false // 是否增量更新

    var md5: String? = null // 安装包的MD5

    var summary: String? = null // 应用描述

    var enSummary: String? = null // 英文描述

    var isDownloading: Boolean = false // 标识是否正在下载中

    /**
     * Only an exact 100F clears isDownloading, so 99.9F leaves it true. Setting a lower value
     * later does not turn the flag back on.
     */
    var downloadingPercent: Float = 0F // 下载进度（零时的，仅在应用处于下载中状态时有效）
        set(value) {
            field = value

            // 只要到100%了，就关闭下载状态
            if (value == 100F) {
                isDownloading = false
            }
        }

    var msgCount: Int = 0 // 消息数量

    var isEnSupport: Boolean = false //是否支持英文版本

    var isFaceRecognition: Boolean = false // 是否开启人脸识别

    /**
     * Divides fileSize by 1024 twice, so 5,242,880 gives 5.0; a zero or negative size gives 0.
     */
    val fileSizeInMb: Float
        get() = (if (fileSize <= 0F) 0F else fileSize / 1024F / 1024F)

    constructor()

    /**
     * Reads in exactly the order writeToParcel writes, so a field added to one must go at the same
     * spot in the other. Non-null string fields fall back to an empty string when the Parcel holds
     * null.
     */
    protected constructor(src: Parcel) {
        serverId = src.readString() ?: ""
        sceneId = src.readString() ?: ""
        categoryId = src.readString() ?: ""
        sceneName = src.readString() ?: ""
        chName = src.readString() ?: ""
        enName = src.readString() ?: ""
        appId = src.readString() ?: ""
        sysCode = src.readString() ?: ""
        iconUrl = src.readString() ?: ""
        versionId = src.readString() ?: ""
        uacAppId = src.readString() ?: ""
        packageName = src.readString() ?: ""

        type = src.readParcelable(ZappType::class.java.classLoader) ?: ZappType.UNKNOWN
        url = src.readString()
        publishTime = src.readLong()
        fileSize = src.readLong()
        versionCode = src.readInt()
        versionName = src.readString()
        // Booleans travel as one byte each, 1 for true and 0 for false.
        isForceUpdate = src.readByte() != 0.toByte()
        isPatch = src.readByte() != 0.toByte()
        md5 = src.readString()

        summary = src.readString()
        enSummary = src.readString()
        isDownloading = src.readByte() != 0.toByte()
        // Goes through the setter, so a stored 100F also clears the isDownloading value read just
        // above. Reading it before isDownloading would let that value overwrite the cleared flag.
        downloadingPercent = src.readFloat()
        msgCount = src.readInt()

        isEnSupport = src.readByte() != 0.toByte()
        isFaceRecognition = src.readByte() != 0.toByte()
    }

    /**
     * 是否改版应用
     */
    fun isSupportedEmbeddedApp(): Boolean {
        // The code must be one whole entry of the semicolon-separated list. startsWith("1") stops an
        // empty sysCode from passing.
        return sysCode.startsWith("1") && SUPPORTED_APPS.split(";").contains(sysCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; flags is passed on only to the
     * nested ZappType.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(serverId)
        dest.writeString(sceneId)
        dest.writeString(categoryId)
        dest.writeString(sceneName)
        dest.writeString(chName)
        dest.writeString(enName)
        dest.writeString(appId)
        dest.writeString(sysCode)
        dest.writeString(iconUrl)
        dest.writeString(versionId)
        dest.writeString(uacAppId)
        dest.writeString(packageName)

        dest.writeParcelable(type, flags)
        dest.writeString(url)
        dest.writeLong(publishTime)
        dest.writeLong(fileSize)
        dest.writeInt(versionCode)
        dest.writeString(versionName)
        dest.writeByte(if (isForceUpdate) 1 else 0)
        dest.writeByte(if (isPatch) 1 else 0)
        dest.writeString(md5)

        dest.writeString(summary)
        dest.writeString(enSummary)
        dest.writeByte(if (isDownloading) 1 else 0)
        dest.writeFloat(downloadingPercent)
        dest.writeInt(msgCount)

        dest.writeByte(if (isEnSupport) 1 else 0)
        dest.writeByte(if (isFaceRecognition) 1 else 0)
    }

    /**
     * 根据当前系统语言获取应用名
     */
    fun getDisplayName(): String? {
        return when {
            // Returns chName when FlagHolder.isChinese() is true and enName in every other case,
            // with no fallback when the chosen name is empty.
            FlagHolder.isChinese() -> chName
            else -> enName
        }
    }

    /**
     * 获取应用完整链接（免登录后的完整链接）
     */
    fun getCompleteUrl(): String? {
        if (url == null) return null
        if (url!!.startsWith("//")) return "https:" + url

        return url
    }

    /**
     * 是否需要进行人脸识别
     *  1）原生应用：仅改版应用跟随人脸开关，其他不需要；
     *  2）其他类型应用：跟随人脸开关。
     */
    fun isFaceAuthRequired(): Boolean {
        // NATIVE_APP follows isFaceRecognition only when sysCode is in SUPPORTED_APPS; every other
        // type returns isFaceRecognition directly.
        return if (type == ZappType.NATIVE_APP) {
            // The trailing semicolon in SUPPORTED_APPS makes split yield an empty last entry, so
            // isNotEmpty keeps an empty sysCode from matching it.
            if (sysCode.isNotEmpty() && SUPPORTED_APPS.split(";").contains(sysCode)) isFaceRecognition else false
        } else {
            isFaceRecognition
        }
    }

    /**
     * Leaves out enName, the summaries, md5 and the download state; toSimpleString trims further
     * to the ids, chName, sysCode and type.
     */
    override fun toString(): String {
        return "Zapp{" +
                "serverId='" + serverId + '\''.toString() +
                ", sceneId='" + sceneId + '\''.toString() +
                ", chName='" + chName + '\''.toString() +
                ", appId='" + appId + '\''.toString() +
                ", sysCode='" + sysCode + '\''.toString() +
                ", uacAppId='" + uacAppId + '\''.toString() +
                ", packageName='" + packageName + '\''.toString() +
                ", type=" + type +
                ", url='" + url + '\''.toString() +
                ", publishTime=" + publishTime +
                ", fileSize=" + fileSize +
                ", versionCode=" + versionCode +
                ", face=$isFaceRecognition" +
                '}'.toString()
    }

    /**
     * 精简的toString()方法
     */
    fun toSimpleString(): String {
        return "Zapp{" +
                "serverId='" + serverId + '\''.toString() +
                ", sceneId='" + sceneId + '\''.toString() +
                ", chName='" + chName + '\''.toString() +
                ", appId='" + appId + '\''.toString() +
                ", sysCode='" + sysCode + '\''.toString() +
                ", type=" + type +
                '}'.toString()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Zapp> = object : Parcelable.Creator<Zapp> {

            override fun createFromParcel(src: Parcel): Zapp {
                return Zapp(src)
            }

            override fun newArray(size: Int): Array<Zapp?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * 当前支持的改版应用SysCode
         */
        private const val SUPPORTED_APPS = "100000;100001;100002;100003;100137;100138;100039;100055;"

        /**
         * 是否改版应用
         */
        fun isSupportedEmbeddedApp(sysCode : String?): Boolean {
            // A null sysCode gives null == true, which is false, so it never matches. Otherwise
            // the rule is the same as the member version.
            return sysCode?.startsWith("1") == true && SUPPORTED_APPS.split(";").contains(sysCode)
        }

        /**
         * Copies the WorkApp fields one by one; versionId, enSummary, msgCount and the download
         * state are not set here and keep their defaults.
         */
        fun from(workApp: WorkApp): Zapp {
            val zapp = Zapp()
            zapp.sysCode = workApp.sysCode
            zapp.enName = workApp.enName
            zapp.chName = workApp.chName
            zapp.iconUrl = workApp.iconUrl
            zapp.url = workApp.url
            zapp.isForceUpdate = workApp.forceUpdate
            zapp.sceneId = workApp.sceneId
            zapp.sceneName = workApp.sceneName
            zapp.versionCode = workApp.versionCode
            zapp.versionName = workApp.versionName
            zapp.publishTime = workApp.publishTime
            zapp.appId = workApp.appId
            zapp.uacAppId = workApp.uacAppId
            zapp.categoryId = workApp.categoryId
            zapp.isPatch = workApp.isPatch
            zapp.md5 = workApp.md5
            zapp.packageName = workApp.packageName
            zapp.serverId = workApp.serverId
            // Maps the server type int, so 2 becomes H5_APP and any unmatched value becomes
            // UNKNOWN.
            zapp.type = ZappType.from(workApp.type)
            zapp.fileSize = workApp.fileSize
            zapp.summary = workApp.summary
            zapp.isEnSupport = workApp.isEnSupport
            zapp.isFaceRecognition = workApp.isFaceRecognition
            return zapp
        }
    }
}
