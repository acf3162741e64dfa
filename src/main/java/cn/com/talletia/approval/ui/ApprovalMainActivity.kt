/*
 * Shows two approval lists, to-do and applied, in a two-page pager, with tab titles that carry
 * counts and one filter dialog that both pages share. initData asks the view model for platforms
 * and both counts. initViewObservable sends each result to the platform list or a tab title, and
 * each error to a log line. The page-change callback keeps currentPosition, the tracking strings
 * and the tab styling in step. showFilterDialog uses currentPosition to choose which fragment's
 * filter state to edit and which fragment gets the chosen parameters.
 */
package cn.com.talletia.approval.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.approval.R
import cn.com.talletia.approval.entity.ApproveFilterSelected
import cn.com.talletia.approval.entity.ApprovePlatform
import cn.com.talletia.approval.entity.ApproveReqBoInfo
import cn.com.talletia.approval.todo.RangeListener
import cn.com.talletia.approval.ui.adapter.ApprovePagerAdapter
import cn.com.talletia.approval.ui.dialog.ApproveFilterDialog
import cn.com.talletia.approval.ui.fragment.ApproveIApplyFragment
import cn.com.talletia.approval.ui.fragment.ApproveTodoFragment
import cn.com.talletia.approval.ui.viewmodel.ApproveMainVMPFactory
import cn.com.talletia.approval.ui.viewmodel.ApproveMainViewModel
import cn.com.talletia.framework.base.templates.BaseViewModelActivity
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.activity_approval_main.*
import org.jetbrains.anko.AnkoLogger

/**
 * Registered under this route path so the router library can open the screen without a direct
 * class reference.
 */
@Route(path = "/cn_com_talletia_approval/approvalMainActivity")
class ApprovalMainActivity : BaseViewModelActivity<ApproveMainViewModel>(), RangeListener, AnkoLogger {

    /**
     * view model
     */
    override fun createViewModel(): ApproveMainViewModel = getMainViewModel()

    /**
     * ViewModelProvider scoped to this activity returns the same instance on repeated calls, so
     * createViewModel and every later use share one view model and its LiveData.
     */
    fun getMainViewModel(): ApproveMainViewModel {
        return ViewModelProvider(this, ApproveMainVMPFactory()).get(ApproveMainViewModel::class.java)
    }

    private val logTag:String="ApprovalMainActivity"
    /**
     * Selected page index, 0 for to-do and 1 for applied. It starts at 0 to match the pager's
     * first page and changes only in onPageSelected.
     */
    private var currentPosition: Int = 0
    /**
     * Only starts the three loads; their results and errors arrive through the LiveData fields
     * observed in initViewObservable.
     */
    override fun initData() {
        (viewModel as ApproveMainViewModel).loadPlatforms()
        (viewModel as ApproveMainViewModel).loadSecond()
        (viewModel as ApproveMainViewModel).loadThird()
    }

    /**
     * Observers are tied to this activity's lifecycle. Null emissions are dropped by the let
     * checks, so a title or the platform list keeps its previous value.
     */
    override fun initViewObservable() {
        (viewModel as ApproveMainViewModel).platforms.observe(this, Observer {
            it?.let { it ->
                updatePlatforms(it)
            }
        })
        (viewModel as ApproveMainViewModel).platformError.observe(this, Observer {
            it?.let { it ->
                handleGetDataError(it)
            }
        })
        (viewModel as ApproveMainViewModel).secondResult.observe(this, Observer { it?.let { it -> updateTodoTitle(it) } })
        (viewModel as ApproveMainViewModel).secondError.observe(this, Observer { it?.let { it -> handleGetTodoCountError(it) } })
        (viewModel as ApproveMainViewModel).thirdResult.observe(this, Observer { it?.let {it -> updateApplyTitle(it) } })
        (viewModel as ApproveMainViewModel).thirdError.observe(this, Observer { it?.let { it -> handleGetApplyCountError(it) } })
    }

    /**
     * Errors are only logged, so the affected title or platform list stays as it was.
     */
    private fun handleGetDataError(it: String) {
        Log.i(logTag, "handleGetDataError -> $it")
    }

    private fun handleGetTodoCountError(it: String) {
        Log.i(logTag, "handleGetTodoCountError -> $it")
    }

    private fun handleGetApplyCountError(it: String) {
        Log.i(logTag, "handleGetApplyCountError -> $it")
    }


