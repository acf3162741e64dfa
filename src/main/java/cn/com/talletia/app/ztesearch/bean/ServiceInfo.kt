/*
 * Holds one service record, including names, descriptions, media lists, provider, URLs and
 * install-package details, and passes it between Android components as a Parcelable. Most string
 * fields default to an empty string rather than null. getName picks a display name by language,
 * isFaceRecognition reads the numeric flag, and the ItemSortable members order these records
 * against other sortable items.
 */
package cn.com.talletia.app.ztesearch.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import cn.com.talletia.framework.data.utils.LanguageUtils
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ServiceInfo(
        var createBy: String? = "",
        var createDate: String? = "",
        var updateDate: String? = "",
        var id: String? = "",
        var groupId: String? = "",//应用分组
        var sysCode: String? = "",//服务编码
        var iconUrl: String? = "",//图标
        var icon: String? = "",
        var chName: String? = "",
        var enName: String? = "",
        var chDesc: String? = "",
        var enDesc: String? = "",
        var sortNo: String? = "",
        var available: String? = "",
        var chDetail: String? = "",//中文应用描述
        var enDetail: String? = "",//英文应用描述
        var isPay: String? = "",
        var version: String? = "",
        var customerPhone: String? = "",//客服电话
        var chLangDesc: String? = "", //中文Url,
        var enLangDesc: String? = "", //英文Url,
        var chPictureDesc: String? = "",//	  服务-中文视频说明
        var chPictureDescList: List<String> = arrayListOf(),//	  服务-中文视频说明list
        var enPictureDesc: String? = "",//	服务-英文视频说明
        var enPictureDescList: List<String> = arrayListOf(),//	  服务-英文视频说明list
        var isDefault: String? = "",//  是否默认
        var chProvider: String? = "", //中文提供商
        var enProvider: String? = "", //英文提供商
        var urls: List<ServiceUrlInfo> = arrayListOf(),//urls 为服务使用范围关联对象
        var appId: String? = "",//appid	String	服务适配包名

        var categoryId: String? = "",

        var forceUpgrade: Int = 0,//	是否强制升级
        var sceneId: String? = "",//	场景Id	场景Id
        var sceneName: String? = "",//	场景名称	场景名称
        var versionName: String? = "",//	版本名称	版本名称
        var versionCode: Int? = 0,//	版本号
        var url: String? = "",//	下载地址	安装包下载地址
        var serverId: String? = "",//	服务编码
        var publishTime: Long? = 0,//	发布时间	发布时间
        var isPatch: Int? = 0,//	是否补丁
        var md5: String? = "",//	md5	String	安装包 Md5
        var packageName: String? = "",//	适用包名	String	安装包包名用途
        var appType: Int? = 0,//	包用户类型
        var size: String? = "",//	安装包大小	安装包大小
        var summary: String? = "",//	摘要	摘要
        var itemNo:Int? = 0,
        var helpDocUrl:String ?=null,//	帮助文档
        var enSupport:Boolean? = false,//	是否支持打包英文
        var faceRecognition:Int? = 0//	是否开启人脸识别  0：未开启；1：开启
) : ItemSortable, Parcelable {

    fun getName(): String? {
        // TextUtils.isEmpty treats null and "" alike, so an unset preferred name falls back to the
        // other language; if both are empty, the result is empty or null.
        return if (LanguageUtils.isSimplifiedChinese()) {
            if (TextUtils.isEmpty(chName)) {
                enName;
            } else {
                chName;
            }
        } else {
            if (TextUtils.isEmpty(enName)) {
                chName;
            } else {
                enName;
            }
        }
    }

    // Only the value 1 counts as enabled; null, 0 or any other number gives false.
    fun isFaceRecognition():Boolean{
        faceRecognition?.let {
            return  it == 1;
        }
        return  false;
    }

    // Every ServiceInfo reports the same fixed type and index, 11.
    override val itemType: Int
        get() = 11

    override val index: Int
        get() = 11

    override fun compareTo(other: ItemSortable): Int {
        // Sorting is by descending index: against an item with index 5 this gives 5 - 11 = -6, so
        // this record sorts first. Two ServiceInfo items compare as 0.
        return other.index - index;
    }
}
