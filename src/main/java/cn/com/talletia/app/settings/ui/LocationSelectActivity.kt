/*
 * Shows a list of cities passed in by the caller, with a search list on top of it, and returns the
 * city the user taps. onCreate reads the "extra_country" list and builds two RecyclerViews with
 * their listeners. It then sorts the cities into cityList, which feeds the main adapter, the
 * floating header decoration and the index bar. Search text filters cityList into the search
 * adapter, and showLayoutState switches between the full list, the search results and the
 * empty-results view. Tapping a city in either list puts it in "extra_location", sets result code
 * 1001 and finishes.
 */
package cn.com.talletia.app.settings.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.adapter.OnItemActionListener
import cn.com.talletia.app.settings.old.personinfo.adapter.CityAdapter
import cn.com.talletia.app.settings.old.personinfo.bean.CityBean
import cn.com.talletia.app.settings.old.personinfo.keyboard.PhoneInfoUtils
import cn.com.talletia.app.settings.old.personinfo.widget.DividerItemDecoration
import cn.com.talletia.app.settings.old.personinfo.widget.SuspensionDecoration
import cn.com.talletia.app.settings.old.personinfo.widget.search.ICitySearch
import cn.com.talletia.app.settings.utils.AppLogger
import cn.com.talletia.framework.base.mvp.PresentationActivity
import kotlinx.android.synthetic.main.setting_activity_location_select.*
import java.io.Serializable

/**
 * Used as the result code in place of RESULT_OK, so a caller comparing against RESULT_OK would not
 * match it.
 */
private const val CITY_SELECT_RESULT = 1001

/**
 * 功能描述：位置选择
 */
class LocationSelectActivity : PresentationActivity() {

