/*
 * Inflates a collapsing app-bar header into a caller-supplied container and, when the banner image
 * is shown, fades the search top bar and status bar toward white as the app bar scrolls. init must
 * run first: it fills the lateinit view fields and picks one of two setup paths. Both paths pass
 * the search bar to the caller's lambda and pin the collapsing layout's minimum height to the
 * status bar plus a 45 dp bar. In the banner path, an offset listener turns scroll distance into
 * an alpha from 0 to 1, which updateTopBarAlpha and updateSearchView apply to the bar background,
 * hint, icon tint and search-field fill.
 */
package cn.com.talletia.app.work.ui

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import cn.com.talletia.android.util.StatusBarUtils
import cn.com.talletia.app.AppRouter
import cn.com.talletia.app.work.R
import cn.com.talletia.app.work.navigate.WorkNavigator
import cn.com.talletia.app.work.util.WorkLogger
import cn.com.talletia.zui.widgets.view.SearchTopBar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * Extends View to reach a Context and its resources; the widgets it drives are found in the layout
 * that init inflates.
 */
class TopBannerView (context: Context) : View(context) {
    private val logTag: String = javaClass.simpleName

    /**
     * Set only by init, so reading any of these four before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var workSearchTopBar: SearchTopBar
    lateinit var workAppBar: AppBarLayout
    lateinit var workCollapse: CollapsingToolbarLayout
    lateinit var workIndexBanner: ImageView


    /**
     * Overwritten by init; true selects the fading-banner path, and false hides the banner and
     * keeps a static bar.
     */
    var showTopBanner = false
    /**
     * -1 means not yet measured; the offset listener computes it on its first event and reuses it
     * afterwards.
     */
    private var bannerHeight = -1
    /**
     * Holds the registered listener so a repeated init does not add a second one to workAppBar.
     */
    private var offsetListener: AppBarLayout.OnOffsetChangedListener? = null

    /**
     * 状态栏颜色
     */
    private var statusBarColor = 0


    fun init(
        activity: Activity,
        targetView: ViewGroup,
        showTopBanner: Boolean = true,
        method: (workSearchTopBar: SearchTopBar) -> Unit = {}
    ) {
        this.showTopBanner = showTopBanner
        // With attachToRoot true, the returned view is targetView itself, so the lookups below
        // search the whole container.
        val topBannerView = LayoutInflater.from(activity).inflate(R.layout.work_bench_banner_layout, targetView, true)
        // Each cast throws ClassCastException if the layout gives that id to a different widget
        // type.
        workSearchTopBar = topBannerView.findViewById<View>(R.id.workSearchTopBar) as SearchTopBar
        workAppBar = topBannerView.findViewById<View>(R.id.workAppBar) as AppBarLayout
        workCollapse = topBannerView.findViewById<View>(R.id.workCollapse) as CollapsingToolbarLayout
        workIndexBanner = topBannerView.findViewById<View>(R.id.workIndexBanner) as ImageView

        WorkLogger.debug(logTag,"--[init]-- activity=$activity,isShow = ${this.showTopBanner}")
        if(this.showTopBanner){
            workIndexBanner.visibility = View.VISIBLE
            initSearchTopBar(activity,method)
        }else{
            workIndexBanner.visibility = View.GONE
            // Set before the lambda runs, so the caller can still replace this hint.
            workSearchTopBar.getSearchHintTextView().text = activity.getText(R.string.work_search)
            initIcenterSearchTopBar(activity,method)
        }
    }

    /**
     * Must follow init because it reads workIndexBanner; calling it again just replaces the click
     * listener.
     */
    fun initViewEvents(){
        workIndexBanner.setOnClickListener {
            WorkLogger.debug(logTag,"--[initViewEvents]-- workIndexBanner onClick openHtmlPage https://intranet.example/download/activity/eteam/workbench/banner/index.html")
            WorkNavigator.htmlNavigator
                .openHtmlPage("","","https://intranet.example/download/activity/eteam/workbench/banner/index.html")
        }
    }

