package cn.com.talletia.app.work.ui.model

import java.io.Serializable

/**
 * 应用列表项的基础接口
 */
interface AppListItem<T : Any?> : Serializable {

    /**
     * One of the constants below. It lets a mixed list tell categories from plain and installed
     * apps.
     */
    val type: Int

    companion object {
        const val CATEGORY = 0 // 分类类型
        const val APP = 1 // app 类型
        const val INSTALLED_APP = 2 // 已经安装 APP 类型
    }
}
