package cn.com.talletia.router.sign

/**
 * 签署服务的配置参数
 *
 * @property appId String app 的 id
 * @property region Region
 * @property finishModel FinishModel
 * @property signMode SignMode
 * @property languageType LanguageType
 */
class SignConfig(
        /**
         * app 的 id
         */
        var appId : String = UNKNOWN_APP,
        /**
         * 发布的区域
         */
        var region : Region = Region.GDPR,
        /**
         * 签署完成跳转模式
         */
        var finishModel : FinishModel = FinishModel.HANDLE,
        /**
         * 签署发布者发布签署的方式
         */
        var signMode : SignMode = SignMode.AGREED,
        /**
         * 语言设置
         */
        var languageType : LanguageType = LanguageType.ZH
){

        /**
         * True whenever appId equals UNKNOWN_APP. That is the default, and also the case when a
         * caller passes the literal "unknown".
         */
        fun appIdIsUnknown() = appId == UNKNOWN_APP

}
