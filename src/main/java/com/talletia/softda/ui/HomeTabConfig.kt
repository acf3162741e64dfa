/*
 * Builds the home screen's tab fragments, each stored in a sorted map as a key whose value is the
 * configuration detail it came from. mapToFragment2 turns config details into tabs, using each
 * detail's position in tabModelCodes as the tab index. defaultTabs builds a fixed workbench and
 * space pair instead. Both go through detailToFragment, which gets the owning module's service by
 * router path and asks it for a fragment. The map's order comes from the TabSortable keys' own
 * comparison.
 */
package com.talletia.softda.ui

import cn.com.talletia.app.AppConfig
import cn.com.talletia.app.AppRouter
import cn.com.talletia.framework.base.templates.TabSortable
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.discover.ZTEDiscoverInterface
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.settings.SettingInterface
import cn.com.talletia.router.space.SpaceInterface
import cn.com.talletia.router.work.WorkInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.softda.ui.fragment.EmptyFragment
import com.talletia.softda.util.AppLogger

import java.util.SortedMap

import me.yokeyword.fragmentation.ISupportFragment

object HomeTabConfig {
    /**
     * A code's position here is the index given to its fragment, and codes not listed are dropped
     * by mapToFragment2.
     */
    private val tabModelCodes = listOf("message", "zmail", "addressBook", "workbench", "space", "find", "mySetting")
    private val defaultTabCodes = listOf("workbench", "space")

    //默认Tab配置
    fun defaultTabs(): SortedMap<TabSortable, AppConfig.Detail> {
        val appConfigs = sortedMapOf<TabSortable, AppConfig.Detail>()
        // The default tabs use indexes 0 and 1 directly rather than their positions in
        // tabModelCodes (3 and 4).
        appConfigs[HomeTabConfig.detailToFragment("workbench", 0)] = AppConfig.Detail.createWorkDetail()

        appConfigs[HomeTabConfig.detailToFragment("space", 1)] = AppConfig.Detail.createSpaceDetail()
        return appConfigs
    }

    private fun detailToFragment(modelCode: String, index: Int): TabSortable {
        AppLogger.info("HomeTabConfig", "[detailToFragment] modelCode: $modelCode, index: $index")
        // Each branch resolves a router service and asks it for the tab's fragment with the same
        // index. "zmail" always gets an EmptyFragment, and unknown codes give null.
        val fragment: ISupportFragment? = when (modelCode) {
            "workbench" -> {
                val workService = ARouter.getInstance().build("/cn_com_talletia_work/workService").navigation()
                Logger2.info("Router", "[getRouterService]: /cn_com_talletia_work/workService = ${workService?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
                (workService as WorkInterface)
                        .getWorkbenchMainFragment(
                                index
                        )
            }
            "message" -> {
                val messageService = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
                Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = ${messageService?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
                (messageService as IMessageInterface)
                        .getMessageMainFragment(
                                index
                        )
            }
            "find" -> {
                val discoverService = ARouter.getInstance().build("/cn_com_talletia_app_zteDiscover/discoverService").navigation()
                Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_zteDiscover/discoverService = ${discoverService?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
                (discoverService as ZTEDiscoverInterface)
                        .getDiscoverMainFragment(index)
            }

            "zmail" -> EmptyFragment(index)

            "space" -> {
                val spaceService = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation()
                Logger2.info("Router", "[getRouterService]: /cn_com_talletia_space/spaceService = ${spaceService?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
                (spaceService as SpaceInterface)
                        .getSpaceMainFragment(index)
            }

            "addressBook" -> {
                // The address book tab comes from the message service, but through its contact
                // fragment.
                val messageService = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
                Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = ${messageService?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
                (messageService as IMessageInterface)
                        .getContactMainFragment(
                                index
                        )
            }
            "mySetting" -> {
                val settingService = ARouter.getInstance().build("/cn_com_talletia_settings/settingService").navigation()
                Logger2.info("Router", "[getRouterService]: /cn_com_talletia_settings/settingService = ${settingService?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
                (settingService as SettingInterface)
                        .getSettingsFragment(
                                index
                        )
            }

            else -> null
        }

        AppLogger.info("HomeTabConfig", "[detailToFragment] fragment: ${fragment?.javaClass?.simpleName}")
        // A null result or a fragment that is not TabSortable is replaced by EmptyFragment(index),
        // so every call returns a usable key.
        return if (fragment is TabSortable) {
            fragment
        } else {
            EmptyFragment(index)
        }
    }

    /**
     * Reads the app config and counts the details whose parentCode is "find" and whose isShow is
     * 1. A null config or an empty match gives false.
     */
    private fun isDiscoverEnable(): Boolean {
        val config = AppRouter.getAppMainService().getAppConfig(true)
        val list = config?.details?.filter { it.parentCode == "find" && it.isShow == 1 }
        AppLogger.info("HomeTabConfig", "isDiscoverEnable  list=${list?.size ?: 0}")
        return !(list.isNullOrEmpty())
    }

    //通过details列表获取tab对应的Fragment列表
    fun mapToFragment2(details: List<AppConfig.Detail>): SortedMap<TabSortable, AppConfig.Detail> {
        AppLogger.info("HomeTabConfig", "[mapToFragment] details size: ${details.size}")
        val appConfigs = sortedMapOf<TabSortable, AppConfig.Detail>()
        details.forEach {
            // For example, "space" gives index 4 and "find" gives 5, while a code not in the list
            // gives -1.
            val index = tabModelCodes.indexOf(it.modelCode)

            // Unknown codes are skipped. The config check is made only for "find", because of the
            // short-circuit order, and it drops that tab when no child entry is shown.
            if (index < 0 || (it.modelCode == "find" && !isDiscoverEnable())) return@forEach
            AppLogger.info("HomeTabConfig", "mapToFragment() put: ${it.modelCode}, ${it.modelName}")
            appConfigs[detailToFragment(it.modelCode, index)] = it
        }
        return appConfigs
    }

    /**
     * Returns -1 for a code that is not in tabModelCodes.
     */
    fun indexOfModelCode(modelCode: String): Int = tabModelCodes.indexOf(modelCode)

}
