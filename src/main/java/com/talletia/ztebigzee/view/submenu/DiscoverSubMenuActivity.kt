/*
 * Shows a discover menu's sub-categories as a row of tab buttons above a ViewPager, one list page
 * per tab. setupViews reads the menu and the start position from the intent, then builds the
 * buttons, fragments and pager adapter. Only after that does selectInitialTab pick the opening
 * tab, because the buttons and pages must already exist. Button index, fragment index and page
 * index stay aligned, and selectedView holds the highlighted button, shared by the button clicks,
 * the page listener and the initial selection. On each resume a search service fetched through the
 * router is told to track stay time.
 */
package com.talletia.ztebigzee.view.submenu

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.search.ZTESearchService
import cn.com.talletia.zui.widgets.view.TopBar
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.ztebigzee.R
import com.talletia.ztebigzee.bean.DiscoverMenu
import com.talletia.ztebigzee.bean.DiscoverSubMenu
import com.talletia.ztebigzee.utils.ViewUtils
import com.talletia.ztebigzee.widget.EasyFlowLayout

/**
 * 微服务二级菜单界面
 */
class DiscoverSubMenuActivity : BaseActivity() {

    private var menu: DiscoverMenu? = null
    private var type: String? = null
    private var name: String? = null
    /**
     * The highlighted button; null until a button is selected or when the chosen index has no
     * button.
     */
    var selectedView: TextView? = null
    /**
     * Entry i is the page for flow-layout child i, so both lists must be filled in the same order.
     */
    private val fragments = mutableListOf<Fragment>()

    //位置
    private var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_discover_sub_menu)

        setupViews()
        selectInitialTab()

    }

    private fun setupViews() {
        ViewUtils.showWatermark(findViewById(R.id.mRootView))

        intent?.run {
            // A missing DISCOVER_POSITION falls back to 0, the first tab.
            menu = getParcelableExtra<DiscoverMenu>("DISCOVER_SECOND")
            position = getIntExtra("DISCOVER_POSITION", 0)
            type = getStringExtra("DISCOVER_TYPE")
            name = getStringExtra("DISCOVER_NAME")
        }
        findViewById<TopBar>(R.id.mTopBar).setTitleText(menu?.name)
        findViewById<TopBar>(R.id.mTopBar)
            .setLeftImageClickListener{
                finish()
                // Closes with a reverse slide animation.
                overridePendingTransition(R.anim.left_in, R.anim.right_out)
            }
        findViewById<TopBar>(R.id.mTopBar).setRightImageClickListener(BigZeeClickListener)

        loadSubMenus()
    }

    override fun onResume() {
        super.onResume()
        //统计停留时长
        val searchService = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = ${searchService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        (searchService as ZTESearchService).trackStayerTime()
    }

    /**
     * Position 5 maps to the first tab; a position with no button behind it selects no button.
     */
    private fun selectInitialTab() {
        // 位置为5时默认选中第一项
        if(position == 5) {
            // With no buttons, getChildAt(0) is null, so the safe cast leaves nothing selected
            // while the pager still goes to page 0.
            selectedView = findViewById<EasyFlowLayout>(R.id.mFlowLayout).getChildAt(0) as? TextView
            selectedView?.isSelected = true
            selectedView?.setTextColor(Color.parseColor("#0092ff"))
            findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(0)
        } else {
            // Any other position is used directly, so position 2 highlights the third button and
            // opens page 2.
            selectedView = findViewById<EasyFlowLayout>(R.id.mFlowLayout).getChildAt(position) as? TextView
            selectedView?.isSelected = true
            selectedView?.setTextColor(Color.parseColor("#0092ff"))
            findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(position)
        }

    }

    /**
     * A single shared listener for the top bar's right image that opens the BigZee screen through
     * the search service.
     */
    private object BigZeeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val searchService = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation()
            Logger2.info(
                "Router",
                "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = ${searchService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
            )
            (searchService as ZTESearchService).startBigZeeActivity()
        }
    }

    private fun loadSubMenus() {
        // Clears old buttons so the row holds only this menu's sub-categories.
        findViewById<EasyFlowLayout>(R.id.mFlowLayout).removeAllViews()
        // Sub-categories are copied into a new list, so the removals below leave the menu's own
        // list intact; with no menu or no sub-categories, no buttons or adapter are set.
        mutableListOf<DiscoverSubMenu>()
            .also {
                menu?.subCategories?.let { subCategories ->
                    it.addAll(subCategories)
                    addSubMenuButtons(it)
                }
            }
    }

    private fun addSubMenuButtons(subMenuList: MutableList<DiscoverSubMenu>) {
        val dp14 = DensityUtils.dpToPx(this, 14f)
        val dp5 = DensityUtils.dpToPx(this, 5f)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // This refers to the same list as the parameter, so removals change the caller's list too.
        var subMenu = subMenuList
        // 去掉没有id的子菜单
        var k = 0
        // After removeAt, the next entry shifts into slot k, so k is stepped back to check it: for
        // [no id, no id, c] both entries without an id are removed and only c remains.
        while (k < subMenu.size) {
            if(subMenu[k].id == null) {
                subMenu.removeAt(k)
                k--
            }
            k++
        }
        subMenu.forEachIndexed { index: Int, menu: DiscoverSubMenu ->
            val selector = resources.getDrawable(R.drawable.bg_second_menu_selector)
            val textView = TextView(this)
            textView.layoutParams = layoutParams
            textView.background = selector
            // Every text colour set here and below is the same, so the selected look comes from
            // isSelected acting on the selector background.
            textView.setTextColor(Color.parseColor("#0092ff"))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            textView.setPadding(dp14, dp5, dp14, dp5)
            textView.text = menu.name
            // Each page gets its sub-category's id and name plus the parent menu and type.
            val fragment = DiscoverSubListFragment.newInstance(
                menu.id,
                menu.name,
                this.menu,
                menuType = type
            )
            fragments.add(fragment)
            // The tag keeps the button's index for the click handler to turn into a page number.
            textView.tag = index
            // A click moves the highlight to this button and opens its page; onPageSelected then
            // reapplies the highlight to the same button.
            textView.setOnClickListener {
                if (selectedView == null) {
                    selectedView = it as TextView
                } else {
                    selectedView?.isSelected = false
                    selectedView = it as TextView
                }
                it.isSelected = true
                findViewById<ViewPager>(R.id.mViewPager).currentItem = textView.tag as Int
            }
            findViewById<EasyFlowLayout>(R.id.mFlowLayout).addView(textView)
        }
        // Pages come straight from fragments, so the page count equals the number of buttons.
        findViewById<ViewPager>(R.id.mViewPager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        // Keeps every page alive off screen: with 4 sub-categories the limit is 4, so swiping
        // never rebuilds a list.
        findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = subMenu.size

        findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the button row in step with swipes by moving the highlight to the child at the
            // new page's index.
            override fun onPageSelected(position: Int) {
                selectedView?.isSelected = false
                selectedView?.setTextColor(Color.parseColor("#0092ff"))
                selectedView = findViewById<EasyFlowLayout>(R.id.mFlowLayout).getChildAt(position) as TextView
                findViewById<EasyFlowLayout>(R.id.mFlowLayout).getChildAt(position).isSelected = true
                (findViewById<EasyFlowLayout>(R.id.mFlowLayout).getChildAt(position) as TextView).setTextColor(Color.parseColor("#0092ff"))
            }

        })
    }
}
