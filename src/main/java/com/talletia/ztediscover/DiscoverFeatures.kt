/*
 * Exposes static checks that ask AppRouter whether one named module is enabled; the discovery page
 * uses the space and headline checks to choose its pages.
 */
package com.talletia.ztediscover

import cn.com.talletia.app.AppRouter
import kotlin.jvm.JvmStatic

object DiscoverFeatures {
    @JvmStatic
    fun isSpaceEnabled() = AppRouter.isModuleEnabled("space")

    @JvmStatic
    fun isHeadlineEnabled() = AppRouter.isModuleEnabled("headline")

    @JvmStatic
    fun isSpaceSearchEnabled() = AppRouter.isModuleEnabled("spaceSearch")

    @JvmStatic
    fun isHeadlineSearchEnabled() = AppRouter.isModuleEnabled("headlineSearch")
}
