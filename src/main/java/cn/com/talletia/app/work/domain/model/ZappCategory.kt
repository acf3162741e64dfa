/*
 * Groups Zapp entries under one category with Chinese and English names, and picks the name to
 * display by FlagHolder.isChinese().
 */
package cn.com.talletia.app.work.domain.model

import cn.com.talletia.app.work.util.FlagHolder
import java.io.Serializable
import java.util.ArrayList

/**
 * Zapp的分类类
 */
class ZappCategory : Serializable {

    var serverId: String? = null

    var chName: String? = null

    var enName: String? = null

    /**
     * Starts as an empty list rather than null, so callers can add apps straight away without a
     * check.
     */
    var apps: ArrayList<Zapp> = arrayListOf()

    /**
     * 当前语言的名字（不考虑其他语言）
     */
    fun getDisplayName(): String? {
        return when {
            FlagHolder.isChinese() -> chName
            else -> enName
        }
    }

    override fun toString(): String {
        return "ZappCategory{" +
                "serverId='" + serverId + '\''.toString() +
                ", chName='" + chName + '\''.toString() +
                ", enName='" + enName + '\''.toString() +
                '}'.toString()
    }

}
