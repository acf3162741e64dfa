package cn.com.talletia.lib.zm.commonutils.settings

import cn.com.talletia.uac.startProviders
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mail core's user settings, kept in its preferences file. */
@RunWith(RobolectricTestRunner::class)
class UserSettingsRulesTest {

    @Before
    fun setUp() {
        startProviders()
    }

    @Test
    fun theDomainsTheServerSendsAreLoadedAgainAtTheNextStart() {
        UserSettings.getInstance().updateDomains("a.example;b.example")

        // as the next start reads them
        assertEquals(listOf("a.example", "b.example"), UserSettings.getInstance().loadDomains())
    }
}
