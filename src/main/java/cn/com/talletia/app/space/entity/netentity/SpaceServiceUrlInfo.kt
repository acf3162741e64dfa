/*
 * Describes one access URL of a service, linked to it through serviceId. Every field has a private
 * setter and no code here assigns any of them, so they keep their defaults unless filled from
 * outside Kotlin setters.
 */
package cn.com.talletia.app.space.entity.netentity

/**
 * 空间应用服务访问url信息
 */
class SpaceServiceUrlInfo {

    /**
    创建日期
     */
    var createDate: String? = null
        private set

    /**
    创建人
     */
    var createBy: String? = null
        private set

    /**
    更新人
     */
    var updateBy: String? = null
        private set

    /**
    id
     */
    var id: String? = null
        private set

    /**
    更新时间
     */
    var updateDate: String? = null
        private set

    /**
    服务id
     */
    var serviceId: String? = null
        private set

    /**
    是否删除(1:删除；0未删除)
     */
    var available: Int = 0
        private set

    /**
    终端类型（1：PC 2：其他PC 3：pad 4：手机）
     */
    var terminalType: Int = 0
        private set

    /**
    服务访问url
     */
    var url: String? = null
        private set
}
