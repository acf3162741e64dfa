/*
 * Checks that Robolectric, told by @Config to use UCSClientApplication, makes it the process
 * application, and that its onCreate writes its start line under its own log tag.
 */
package com.talletia.ucsp.android.support.app

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = UCSClientApplication::class)
class UCSClientApplicationTest {

    @Test
    fun createdAsTheProcessApplicationAndLogsItsStart() {
        assertTrue(RuntimeEnvironment.getApplication() is UCSClientApplication)
        assertTrue(ShadowLog.getLogsForTag("UCSClientApplication").any { it.msg == "UCSClientApplication,onCreate" })
    }
}
