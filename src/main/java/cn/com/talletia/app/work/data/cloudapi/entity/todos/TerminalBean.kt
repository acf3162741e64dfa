/*
 * Holds one nullable string per terminal kind, pc, android and ios, all null until set.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

class TerminalBean {
    var pc: String? = null
    var android: String? = null
    var ios: String? = null

    override fun toString(): String {
        return "TerminalBean(pc=$pc, android=$android, ios=$ios)"
    }
}
