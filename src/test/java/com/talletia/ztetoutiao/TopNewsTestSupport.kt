package com.talletia.ztetoutiao

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.account.waitFor
import cn.com.talletia.router.topnews.ZTETopNewsInterface
import cn.com.talletia.router.watermark.WATERMARK_SERVICE
import cn.com.talletia.router.watermark.WatermarkInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.ztetoutiao.utils.ErrorClassifier
import com.talletia.ztetoutiao.view.detail.CategoryFragment
import com.talletia.ztetoutiao.view.main.MainFragment
import com.talletia.ztetoutiao.widget.TopNewsTabBar
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The news service as the home screen gets it: by its route (its first lookup opens the news cache). */
fun newsService() = ARouter.getInstance().build("/cn_com_talletia_topNews/TopNewsService").navigation() as ZTETopNewsInterface

/**
 * What the feed finds on a phone: the watermark drawn locally (the program's WatermarkInitializer chooses that), and
 * no item or search opened before (that flag spares the news tab one reload when it shows again).
 */
fun freshFeed() {
    (ARouter.getInstance().build(WATERMARK_SERVICE).navigation() as WatermarkInterface).useLocalWatermark(true)
    ErrorClassifier.setClicked(false)
    newsService().clearDataBaseCache()
}

/** The phone loses its network: the feed then reads its cache. */
fun offline() {
    val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @Suppress("DEPRECATION")
    shadowOf(cm).setActiveNetworkInfo(null)
}

val screens = ArrayList<ActivityController<*>>()

fun closeNewsScreens() {
    screens.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    screens.clear()
}

/** The home screen's news tab: the fragment the service gives, shown in a screen as the home screen shows it. */
class NewsTab {
    val activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java)
        .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar); screens += it }.setup().get()
    val fragment = newsService().getZTETopNewsFragment() as MainFragment

    init {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    val pager: ViewPager get() = fragment.requireView().findViewById(R.id.mViewPager)

    /** The channel names the tab bar shows, in order. */
    fun tabs(): List<String> {
        val row = fragment.requireView().findViewById<TopNewsTabBar>(R.id.mTabBar).getChildAt(0) as ViewGroup
        return (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }
    }

    fun page(index: Int) = pager.adapter!!.instantiateItem(pager, index) as CategoryFragment

    /** The titles the page's list holds. */
    fun titles(index: Int) = page(index).adapter.data.map { it.title }

    fun waitForTabs(vararg names: String) = waitFor("the channels ${names.toList()}") { tabs() == names.toList() }

    /** The Technology channel's row of the article with that title, its list laid out on a phone's screen. */
    fun technologyRow(title: String): View {
        waitForTabs("Company news", "Technology", "Staff life", "Archive")
        pager.currentItem = 1
        waitFor("the technology articles") { titles(1).isNotEmpty() }
        val list = page(1).requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1800)
        return list.findViewHolderForAdapterPosition(titles(1).indexOf(title))!!.itemView
    }
}
