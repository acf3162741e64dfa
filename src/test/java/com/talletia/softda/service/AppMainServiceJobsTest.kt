package com.talletia.softda.service

import cn.com.talletia.account.closeScreens
import cn.com.talletia.app.AppRouter
import com.talletia.softda.ui.signInToHome
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import server.ServerRunner

/** `/appMain/appMainService` as the other parts reach it (AppRouter.getAppMainService). */
@RunWith(ServerRunner::class)
class AppMainServiceJobsTest {

    @After
    fun close() = closeScreens()

    /** On the way home the tenant's config is loaded: the service answers its version and modules from it. */
    @Test
    fun theServiceAnswersFromTheConfigLoadedOnTheWayHome() {
        signInToHome()
        val service = AppRouter.getAppMainService()
        assertTrue(service is AppMainService)
        assertEquals("cfg-1001", service.getVersionId())
        assertEquals("cfg-1001", service.getAppCode())
        assertTrue(service.isModuleAvailable("schedule"))
        assertFalse(service.isModuleAvailable("zmail"))
        assertFalse(service.isModuleAvailable("election"))
        assertEquals(13, service.getAppConfig(false)!!.details.size)
    }

    /** Offline mode drops the config held: no version and no module until home loads it again. */
    @Test
    fun offlineModeDropsTheConfig() {
        signInToHome()
        val service = AppRouter.getAppMainService()
        service.setOfflineMode(true)
        assertNull(service.getVersionId())
        assertFalse(service.isModuleAvailable("schedule"))
    }
}
