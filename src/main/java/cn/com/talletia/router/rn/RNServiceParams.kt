/*
 * Mutable holder for the app and component an RN page launch targets, plus one key/value input
 * parameter; every field starts empty.
 */
package cn.com.talletia.router.rn

class RNServiceParams {
    /**
     * appID
     */
    var appId: String = ""
    /**
     * app图标
     */
    var iconUrl: String = ""
    /**
     * ,app名称
     */
    var appName: String = ""
    /**
     * app英文名
     */
    var appNameEn: String = ""
    /**
     * app组件名称
     */
    var componentName: String = ""
    /**
     * 入参key
     */
    var paramKey:String=""
    /**
     * 入参值
     */
    var paramValue:String=""
}
