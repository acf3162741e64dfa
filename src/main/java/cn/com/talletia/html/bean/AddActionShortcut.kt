/*
 * Serializable shortcut request holding an id, name, icon URL, callback and response data. Each
 * field defaults to an empty string and has a private setter, so code outside the class can only
 * read them.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

/**
 * Description : 添加快捷方式
 *
 */
class AddActionShortcut : Serializable {

    var id: String = ""
        private set(value) {field = value}
        get() = field

    var name: String = ""
        private set(value) {field = value}
        get() = field

    var iconurl: String = ""
        private set(value) {field = value}
        get() = field

    var callBack: String = ""
        private set(value) {field = value}
        get() = field

    var responseData: String = ""
        private set(value) {field = value}
        get() = field


}