    private fun initSearchTopBar(activity: Activity,
                                 method: (workSearchTopBar: SearchTopBar) -> Unit){
        /**
         * 提供方法暴露，自己可以修改背景颜色，两边的图片资源，搜索框背景资源，hint提示等
         */
        method(workSearchTopBar)

        // Starts transparent because the banner is fully visible at offset 0; this runs after the
        // lambda, so it overrides the hint colour and icon tint that the caller set.
        updateTopBarAlpha(0F)
        WorkLogger.info(logTag,"[initSearchTopBar] updateSearchTopBar(0.0f)")

        // Converts 45 dp to pixels; for example, at density 3.0 this gives 135 px.
        val topBarHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            45f,
            resources.displayMetrics
        ).toInt()
        WorkLogger.info(logTag,"[initSearchTopBar] topBarHeight=$topBarHeight")

        // Collapsed height is the status bar plus the bar; for example, 75 + 135 = 210 px.
        val appBarMiniHeight =
            context?.let { StatusBarUtils.getStatusBarHeight(it) + topBarHeight } ?: 0
        WorkLogger.info(logTag,"[initSearchTopBar] appBarMiniHeight=$appBarMiniHeight")

        workCollapse.minimumHeight = appBarMiniHeight
        if (offsetListener == null) {
            val onOffsetChangedListener =
                AppBarLayout.OnOffsetChangedListener { _,i  ->
                    WorkLogger.debug(logTag,"AppBarLayout verticalOffset: $i")
                    // verticalOffset is 0 when expanded and negative when scrolled up, so its
                    // magnitude is the distance scrolled.
                    val totalDy = Math.abs(i)
                    // Computed lazily because the banner's height is known only after layout; for
                    // example, a 600 px banner with a 210 px minimum gives 390.
                    if (bannerHeight < 0) {
                        /**
                         * bannerHeight是indexBannerImageView的最大可见高度
                         * 当滑动超过这个距离的时候 Banner就会有部分（也就是大于bannerHeight的部分）被遮挡
                         */
                        bannerHeight = workIndexBanner.height - appBarMiniHeight
                        WorkLogger.debug(logTag,"bannerHeight = $bannerHeight")
                    }
                    WorkLogger.debug(logTag,"totalDy = $totalDy,bannerHeight=$bannerHeight")
                    // With bannerHeight 390, an offset of -195 gives alpha 0.5, a status bar of
                    // white at alpha 127, and light mode off; from totalDy 351 (alpha 0.9) onward,
                    // light mode is switched on.
                    if (totalDy < bannerHeight) {
                        val alpha: Float = totalDy.toFloat() / bannerHeight
                        WorkLogger.debug(logTag,"alpha = $alpha")
                        updateTopBarAlpha(alpha)
                        if (activity is Activity) {
                            statusBarColor = Color.argb((255 * alpha).toInt(), 255, 255, 255)
                            StatusBarUtils.setStatusBarColor(activity, statusBarColor, false)
                            if (alpha >= 0.9) {
                                WorkLogger.debug(logTag,"setStatusBarLightMode(true)")
                                StatusBarUtils.setStatusBarLightMode(activity, true)
                            } else {
                                WorkLogger.debug(logTag,"setStatusBarLightMode(false)")
                                StatusBarUtils.setStatusBarLightMode(activity, false)
                            }
                        }
                    } else if (totalDy == bannerHeight) {
                        val alpha: Float = totalDy.toFloat() / bannerHeight
                        WorkLogger.debug(logTag,"alpha = $alpha")
                        updateTopBarAlpha(alpha)
                        if (activity is Activity) {
                            StatusBarUtils.setStatusBarColor(activity, Color.BLACK, false)
                            StatusBarUtils.setStatusBarLightMode(activity, false)
                        }
                    }
                }
            offsetListener = onOffsetChangedListener

            workAppBar.addOnOffsetChangedListener(onOffsetChangedListener)
        }
    }

    private fun initIcenterSearchTopBar(activity: Activity,
                                        method: (workSearchTopBar: SearchTopBar) -> Unit){

        WorkLogger.info(logTag,"[initIcenterWorkSearchTopBar] start---")
        method(workSearchTopBar)

        val topBarHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            45f,
            resources.displayMetrics
        ).toInt()
        WorkLogger.info(logTag,"[initSearchTopBar] topBarHeight=$topBarHeight")

        val appBarMiniHeight =
            context?.let { StatusBarUtils.getStatusBarHeight(it) + topBarHeight } ?: 0
        WorkLogger.info(logTag,"[initSearchTopBar] appBarMiniHeight=$appBarMiniHeight")

        workCollapse.minimumHeight = appBarMiniHeight

    }


    /**
     * Only resets the field, so the next banner-path init registers a fresh listener; nothing is
     * removed from workAppBar here.
     */
    fun clearOffsetListener(){
        offsetListener = null
    }


    /**
     * 根据输入的值更新WorkSearchTopBar的透明度.
     *
     * @param alpha 透明度百分比(0.0-1.0).
     */
    private fun updateTopBarAlpha(alpha: Float) {
        // mutate() gives this bar its own drawable state, so recolouring does not reach other
        // views that share the resource.
        val drawable =
            workSearchTopBar.background.mutate()
        // For example, alpha 0.5 gives white at alpha 127; because of truncation, only 1.0 reaches
        // full opacity.
        val alphaColor = Color.argb((255 * alpha).toInt(), 255, 255, 255)
        // Backgrounds that are not a ColorDrawable keep their colour, and only the search view
        // changes.
        if (drawable is ColorDrawable) {
            drawable.color = alphaColor
        }
        updateSearchView(alpha)
    }

    /**
     * 根据输入的值更新顶部的搜索框的透明度.
     *
     * @param alpha 透明度百分比(0.0-1.0).
     */
    private fun updateSearchView(alpha: Float) {
        WorkLogger.info(logTag,"[updateSearchView] alpha=$alpha")

        val searchHintTextView = workSearchTopBar.getSearchHintTextView()
        val searchIconView = workSearchTopBar.getSearchIconView()

        // Hint colour from resources, with a fixed fallback used only when context is null.
        val baseColor = context?.let {
            ContextCompat.getColor(
                it, R.color.work_icenter_search_hint_color
            )
        } ?: "#B4BBBF".toColorInt()

        // There are three bands: below 0.2, the icon and hint are opaque white (-0x1) and the fill
        // stays white at alpha 51; at exactly 1, they take the base colour and the fill takes
        // work_search_view_color; in between, they take the base RGB at the given alpha, with a
        // white fill at the same alpha.
        val endColor = when {
            alpha < 0.2f -> {
                searchIconView.imageTintList = ColorStateList.valueOf(-0x1)
                searchHintTextView.setTextColor(-0x1)
                Color.argb((255 * 0.2f).toInt(), 255, 255, 255)
            }
            alpha == 1f -> {
                searchHintTextView.setTextColor(baseColor)
                searchIconView.imageTintList = ColorStateList.valueOf(baseColor)
                ContextCompat.getColor(this.context!!, R.color.work_search_view_color)
            }
            else -> {
                val targetRed = Color.red(baseColor)
                val targetGreen = Color.green(baseColor)
                val targetBlue = Color.blue(baseColor)
                val evaluateColor = Color.argb((alpha * 255).toInt(), targetRed, targetGreen, targetBlue)
                searchIconView.imageTintList = ColorStateList.valueOf(evaluateColor)
                searchHintTextView.setTextColor(evaluateColor)
                Color.argb((alpha * 255).toInt(), 255, 255, 255)
            }
        }

        val searchView = workSearchTopBar.getSearchView()
        // Rechecked on every alpha update, so the search field follows the module flag each time
        // the bar scrolls.
        searchView.visibility = if (AppRouter.isModuleEnabled("workbenchSearch")) View.VISIBLE else View.GONE

        val shapeDrawable = searchView.background.mutate()
        // The fill applies only to a GradientDrawable background; any other drawable keeps its
        // colour.
        if (shapeDrawable is GradientDrawable) {
            shapeDrawable.setColor(ColorStateList.valueOf(endColor))
        }
    }
}