    /**
     * 生命周期
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initViewPager and initClickListeners, because the synthetic view
        // references resolve against this layout.
        setContentView(R.layout.activity_approval_main)


        initViewPager()
        initClickListeners()
    }

    private fun initViewPager() {
        // Makes this activity the callback target, so each fragment can push its count into a tab
        // title.
        todoFragment.setRangeListener(this)
        applyFragment.setCountInterface(this)
        // List order fixes the page indexes: to-do is 0 and applied is 1. The when branches, click
        // handlers and showFilterDialog all rely on this.
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(todoFragment)
        fragmentList.add(applyFragment)
        viewPager.adapter = ApprovePagerAdapter(supportFragmentManager, fragmentList)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Not called for the initial page, so the defaults of currentPosition and
            // filterOperationPrefix must match page 0.
            override fun onPageSelected(position: Int) {
                currentPosition=position
                when (position) {
                    0 -> {
                        // These two strings are read only when a dialog is next built, so a dialog
                        // that is already open keeps the values it was given.
                        filterOperationPrefix = "Approval_My_filter_operation_"
                        trackOperation = getString(R.string.str_trackagent_approve_filter_operation)
                        tvTodoTitle.setTextColor(ContextCompat.getColor(applicationContext, R.color.approve_tab_title_selected_color))
                        tvApplicationTitle.setTextColor(ContextCompat.getColor(applicationContext, R.color.approve_tab_title_default_color))
                        tvTodoTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        tvApplicationTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        viewTodoIndicator.visibility = View.VISIBLE
                        viewApplicationIndicator.visibility = View.GONE
                    }
                    1 -> {
                        filterOperationPrefix = "Approval_Application_filter_operation_"
                        trackOperation = getString(R.string.str_trackagent_approve_application_filter_operation)
                        tvApplicationTitle.setTextColor(ContextCompat.getColor(applicationContext, R.color.approve_tab_title_selected_color))
                        tvTodoTitle.setTextColor(ContextCompat.getColor(applicationContext, R.color.approve_tab_title_default_color))
                        tvApplicationTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        tvTodoTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        viewTodoIndicator.visibility = View.GONE
                        viewApplicationIndicator.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    private fun initClickListeners() {
        tvRight.setOnClickListener {
            showFilterDialog()
        }
        tvTodoTitle.setOnClickListener {
            // Changing currentItem fires onPageSelected, which applies the tab styling. Tapping
            // the tab that is already selected changes nothing.
            viewPager.currentItem = 0
        }
        tvApplicationTitle.setOnClickListener {
            viewPager.currentItem = 1
        }
        ivBack.setOnClickListener {
            finish()
        }

    }

    private fun showFilterDialog() {
        // mFilterSelected is lateinit. With two pages, currentPosition is always 0 or 1, so one
        // branch assigns it before it is read.
        when(currentPosition) {
            0 -> {
                mFilterSelected = todoFragment.todoFilterSelected
            }
            1 -> {
                mFilterSelected = applyFragment.filterSelectedInstance
            }
        }

        // If no platform selection exists yet and platforms have loaded, the default selects every
        // platform by mapping each code to itself, e.g. codes A and B give {A=A, B=B}. If
        // platforms have not loaded, the map stays null.
        var platformMap = mFilterSelected.selectedPlatforms
        if (platformMap == null && platforms != null) {
            platformMap = HashMap()
            for (platform in platforms!!) {
                val platformCode = platform.platformCode!!
                (platformMap as HashMap<String, String>)[platformCode] = platformCode
            }
            // Written back into the fragment's own filter object, so the default persists the next
            // time that page opens the dialog.
            mFilterSelected.selectedPlatforms = platformMap
        }

        // Inside the callback, mFilterSelected is the dialog's argument, not the field.
        // currentPosition is read when the user confirms, not when the dialog opened.
        filterDialog = ApproveFilterDialog(this, viewModel as ApproveMainViewModel,
            platforms,
            mFilterSelected,
                filterOperationPrefix,
                trackOperation) { params: ApproveReqBoInfo, mFilterSelected: ApproveFilterSelected ->
            filterDialog?.dismiss()
            if (currentPosition == 0) {
                todoFragment.applyFilter(params, mFilterSelected)
            } else if (currentPosition == 1) {
                applyFragment.logFilterParams(params, mFilterSelected)
            }
        }
        // A new dialog is built on every call and replaces the field's earlier reference.
        filterDialog!!.show()
    }

    /**
     * Stores the list and also passes it to any open dialog, so platforms that arrive after the
     * dialog opened still appear in it.
     */
    private fun updatePlatforms(platformList: List<ApprovePlatform>?) {
        platformList?.let { list ->
            platforms = list
            filterDialog?.setPlatforms(platforms!!)
        }
    }

    /**
     * The title is the base string plus the count resource used as a format pattern with s
     * inserted. The count callbacks and the view-model result both end here, so whichever arrives
     * last sets the text.
     */
    private fun updateTodoTitle(s: String) {
        var titleBak = getString(R.string.approve_my_todo_tab_title)
        var titleAppend = getString(R.string.approve_my_todo_tab_title_count)
        titleAppend = String.format(titleAppend, s)
        titleBak = titleBak + titleAppend
        tvTodoTitle.text = titleBak
    }

    private fun updateApplyTitle(s: String) {
        var titleBak = getString(R.string.approve_my_launch_tab_title)
        var titleAppend = getString(R.string.approve_my_launch_tab_title_count)
        titleAppend = String.format(titleAppend, s.toString())
        titleBak = titleBak + titleAppend
        tvApplicationTitle.text = titleBak
    }

    private var platforms: List<ApprovePlatform>? = null
    private lateinit var mFilterSelected: ApproveFilterSelected
    private val todoFragment = ApproveTodoFragment()
    private val applyFragment = ApproveIApplyFragment()
    private var filterDialog: ApproveFilterDialog? = null
    private var filterOperationPrefix = "Approval_My_filter_operation_"
    private var trackOperation: String = ""

    /**
     * Converts the fragment-reported count to text and reuses the same title path as the
     * view-model result.
     */
    override fun onMinChanged(count: Int) {
        Log.d(logTag, "refreshTodoCount-->$count")
        updateTodoTitle(count.toString())
    }

    override fun onMaxChanged(count: Int) {
        Log.d(logTag, "refreshApplyCount-->$count")
        updateApplyTitle(count.toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results that carry data are considered, and among those only request
        // code 10088, which reloads the to-do list.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                10088 -> {
                    // 待办界面刷新
                    todoFragment.refreshData()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog that is still showing, so its window does not outlive the activity.
        if (filterDialog != null && filterDialog!!.isShowing) {
            filterDialog?.dismiss()
        }
    }

}
