/*
 * Describes one version of an application service. Every stored field has a private setter, so
 * other classes can read but not assign it, and no code in this class assigns any of them. They
 * therefore hold their defaults unless filled by means other than Kotlin setters. Unlike
 * SpaceServiceBarInfo, it is not Serializable and its urls hold SpaceServiceUrlInfo. Its flags mix
 * types: isPay and isDefault are strings, while available, isPatch and forceUpgrade are integers.
 */
package cn.com.talletia.app.space.entity.netentity

import cn.com.talletia.framework.data.utils.LanguageUtils

/**
 * 空间应用服务信息模型
 */
class SpaceServiceInfo {

    /**
    应用版本中文描述
     */
    var chDesc: String? = null
        /**
         * The private setter makes this read-only to other classes; the same holds for each field
         * below.
         */
        private set

    /**
    应用英文名称
     */
    var enName: String? = null
        private set

    /**
    服务id
     */
    var id: String? = null
        private set

    /**
    接入组名称
     */
    var groupId: String? = null
        private set

    /**
    应用包名
     */
    var packageName: String? = null
        private set

    /**
    网关contextPath
     */
    var serverId: String? = null
        private set

    /**
    是否有补丁包
     */
    var isPatch: Int = 0
        private set

    /**
    是否删除(1:删除；0未删除)
     */
    var available: Int = 0
        private set

    /**
    应用版本英文描述
     */
    var enDesc: String? = null
        private set

    /**
    url
     */
    var url: String? = null
        private set

    /**
    软件提供方名称
     */
    var enProvider: String? = null
        private set

    /**
    接入应用类型(业务场景id)
     */
    var sceneId: String? = null
        private set

    /**
    软件签名的MD5
     */
    var md5: String? = null
        private set

    /**
    发包时间
     */
    var publishTime: Long = 0
        /**
         * Defaults to 0, so a zero value cannot be told apart from an unset time.
         */
        private set

    /**
    请求批量下载时微办app端获取版本的URL列表
     */
    var urls: List<SpaceServiceUrlInfo>? = null
        private set

    /**
    排序号
     */
    var sortNo: String? = null
        private set

    /**
    版本描述
     */
    var version: String? = null
        private set

    /**
    首字母拼音
     */
    var summary: String? = null
        private set

    /**
    应用版本具体的英文描述
     */
    var enDetail: String? = null
        private set

    /**
    应用ID
     */
    var sysCode: String? = null
        private set

    /**
    更新人
     */
    var updateBy: String? = null
        private set

    /**
    更新时间
     */
    var updateDate: String? = null
        private set

    /**
    应用版本英文名
     */
    var enLangDesc: String? = null
        private set

    /**
    是否收费 (1：收费 0：不收费)
     */
    var isPay: String? = null
        /**
         * This is a String here, unlike the Int isPay in SpaceServiceBarInfo, so a check for the
         * charged state compares against "1" rather than 1.
         */
        private set

    /**
    接入应用类型名称
     */
    var sceneName: String? = null
        private set

    /**
    应用内部版本号
     */
    var versionCode: Int = 0
        /**
         * Defaults to 0 when unset, the same as a real version code of 0.
         */
        private set

    /**
    创建人
     */
    var createBy: String? = null
        private set

    /**
    应用版本具体的中文描述
     */
    var chDetail: String? = null
        private set

    /**
    发布形式（0：公有，1：私有）
     */
    var appType: Int = 0
        private set

    /**
    应用中文名
     */
    var chName: String? = null
        private set

    /**
    服务提供者电话号码
     */
    var customerPhone: String? = null
        private set

    /**
    应用文件大小
     */
    var size: Long = 0
        private set

    /**
    iconUrl
     */
    var iconUrl: String? = null
        private set

    /**
    服务二级分类
     */
    var categoryId: String? = null
        private set

    /**
    应用图标
     */
    var icon: String? = null
        private set

    /**
    服务版本
     */
    var versionName: String? = null
        private set

    /**
    创建时间
     */
    var createDate: String? = null
        private set

    /**
    调用场景
     */
    var appId: String? = null
        private set

    /**
    软件提供方名称
     */
    var chProvider: String? = null
        private set

    /**
     * These lists are held separately from the single-string chPictureDesc and enPictureDesc; the
     * class never derives one form from the other.
     */
    var chPictureDescList: List<String>? = null
        private set
    var enPictureDescList: List<String>? = null
        private set
    /**
    中文图片描述
     */
    var chPictureDesc: String? = null
        private set

    /**
    英文图片描述
     */
    var enPictureDesc: String? = null
        private set

    /**
    是否强制更新
     */
    var forceUpgrade: Int = 0
        private set

    /**
    应用版本中文名
     */
    var chLangDesc: String? = null
        private set

    /**
    是否最新版本(1:是；0:否)
     */
    var isDefault: String? = null
        /**
         * Like isPay, this is a String, so it compares against "1" or "0" as text.
         */
        private set

    /**
     * Picks enName for English and chName for any other language. There is no fallback, so English
     * gives null when enName is missing. This differs from SpaceServiceBarInfo.displayName.
     */
    val name: String?
        get() {
            return if (LanguageUtils.isEnglish()) {
                enName
            } else {
                chName
            }
        }
}
