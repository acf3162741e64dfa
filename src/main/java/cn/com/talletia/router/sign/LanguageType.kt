/*
 * Maps each supported language to the string code it carries.
 */
package cn.com.talletia.router.sign

/**
 * 语言类型
 */
enum class LanguageType(val type : String) {
    ZH("1"),
    EN("2")
}