    private lateinit var context: Context
    private lateinit var layoutManager: LinearLayoutManager
    private var cityAdapter: CityAdapter<CityBean>? = null
    private var searchAdapter: CityAdapter<CityBean>? = null
    private var suspensionDecoration: SuspensionDecoration? = null
    /**
     * Sorted copy of extraCityBeans; both the main list and search filtering read from it.
     */
    private val cityList: MutableList<CityBean> = mutableListOf()
    private val logTag = "Location"
    // mCityBeans缓存全量数据
    private val extraCityBeans = mutableListOf<CityBean>()
    private val tempList = mutableListOf<CityBean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        setContentView(R.layout.setting_activity_location_select)
        // Order matters: initListeners uses the adapters and layoutManager built in
        // initRecyclerViews, and initCityData sorts the cities that readExtraCities just loaded.
        readExtraCities()
        initRecyclerViews()
        initListeners()
        initCityData()
    }

    private fun readExtraCities() {
        val serializableExtra = intent.getSerializableExtra("extra_country") as MutableList<CityBean>
        // An empty list is only logged, so the screen opens with no cities to pick.
        if (serializableExtra.isNotEmpty()) {
            extraCityBeans.addAll(serializableExtra)
        } else {
            AppLogger.error(logTag, "mCityBeans is empty !")
        }
    }

    /**
     * While search is visible or focused, any touch outside searchView's on-screen rectangle drops
     * its focus. The event is always passed on to normal dispatch. Example: searchView at (0,100)
     * sized 720x80 spans y 100..180, so a touch at y=300 cancels focus.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 只有当前显示的是搜索布局，才需要处理
        if (layoutSearch.visibility == View.VISIBLE || searchView.isFocused) {
            val location = IntArray(2)
            searchView.getLocationOnScreen(location)

            /**
             * 如果触摸发生在搜索框以外的范围，则移除焦点，
             */
            val  leftBound = location[0]   //x轴左边界
            val  rightBound = leftBound + searchView.width // x轴右边界
            val  topBound = location[1]   //y轴上边界
            val  bottomBound = topBound + searchView.height // y轴下边界

            if (ev.x < leftBound || ev.x > rightBound || ev.y < topBound || ev.y > bottomBound) {
                searchView.cancleFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }



    private fun initRecyclerViews() {
        layoutManager = LinearLayoutManager(context)
        recycleviewLocation.setLayoutManager(layoutManager)
        cityAdapter = CityAdapter(context)
        recycleviewLocation.adapter = cityAdapter

        suspensionDecoration = SuspensionDecoration(context)
        recycleviewLocation.addItemDecoration(suspensionDecoration!!)
        recycleviewLocation.addItemDecoration(DividerItemDecoration(ContextCompat.getColor(context, R.color.location_line)))

        recycleviewSearch.layoutManager = LinearLayoutManager(context)
        searchAdapter = CityAdapter(context)
        recycleviewSearch.addItemDecoration(DividerItemDecoration(ContextCompat.getColor(context, R.color.location_line)))
        recycleviewSearch.adapter = searchAdapter
    }

    private fun initListeners() {
        topbar.setLeftImageClickListener(View.OnClickListener { finish() })

        cityAdapter?.setOnCityClickListener(object : OnItemActionListener<CityBean?>{
            override fun onItemAction(position: Int, city: CityBean?) {
                AppLogger.info(logTag,"city::${city?.displayName}")
                city?.let { returnSelectedCity(it) }
            }
        })

        searchAdapter?.setOnCityClickListener(object : OnItemActionListener<CityBean?>{
            override fun onItemAction(position: Int, city: CityBean?) {
                AppLogger.info(logTag,"city::${city?.displayName}")
                city?.let { returnSelectedCity(it) }
            }
        })


        // The index bar is given the hint view and the main list's layoutManager here; its data
        // arrives later in refreshCityList.
        indexBar
                .setmPressedShowTextView(tvSideBarHint)
                .setmLayoutManager(layoutManager)

        searchView.setSearchListener(object : ICitySearch{
            override fun clearn() {
                AppLogger.info(logTag,"--clearn---")
                // Clearing returns to the full list with the empty view hidden.
                showLayoutState(true,false)
                searchView.cancleFocus()
            }

            override fun searchKey(key: String) {
                AppLogger.info(logTag,"--searchKey---::$key")

                val searchCitys: List<CityBean> = PhoneInfoUtils.filterCitiesByName(cityList, key)
                searchAdapter?.setCitiesWithKeyword(searchCitys,key)
                // The search layout stays shown either way; an empty result also reveals
                // layoutSearchEmpty.
                showLayoutState(false,searchCitys.isEmpty())
            }

            override fun searchKeyEmpty() {
                AppLogger.info(logTag,"--searchKeyEmpty---")
                showLayoutState(true,false)
                layoutSearchEmpty.visibility = View.GONE
            }
        })
    }

    private fun initCityData() {
        refreshCityList()
    }

    private fun refreshCityList() {
        (PhoneInfoUtils.sortCities(extraCityBeans) as List<CityBean>).let {
            cityList.clear()
            cityList.addAll(it)

            // 更新数据
            cityAdapter?.setCities(cityList)
            // The header decoration and the index bar receive the same sorted list as the adapter,
            // so their sections line up with the rows.
            suspensionDecoration?.setmDatas(cityList)
            indexBar.setmSourceDatas(cityList)
        }

    }

    /**
     * location=true shows the full list and hides search, false does the reverse; empty sets the
     * no-results view on its own. Example: showLayoutState(false, true) shows the search layout
     * and the empty view and hides the location list.
     */
    fun showLayoutState(location:Boolean, empty:Boolean) {
        layoutSearchEmpty.visibility = if(empty) View.VISIBLE else View.GONE
        layoutLocation.visibility = if (location) View.VISIBLE else View.GONE
        layoutSearch.visibility = if (location) View.GONE else View.VISIBLE
    }


    /**
     * 返回当前选中的 地址
     */
    private fun returnSelectedCity(city: CityBean) {
        AppLogger.debug(logTag,"setResult:$city")
        val resultIntent = Intent()
        // The cast relies on CityBean being Serializable, as it was when read through
        // getSerializableExtra.
        val cityBean = city as Serializable
        resultIntent.putExtra("extra_location", cityBean)
        setResult(CITY_SELECT_RESULT, resultIntent)
        finish()
    }


}
