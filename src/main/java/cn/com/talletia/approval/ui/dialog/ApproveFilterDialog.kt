/*
 * Shows a panel on the right side of the screen that narrows approvals by a recent-days preset or
 * an explicit date range, plus a set of platforms, and hands the result to the confirm callback.
 * During construction it restores the previous ApproveFilterSelected: it copies or selects all
 * platforms, builds the views and replays the saved time mode. Presets and picked dates write into
 * the shared reqBoInfo and the selectedTimeType flag. submitConfirm then checks any date range,
 * copies that state into filterSelected and calls confirm. If platforms were null at construction,
 * setPlatforms supplies them later.
 */
package cn.com.talletia.approval.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Point
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.approval.R
import cn.com.talletia.approval.commonutils.DefaultDateFormatter
import cn.com.talletia.approval.entity.ApproveFilterSelected
import cn.com.talletia.approval.entity.ApprovePlatform
import cn.com.talletia.approval.entity.ApproveReqBoInfo
import cn.com.talletia.approval.ui.adapter.ApproveFilterGridAdapter
import cn.com.talletia.approval.ui.viewmodel.ApproveMainViewModel

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Side dialog for filtering approvals by time range and platform.
 */
class ApproveFilterDialog(
    private val activity: Activity,
    viewModel: ApproveMainViewModel,
    platforms: List<ApprovePlatform>?,
    /** last selected result*/
    filterSelected: ApproveFilterSelected,
    private val eventId: String,
    private val eventTag: String,
    private val confirm: (ApproveReqBoInfo, ApproveFilterSelected) -> Unit
) : Dialog(activity, R.style.TaskListFilterDialogStyle),
    View.OnClickListener {

    /**
     * Shadows the constructor parameter. Null means the platforms were not available yet, but init
     * replaces null with an empty list before anything else reads it.
     */
    private var platforms = platforms
    /**
     * Only written in submitConfirm, just before it is compared with the chosen start date.
     */
    private var nowMillis: Long = 0
    /**
     * most lasted days, [1, 7, 14, 30]
     * selectedDays
     */
    private var selectedDays: Int = 0

    /** last selection, [0: days, 1: date_range]*/
    private var filterSelected: ApproveFilterSelected = filterSelected

    /** -1: un set, 0: days, 1: date_range,*/
    private var selectedTimeType: Int = -1

    /**
     * Matches the pattern the picker writes into the start and end views, so parseDateMillis can
     * read those texts back as midnight of that day in the default time zone.
     */
    private val dateFormat by lazy { SimpleDateFormat("yyyy-MM-dd") }

    /**
     * Builds up the request: setDaysRange or submitConfirm fill from/to, and submitConfirm fills
     * platform. Reset replaces it with a fresh object, which drops every earlier value.
     */
    private var reqBoInfo = ApproveReqBoInfo()

    /**
     * 50dp converted to pixels, for example 150px at density 3. setupWindow subtracts it from the
     * screen width.
     */
    private val dialogMarginPx: Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            50f,
            activity.resources.displayMetrics
        )

    /** selected platform list, now will select default(all) */
    private var selectedPlatforms = HashMap<String, String>()

    /**
     * Assigned in initRecyclerView during init, so resetFilter and setPlatforms can rely on it.
     */
    private lateinit var gridAdapter: ApproveFilterGridAdapter

    /**
     * Order matters: platforms must be non-null before initRecyclerView applies !! to it, and
     * selectedPlatforms must be filled before the adapter receives that map.
     */
    init {
        /**
         * when platforms is null for that means they may not return from sever yet, so set them for a empty list and reload them
         * when get result back will need set them onto adapter.
         */
        if (this.platforms == null) {
            this.platforms = emptyList()
            // reload them
            viewModel.loadPlatforms()
        }
        loadSelectedPlatforms()
        initViews()
    }

    private fun loadSelectedPlatforms() {
        // if no platform selection was saved, will default select all
        if (filterSelected.selectedPlatforms != null) {
            // The clone gives the dialog its own map, so changes to selectedPlatforms do not reach
            // the saved selection until submitConfirm stores the map back.
            @Suppress("UNCHECKED_CAST")
            selectedPlatforms = filterSelected.selectedPlatforms!!.clone() as HashMap<String, String>
        } else {
            // If platforms are still loading, the list is empty here, nothing is selected and
            // filterSelected.selectedPlatforms stays null until setPlatforms runs.
            selectAllPlatforms()
        }
    }

    private fun selectAllPlatforms() {
        // Only adds entries, keyed and valued by platformCode, and skips null codes. Entries
        // already in the map are kept.
        if (platforms != null && platforms!!.isNotEmpty()) {
            for (platform in platforms!!) {
                val platformCode = platform.platformCode
                if (platformCode != null) {
                    selectedPlatforms[platformCode] = platformCode
                }
            }
            // filterSelected now holds the same map instance, not a copy.
            filterSelected.selectedPlatforms = selectedPlatforms
        }
    }

    /**
     * called when the platforms are loaded, selects all of them
     */
    @MainThread
    fun setPlatforms(platforms: List<ApprovePlatform>) {
        // Selecting all here turns any restored partial selection into a full one. A new adapter
        // is built because the old one was bound to the previous list.
        this.platforms = platforms
        selectAllPlatforms()
        // Must run on the main thread because it replaces the adapter; the recycler view is always
        // set up by then, as init builds the views.
        gridAdapter = ApproveFilterGridAdapter(activity, platforms, selectedPlatforms)
        findViewById<RecyclerView>(R.id.filterRecyclerView).adapter = gridAdapter
    }

    private fun initViews() {
        // init window
        setupWindow()
        // init filter_platforms grid recycler
        initRecyclerView()
        // clearCheck reports checkedId -1, which matches no branch, so clearing the group leaves
        // the days state untouched.
        val radioGroupDays = findViewById<RadioGroup>(R.id.radioGroupDays)
        radioGroupDays.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbOne -> selectDays(1)
                R.id.rbSeven -> selectDays(7)
                R.id.rbFourteen -> selectDays(14)
                R.id.rbThirty -> selectDays(30)
            }
        }
        // start time select event
        findViewById<AppCompatTextView>(R.id.startTime).setOnClickListener(this)
        // end time select event
        findViewById<AppCompatTextView>(R.id.endTime).setOnClickListener(this)
        // confirm filter event
        findViewById<AppCompatTextView>(R.id.tvConfirm).setOnClickListener(this)
        // reset filter condition
        findViewById<AppCompatTextView>(R.id.tvReset).setOnClickListener(this)
        // init data , show last selected result
        when (filterSelected.selectedTimeType) {
            // Restores only the button styling. The range is recomputed from the current time, not
            // from when the filter was saved.
            0 -> {
                selectDays(filterSelected.selectedDays)
                findViewById<AppCompatTextView>(R.id.startTime).text = ""
                findViewById<AppCompatTextView>(R.id.endTime).text = ""

            }
            // reqBoInfo.from/to stay unset here. submitConfirm derives them from these texts.
            1 -> {
                findViewById<RadioGroup>(R.id.radioGroupDays).clearCheck()
                selectedTimeType = 1
                findViewById<AppCompatTextView>(R.id.startTime).text =
                    filterSelected.startTime
                findViewById<AppCompatTextView>(R.id.endTime).text =
                    filterSelected.endTime
            }
            else -> {
                // Covers -1 (unset) and any unexpected value.
                findViewById<RadioGroup>(R.id.radioGroupDays).clearCheck()
                findViewById<AppCompatTextView>(R.id.startTime).text = ""
                findViewById<AppCompatTextView>(R.id.endTime).text = ""
            }
        }
    }

    private fun setupWindow() {
        // full height panel at the end edge, screen width minus a margin
        val va = LayoutInflater.from(activity).inflate(R.layout.dialog_approve_fileter, null)
        val point = Point()
        activity.windowManager.defaultDisplay.getSize(point)
        // Adding 0.5 before toInt rounds to the nearest pixel: 1080 - 150 + 0.5 = 930.5 becomes
        // 930.
        val pixWidth = point.x - dialogMarginPx + 0.5f
        setContentView(va)
        setCanceledOnTouchOutside(true)

        val window = this.window

        window?.setGravity(Gravity.END)
        window?.setWindowAnimations(R.style.TaskListFilterAnimation)
        val view = window?.decorView
        // Clears the decor padding so the panel sits flush against the screen edges.
        view?.setPadding(0, 0, 0, 0)
        val windowLayoutParams = window?.attributes
        windowLayoutParams?.width = pixWidth.toInt()
        windowLayoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = windowLayoutParams
    }

    private fun initRecyclerView() {
        // Three columns. The lookup gives every item one span.
        val layoutManager = GridLayoutManager(activity, 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        // The !! cannot fail, because init has already replaced a null list with an empty one.
        gridAdapter = ApproveFilterGridAdapter(activity, platforms!!, selectedPlatforms)
        findViewById<RecyclerView>(R.id.filterRecyclerView).also {
            it.layoutManager = layoutManager
            it.adapter = gridAdapter
        }
    }

    /**
     * select most lasted days
     */
    private fun selectDays(days: Int) {
        // Only 1, 7, 14 and 30 apply a range and set mode 0. Any other value, such as a saved 0,
        // only resets the styling and leaves selectedTimeType as it was.
        when (days) {
            1 -> {
                applyDays(1)
                setButtonsSelected(findViewById<AppCompatRadioButton>(R.id.rbOne))
                setButtonsUnselected(
                    findViewById<AppCompatRadioButton>(R.id.rbSeven),
                    findViewById<AppCompatRadioButton>(R.id.rbFourteen),
                    findViewById<AppCompatRadioButton>(R.id.rbThirty)
                )
            }
            7 -> {
                applyDays(7)
                setButtonsSelected(findViewById<AppCompatRadioButton>(R.id.rbSeven))
                setButtonsUnselected(
                    findViewById<AppCompatRadioButton>(R.id.rbOne),
                    findViewById<AppCompatRadioButton>(R.id.rbFourteen),
                    findViewById<AppCompatRadioButton>(R.id.rbThirty)
                )
            }
            14 -> {
                applyDays(14)
                setButtonsSelected(findViewById<AppCompatRadioButton>(R.id.rbFourteen))
                setButtonsUnselected(
                    findViewById<AppCompatRadioButton>(R.id.rbOne),
                    findViewById<AppCompatRadioButton>(R.id.rbSeven),
                    findViewById<AppCompatRadioButton>(R.id.rbThirty)
                )
            }
            30 -> {
                applyDays(30)
                setButtonsSelected(findViewById<AppCompatRadioButton>(R.id.rbThirty))
                setButtonsUnselected(
                    findViewById<AppCompatRadioButton>(R.id.rbOne),
                    findViewById<AppCompatRadioButton>(R.id.rbSeven),
                    findViewById<AppCompatRadioButton>(R.id.rbFourteen)
                )
            }
            else -> resetDaysSelection()
        }
    }

    /**
     * Changes styling only. selectedTimeType and reqBoInfo are untouched.
     */
    private fun resetDaysSelection() {
        setButtonsUnselected(
            findViewById<AppCompatRadioButton>(R.id.rbOne),
            findViewById<AppCompatRadioButton>(R.id.rbSeven),
            findViewById<AppCompatRadioButton>(R.id.rbThirty),
            findViewById<AppCompatRadioButton>(R.id.rbFourteen)
        )
    }

    /**
     * set filter buttons unselected style
     *
     * @param buttons the filter buttons need to change
     */
    private fun setButtonsUnselected(vararg buttons: RadioButton?) {
        // Null entries are skipped, so any mix of found and missing buttons is accepted.
        if (buttons.isEmpty()) {
            return
        }
        for (radioButton in buttons) {
            radioButton?.setBackgroundResource(R.drawable.bg_approve_filter_unselected)
            radioButton?.setTextColor(
                ContextCompat.getColor(activity ,
                                       R.color.approve_text_color_common
                )
            )
        }
    }

    /**
     * set filter buttons selected style
     *
     */
    private fun setButtonsSelected(vararg buttons: RadioButton?) {
        if (buttons.isEmpty()) {
            return
        }
        for (radioButton in buttons) {
            radioButton?.setBackgroundResource(R.drawable.bg_approve_filter_platforms_selected)
            radioButton?.setTextColor(
                ContextCompat.getColor(activity , R.color.approve_blue)
            )
        }
    }

    /**
     * setDaysRange runs before the mode flag is set, and it also clears both date texts.
     */
    private fun applyDays(days: Int) {
        selectedDays = days
        setDaysRange(days)
        selectedTimeType = 0
    }

    /**
     * timeType 0 targets the start view and 1 targets the end view.
     */
    private fun showTimePicker(timeType: Int) {
        buildTimePicker(timeType)
    }

    /**
     * build time picker (include pre-view )
     */
    private fun buildTimePicker(timeType: Int) {

        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()

        // Calendar.set(2013, 0, 1) makes the selectable range run from January 1, 2013 up to now.
        startDate[2013, 0] = 1
        selectedDate.timeInMillis = System.currentTimeMillis()
        endDate.timeInMillis = System.currentTimeMillis()

        // Any pick switches to date-range mode, even if only one side is chosen. submitConfirm
        // then asks for the missing side.
        val pvTime = TimePickerBuilder(activity, OnTimeSelectListener { date, _ ->
            selectedTimeType = 1
            val formatDate = DefaultDateFormatter.formatDate(date, "yyyy-MM-dd")
            if (timeType == 0) {
                findViewById<AppCompatTextView>(R.id.startTime).text = formatDate
            } else if (timeType == 1) {
                findViewById<AppCompatTextView>(R.id.endTime).text = formatDate
            }
        }).setCancelText(activity.getString(R.string.cancel))
            .setSubmitText(activity.getString(R.string.confirm))
            .setContentTextSize(18)
            .setTitleSize(20)
            .setOutSideCancelable(false)
            .isCyclic(true)
            .setTitleColor(-0x1000000)
            .setSubmitColor(-0xffff01)
            .setCancelColor(-0xffff01)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false)
            .setTimeSelectChangeListener(TimeChangeListener)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isDialog(false)
            .setDecorView(findViewById<RelativeLayout>(R.id.rootView))
            .build()
        // Because isDialog is false and a decor view is set, the picker is drawn inside rootView,
        // on top of this dialog.
        pvTime.show()
    }

    /**
     * Only logs scroll changes and has no effect on the filter.
     */
    private object TimeChangeListener: OnTimeSelectChangeListener {
        override fun onTimeSelectChanged(date: Date) {
            Log.i("pvTime", "onTimeSelectChanged")
        }
    }

    /**
     * Routes the four clickable views registered in initViews.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.startTime -> {
                showTimePicker(0)
            }
            R.id.endTime -> {
                showTimePicker(1)
            }

            R.id.tvConfirm -> {
                submitConfirm()
            }
            R.id.tvReset -> {
                resetFilter()
            }
        }
    }

    /**
     * reset filter, clear condition
     */
    private fun resetFilter() {
        // Platforms are re-selected first, so notifyDataSetChanged redraws the grid with the fresh
        // selection.
        clearFilterSelection()
        gridAdapter.notifyDataSetChanged()
        findViewById<RadioGroup>(R.id.radioGroupDays).clearCheck()
        resetDaysSelection()
        findViewById<AppCompatTextView>(R.id.startTime).text = ""
        findViewById<AppCompatTextView>(R.id.endTime).text = ""
        // With -1, a later confirm sends no time range, because reqBoInfo is now fresh.
        selectedTimeType = -1
    }

    private fun clearFilterSelection() {
        // A fresh filterSelected has no stored platforms, so selectAllPlatforms refills it from
        // the current list.
        reqBoInfo = ApproveReqBoInfo()
        filterSelected = ApproveFilterSelected().also {
            it.selectedTimeType = -1
        }
        selectAllPlatforms()
    }

    /**
     * Confirm filter settings and pass them to the callback
     *
     */
    private fun submitConfirm() {

        //If the start and end dates are selected for filtering
        if (selectedTimeType == 1) {
            // Captured once, so both checks below compare against the same instant.
            nowMillis = getCurrentMillis()

            val from = findViewById<AppCompatTextView>(R.id.startTime).text.toString()

            val to = findViewById<AppCompatTextView>(R.id.endTime).text.toString()

            //Start and end time cannot be empty
            if (from.isEmpty()) {
                val msg = R.string.approve_filter_time_tip
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                return
            }
                //Start and end time cannot be empty
            else if (to.isEmpty()) {
                val msg = R.string.approve_filter_time_tip2
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                return
            }
            //The start time cannot be after the current time
            val fromMillis = parseDateMillis(from)
            // The start parses to midnight, so today passes this check. Text that cannot be parsed
            // yields 0, which is never later than now.
            if (fromMillis > nowMillis) {
                val msg = R.string.approve_filter_time_tip3
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                return
            }
            //The end time cannot be earlier than the start time
            val toMillis = parseDateMillis(to)
            // Equal dates pass, which gives a single-day range.
            if (toMillis < fromMillis) {
                val msg = R.string.approve_filter_time_tip4
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                return
            }
            filterSelected.startTime = from
            filterSelected.endTime = to

            reqBoInfo.from = fromMillis
            // Pushes the end to the last millisecond of the chosen day: midnight of that day plus
            // one day, minus 1 ms, is 23:59:59.999.
            val endCalendar = Calendar.getInstance()
            endCalendar.timeInMillis = toMillis
            endCalendar.add(Calendar.DAY_OF_MONTH, 1)
            reqBoInfo.to = endCalendar.timeInMillis - 1
        }

        //Setting Filter Options
        if (selectedTimeType == 0) {
            // The day count is stored only in preset mode. In range mode the last preset value is
            // kept.
            filterSelected.selectedDays = selectedDays
        }

        // Also stores -1, so an unset time filter is restored as unset next time.
        filterSelected.selectedTimeType = selectedTimeType

        val platformCodeList = getSelectedPlatformCodes()

        // An empty selection leaves platform as it already was in reqBoInfo.
        if (platformCodeList.isNotEmpty()) {
            reqBoInfo.platform = platformCodeList
        }

        // Stored by reference, so filterSelected shares this dialog's map.
        filterSelected.selectedPlatforms = selectedPlatforms

        // The dialog does not dismiss itself here.
        confirm(reqBoInfo, filterSelected)
    }

    /**
     * Returns the map's values, which equal their keys as selectAllPlatforms inserts them. The
     * order follows HashMap iteration.
     */
    private fun getSelectedPlatformCodes(): List<String> {
        val codes = ArrayList<String>()
        if (selectedPlatforms.isNotEmpty()) {
            val platformIdSet = selectedPlatforms.keys
            for (platformId in platformIdSet) {
                val platformCode = selectedPlatforms[platformId]
                if (platformCode != null) {
                    codes.add(platformCode)
                }
            }
        }
        return codes
    }

    /**
     * Get current time in milliseconds
     */
    private fun getCurrentMillis(): Long {
        // Gives the same value as System.currentTimeMillis().
        val paraseDate = Date(System.currentTimeMillis())
        return paraseDate.time
    }

    /**
     * set days ago until now
     */
    private fun setDaysRange(days: Int) {

        val paraseDate = Date(System.currentTimeMillis())

        val calendar = Calendar.getInstance()
        calendar.time = paraseDate
        // Calendar is lenient, so a negative day rolls back into the previous month. With days = 7
        // on the 3rd, the day becomes -3, which normalizes to late in the previous month. The
        // range includes today and starts at midnight, so days = 1 covers all of today.
        calendar[Calendar.DAY_OF_MONTH] = calendar[Calendar.DAY_OF_MONTH] - days + 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // In preset mode the end is the current instant, not the end of the day as in date-range
        // mode.
        reqBoInfo.to = System.currentTimeMillis()
        reqBoInfo.from = calendar.timeInMillis
        // Clears the range texts so a preset and a date range are never shown together.
        findViewById<AppCompatTextView>(R.id.startTime).text = ""
        findViewById<AppCompatTextView>(R.id.endTime).text = ""
    }

    /**
     * Any failure, including a null parse result hitting !!, returns 0 instead of throwing.
     */
    private fun parseDateMillis(date: String): Long {
        return try {
            val dateF = dateFormat.parse(date)
            dateF!!.time
        } catch (e: Throwable) {
            0
        }
    }
}
