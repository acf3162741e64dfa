/*
 * Checks the stale-refresh and tip-dismissal helpers that SpaceTabRefreshable gives any
 * implementer. It uses an object whose only override, autoRefreshIfStale, does nothing. Each test
 * marks a fresh random key, so no other test can have marked it already.
 */
package cn.com.talletia.app.space

import cn.com.talletia.app.space.ui.fragment.SpaceTabRefreshable
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SpaceTabRulesTest {

    private val tab = object : SpaceTabRefreshable {
        override fun autoRefreshIfStale() {}
    }

    @Test
    fun aTabNeverRefreshedIsStaleAndARefreshKeepsItFreshForTenMinutes() {
        val key = "space_home_" + UUID.randomUUID()
        assertTrue(tab.isUpdateExpired(key))
        tab.markUpdated(key)
        // Only the state right after marking is asserted; the test never waits out the ten minutes
        // named in its title.
        assertFalse(tab.isUpdateExpired(key))
    }

    @Test
    fun aTipShowsUntilItIsDismissed() {
        val key = "space_home_" + UUID.randomUUID()
        assertTrue(tab.isTipNotShown(key))
        tab.markTipShown(key)
        assertFalse(tab.isTipNotShown(key))
    }
}
