package com.talletia.softda.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.LoginReason
import cn.com.talletia.app.AppConfig
import cn.com.talletia.app.AppRouter
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.base.templates.TabSortable
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.SessionPositionType
import cn.com.talletia.router.security.SecurityInterface
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.talletia.aeow.R
import com.talletia.softda.ui.widget.tab.TabReselectedClick
import com.talletia.softda.util.AppLogger

/**
 * The home screen (route /main/home, reached after sign-in through AppConfigInterceptor and
 * MOAInterceptor): one tab per module the app config shows, in HomeTabConfig's order; the
 * workbench and space tabs when the config shows none.
 */
@Route(path = "/main/home")
class HomeActivity : BaseActivity() {

    /** the tab pages, in tab order, with the config entry each stands for */
    private val pages = ArrayList<Pair<TabSortable, AppConfig.Detail>>()
    private val reselectClicks = HashMap<Int, TabReselectedClick>()
    private var currentIndex = -1
    private lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        tabLayout = findViewById(R.id.home_tab_layout)

        // AppConfigInterceptor hands the loaded config over; without it the cached one is read.
        val config = intent.getSerializableExtra("/appMain/obj") as? AppConfig ?: AppRouter.getAppConfig()
        val shown = config?.details?.filter { it.getIsShow() == 1 }.orEmpty()
        var tabs = HomeTabConfig.mapToFragment2(shown)
        if (tabs.isEmpty()) {
            tabs = HomeTabConfig.defaultTabs()
        }
        tabs.forEach { (page, detail) -> pages.add(page to detail) }
        AppLogger.info("HomeActivity", "tabs: ${pages.map { modelCodeOf(it.second) }}")

        // A recreated screen finds its pages again by tag; a new one adds them all, hidden.
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEachIndexed { i, (page, detail) ->
            val tag = tagOf(i)
            val restored = supportFragmentManager.findFragmentByTag(tag)
            if (restored is TabSortable) {
                pages[i] = restored to detail
            }
            val fragment = restored ?: (page as Fragment).also {
                transaction.add(R.id.home_container, it, tag)
            }
            transaction.hide(fragment)
        }
        transaction.commitNow()

        pages.forEach { (_, detail) ->
            tabLayout.addTab(tabLayout.newTab().setText(detail.modelName.ifEmpty { modelCodeOf(detail) }), false)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showPage(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {
                // a double tap on the message tab is handed to the session list (positionSession)
                if (modelCodeOf(pages[tab.position].second) != "message") return
                reselectClicks.getOrPut(tab.position) { TabReselectedClick(tab) }.handleClick {
                    messageService()?.positionSession(SessionPositionType.POSITION_DOUBLE_TAP)
                }
            }
        })
        if (pages.isNotEmpty()) {
            val start = savedInstanceState?.getInt("home_tab", 0) ?: 0
            tabLayout.getTabAt(start.coerceIn(0, pages.size - 1))?.select()
        }

        addTrackAgent()
        initProject()
        checkADChrist()
        checkSecurity()
    }

    /**
     * At the end of the way home after the sign-in: emp.security's device check (an unknown or
     * unbinding device gets its dialog) and the sign-out after seven days unused.
     */
    private fun checkSecurity() {
        val service = ARouter.getInstance().build("/cn_com_talletia_app_security/SecurityService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_security/SecurityService = ${service?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
        val security = service as? SecurityInterface ?: return
        security.checkDevice(this)
        security.checkForceOut(this, 7).observe(this) { expired ->
            if (expired) AccountApiUtils.logout(this, LoginReason.UNUSED_MAX_DAY)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("home_tab", currentIndex)
    }

    /**
     * Shows the tab of the module code given ("message", "addressBook", "workbench", ...); a code
     * with no tab leaves the page as it is.
     */
    fun selectPageForModelCode2(modelCode: String?) {
        val index = pages.indexOfFirst { modelCodeOf(it.second) == modelCode }
        AppLogger.info("HomeActivity", "selectPageForModelCode2($modelCode): $index")
        if (index >= 0) {
            tabLayout.getTabAt(index)?.select()
        }
    }

    private fun showPage(index: Int) {
        if (index == currentIndex || index !in pages.indices) return
        val transaction = supportFragmentManager.beginTransaction()
        if (currentIndex in pages.indices) {
            supportFragmentManager.findFragmentByTag(tagOf(currentIndex))?.let { transaction.hide(it) }
            pages[currentIndex].first.stop()
        }
        supportFragmentManager.findFragmentByTag(tagOf(index))?.let { transaction.show(it) }
        transaction.commitNow()
        currentIndex = index
        pages[index].first.start()
    }

    private fun modelCodeOf(detail: AppConfig.Detail): String = detail.modelCode.ifEmpty { detail.modelName }

    private fun tagOf(index: Int) = "home_tab_$index"

    private fun messageService(): IMessageInterface? {
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = ${service?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
        return service as? IMessageInterface
    }
}
