/*
 * Shows three tabs (follow, member and manager), each a SpaceMimeFragment made from a tab key, in
 * a ViewPager with a MagicIndicator title strip above it. initData reads the required target key,
 * initViews builds the tabs and pager and then jumps to the target tab after a delay, and
 * initListeners wires the buttons and page changes. The three lists share indices, so position i
 * in tabTitles, tabKeys and fragments always means the same tab, and they must be filled in the
 * same order.
 */
package cn.com.talletia.app.space.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.ui.fragment.SpaceMimeFragment
import cn.com.talletia.app.space.ui.fragment.SpaceTabRefreshable
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.utils.ClickUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.watermark.IWatermark
import kotlinx.android.synthetic.main.activity_space_mime.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class SpaceMimeActivity : BaseSpaceActivity(), IWatermark {
    private lateinit var target: String
    /**
     * Titles feed the indicator, keys map a target or tab to a position, and fragments get refresh
     * calls; all three hold three entries after initViews.
     */
    private val tabTitles = mutableListOf<String>()
    private var tabKeys = mutableListOf<String>()
    /**
     * Entries can be replaced in instantiateItem, so calls here reach the fragment that is
     * actually attached.
     */
    private var fragments = mutableListOf<SpaceTabRefreshable>()

    override fun getLayoutId(): Int {
        return R.layout.activity_space_mime
    }

    override fun initData() {
        // Throws if the activity is launched without a target extra; start always puts one,
        // defaulting to the follow key.
        target = intent.getStringExtra("target")!!
        SpaceLogger.logDebug(className, "target:$target")
    }

    override fun initViews() {
        tabTitles.add(getString(R.string.space_tab_follow))
        tabTitles.add(getString(R.string.space_tab_member))
        tabTitles.add(getString(R.string.space_tab_manager))

        tabKeys.add("space_mime_follow")
        tabKeys.add("space_mime_member")
        tabKeys.add("space_mime_manager")

        fragments.add(SpaceMimeFragment.newInstance("space_mime_follow"))
        fragments.add(SpaceMimeFragment.newInstance("space_mime_member"))
        fragments.add(SpaceMimeFragment.newInstance("space_mime_manager"))

        // With a limit equal to the tab count, every page stays created.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT still resumes only the visible one.
        mViewPager.offscreenPageLimit = fragments.size
        mViewPager.adapter = object : FragmentPagerAdapter(
            supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return fragments[position] as Fragment
            }

            // FragmentPagerAdapter reuses a fragment already in the FragmentManager, for example
            // after recreation, instead of calling getItem. Writing it back keeps
            // fragments[position] in step with what is shown.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position)
                fragments[position] = fragment as SpaceTabRefreshable
                return fragment
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }

        setupMagicIndicator(mMagicIndicator)

        // The follow key is index 0, the pager's default page, so no switch is needed for it. For
        // example, target space_mime_manager gives index 2, and that switch fires onPageSelected.
        getHandler().postDelayed({
            if (target != "space_mime_follow") {
                mViewPager.currentItem = tabKeys.indexOf(target)
            }
        }, 300)
    }

    override fun initListeners() {
        mBack.setOnClickListener {
            finish()
        }
        mAdd.setOnClickListener {
            SpaceCreateActivity.start(this@SpaceMimeActivity)
            TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                "space_list_create_space_click",
                getString(R.string.track_space_list_create_space),
                "/iCenter/Space/"
            )
        }
        mSearchView.setOnClickListener {
            SpaceSearchActivity.start(this)
            TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                "space_search",
                getString(R.string.track_space_search),
                "/iCenter/Space/"
            )
        }
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Runs for swipes, for the delayed jump in initViews and for taps on a different tab.
            // Each of these asks the newly shown fragment to refresh if it judges itself stale.
            override fun onPageSelected(position: Int) {
                fragments[position].autoRefreshIfStale()

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    companion object {
        /**
         * The default target opens the first tab.
         */
        fun start(context: Context, target: String = "space_mime_follow") {
            val intent = Intent(context, SpaceMimeActivity::class.java)
            intent.putExtra("target", target)
            context.startActivity(intent)
        }
    }

    private fun setupMagicIndicator(magicIndicator: MagicIndicator) {
        magicIndicator.setBackgroundColor(Color.WHITE)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            // This count comes from tabTitles while the pager counts fragments, so both lists must
            // stay the same length.
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView: SimplePagerTitleView =
                    ColorTransitionPagerTitleView(context)
                simplePagerTitleView.text = tabTitles[index]
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.paint.isFakeBoldText = true
                simplePagerTitleView.normalColor =
                    ContextCompat.getColor(context, R.color.space_message_describe)
                simplePagerTitleView.selectedColor =
                    ContextCompat.getColor(context, R.color.space_message_title)
                simplePagerTitleView.setOnClickListener {
                    // Repeated taps caught by the fast-click check are dropped before any switch
                    // or refresh.
                    if (ClickUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    // Tapping the already selected tab clears its update marker and refreshes it
                    if (mViewPager.currentItem == index) {
                        // For index 1 this removes update_space_mime_member from the space.mmkv
                        // store, before the fragment is asked to refresh.
                        MmkvUtils.removeValueForKey("update_${tabKeys[index]}", "space.mmkv")
                        fragments[index].autoRefreshIfStale()
                    } else {
                        // Changing currentItem triggers onPageSelected, which does the refresh for
                        // a tab that was not selected.
                        mViewPager.currentItem = index
                    }

                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.lineHeight = 12f
                indicator.lineWidth = 38f
                // MODE_EXACTLY draws the line at the fixed lineWidth rather than at the width of
                // the title.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(ContextCompat.getColor(context, R.color.space_tab_indicator))
                return indicator
            }
        })
        magicIndicator.navigator = commonNavigator
        // Binding passes the pager's scroll and selection events to the indicator, so the line and
        // title colours follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, mViewPager)
    }
}
