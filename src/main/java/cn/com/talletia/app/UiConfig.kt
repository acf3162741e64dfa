/*
 * Mutable set of flags that says which modules and entry points are shown. JvmField exposes each
 * flag to Java as a plain public field, and toString prints every flag for logging.
 */
package cn.com.talletia.app

import kotlin.jvm.JvmField

/**
 * <p>
 * UiConfig
 */
class UiConfig {
    companion object {

    }

    //应用各个模块或者功能入口是否显示
    @JvmField
    var isShowMsgSession = false
    /**
     * Like every flag here, this defaults to false, so an entry stays hidden until a caller sets
     * it.
     */
    @JvmField
    var isShowContactSession = false

    @JvmField
    var isShowMsgStartChat = false
    @JvmField
    var isShowMsgScan = false
    @JvmField
    var isShowMsgFeedBack = false
    @JvmField
    var isShowMsgSearch = false
    @JvmField
    var isShowAddContact = false
    @JvmField
    var isShowGroupChat = false
    @JvmField
    var isShowPubAcc = false

    /**
     * isShowContact and isShowContactSearch are separate from isShowContactSession, and each is
     * set on its own.
     */
    @JvmField
    var isShowContact = false
    @JvmField
    var isShowContactSearch = false

    @JvmField
    var isShowTeam = false


    /**
     * Lists all twelve flags in declaration order; a new flag must be added here by hand before it
     * appears in the output.
     */
    override fun toString(): String {
        return "UiConfig{" +
                "isShowMsgSession=" + isShowMsgSession +
                ", isShowContactSession=" + isShowContactSession +
                ", isShowMsgStartChat=" + isShowMsgStartChat +
                ", isShowMsgScan=" + isShowMsgScan +
                ", isShowMsgFeedBack=" + isShowMsgFeedBack +
                ", isShowMsgSearch=" + isShowMsgSearch +
                ", isShowAddContact=" + isShowAddContact +
                ", isShowGroupChat=" + isShowGroupChat +
                ", isShowPubAcc=" + isShowPubAcc +
                ", isShowContact=" + isShowContact +
                ", isShowContactSearch=" + isShowContactSearch +
                ", isShowTeam=" + isShowTeam +
                '}'
    }
}
