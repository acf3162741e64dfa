package com.talletia.softda.ui

import android.content.Intent
import androidx.fragment.app.Fragment
import cn.com.talletia.account.R
import cn.com.talletia.account.openLogin
import cn.com.talletia.account.opened
import cn.com.talletia.account.tap
import cn.com.talletia.account.type
import cn.com.talletia.account.waitFor
import cn.com.talletia.uac.startProviders
import com.google.android.material.tabs.TabLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Signs a user (Lin Wei, tenant 1001, unless told) in on the sign-in screen and follows the way home: `/main/home`'s interceptors
 * load the app config (AppConfigInterceptor) and start the IM (MOAInterceptor), then HomeActivity is asked for.
 * Gives the intent home is started with.
 */
fun signInToHome(phone: String = "13800000001", code: String = "123456"): Intent {
    startProviders() // as a phone creates the manifest's providers at boot (the app's context among them)
    val login = openLogin()
    login.type(R.id.login_ed_username, phone)
    login.tap(R.id.login_send)
    login.type(R.id.login_ed_password, code)
    login.tap(R.id.login_btn_login)
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var home: Intent? = null
    waitFor("home") {
        home = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == HomeActivity::class.java.name } ?: home
        home != null
    }
    // home covers the sign-in screen, which the system stops: left live, it would go home again at each sign-in check
    opened.single { it.get() === login }.pause().stop().destroy()
    return home!!
}

/** Signs in and opens home with the intent the way home gave. */
fun signInAndGoHome(phone: String = "13800000001", code: String = "123456"): HomeActivity =
    Robolectric.buildActivity(HomeActivity::class.java, signInToHome(phone, code)).setup().also { opened += it }.get()

val HomeActivity.tabs: TabLayout get() = findViewById(com.talletia.aeow.R.id.home_tab_layout)

/** The tabs' names, in the order they show. */
fun HomeActivity.tabNames() = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }

/** The tab of that name, tapped. */
fun HomeActivity.tapTab(name: String) {
    (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == name }.view.performClick()
    cn.com.talletia.account.idle()
}

/** The page home shows. */
fun HomeActivity.shownPage(): Fragment = supportFragmentManager.fragments.single { it.tag!!.startsWith("home_tab_") && !it.isHidden }
