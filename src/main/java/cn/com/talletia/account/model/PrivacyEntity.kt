package cn.com.talletia.account.model

/**
 * isSign is typed Any, so readers must check its runtime type.
 */
class PrivacyEntity(
        var customVersion: String,//版本

        var isSign: Any,

        var treatyContentCn: String,//中文

        var treatyContentEn: String,//英文

        var treatyFrom: String,//来源

        var treatyType: Int,//条约类型
        var treatyVersion: String,//版本
)
