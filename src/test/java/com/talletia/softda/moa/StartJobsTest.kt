/*
 * Starts the launcher activity with nobody signed in, checks that it hands on to the sign-in
 * screen, and checks that it finishes once paused. Started intents are drained from the
 * application shadow until the sign-in one appears.
 */
package com.talletia.softda.moa

import android.Manifest
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.contextProvider
import cn.com.talletia.account.opened
import cn.com.talletia.account.ui.LoginActivity
import cn.com.talletia.account.waitFor
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner

@RunWith(ServerRunner::class)
class StartJobsTest {

    @After
    fun close() = closeScreens()

    @Test
    fun theLauncherHandsOnToTheSignInWhenNobodyIsSignedIn() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Both permissions are granted before the launcher is built, so it starts with them
        // already held.
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        contextProvider()
        val launcher = Robolectric.buildActivity(StartActivity::class.java).setup().also { opened += it }
        val start = launcher.get()
        waitFor("the sign-in screen") {
            // generateSequence pulls started intents until nextStartedActivity gives null. Each
            // poll consumes the intents it reads.
            generateSequence { app.nextStartedActivity }.any { it.component?.className == LoginActivity::class.java.name }
        }
        // the sign-in screen covers the launcher, which pauses (the program's delegate closes it then)
        launcher.pause()
        waitFor("the launcher closing") { start.isFinishing }
    }
}
