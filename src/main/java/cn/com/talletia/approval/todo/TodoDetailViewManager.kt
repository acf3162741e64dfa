/*
 * Builds the views of an approval to-do detail screen from KeyValue form fields. Each create
 * method inflates a layout, shows the field's title and any preset value, and attaches a listener
 * that writes the user's edits back into that KeyValue and stores it again at its index in the
 * caller's list. Selection rows either pass clicks to a caller listener or open
 * ApproverNextActivity for a result, with the request code chosen by control type. Earlier
 * multi-select picks come from a map keyed by that index. Date fields open DatePickerHelper, and
 * range fields go through setStartDate and setEndDate, which keep the begin date no later than the
 * end date.
 */
package cn.com.talletia.approval.todo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import cn.com.talletia.approval.R
import cn.com.talletia.approval.commonutils.DateFormatUtil
import cn.com.talletia.approval.commonutils.enums.EnumApproveControlType
import cn.com.talletia.approval.entity.KeyValue
import cn.com.talletia.approval.entity.NextApprover
import cn.com.talletia.approval.entity.OperateEntity
import cn.com.talletia.approval.service.ApprovalService
import cn.com.talletia.approval.ui.activity.ApproverNextActivity
import cn.com.talletia.approval.ui.widget.TaskItemLayout
import java.util.Date

/**
 * 待办详情-动态控件生成管理器
 */
object TodoDetailViewManager {

    /**
     * Log tag used by the text watchers below.
     */
    private const val TAG = "TodoDetailViewManager"

    /**
     * 生成操作按钮（同意/拒绝/其他）
     */
    fun createOperateButton(
        ctx: Context,
        operator: OperateEntity?,
        listener: View.OnClickListener
    ): View {
        val tv = TextView(ctx).also {
            // Width 0 with weight 1 makes every operate button take an equal share of the row's
            // width, whatever its label length.
            it.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
                .also { lp -> lp.weight = 1.0f
                lp.gravity = Gravity.CENTER }
            it.gravity = Gravity.CENTER
        }
        // operateCode must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException. The parsed code only picks the text colour below.
        val operateCode = Integer.parseInt(operator?.operateCode)
        tv.setTextColor(ContextCompat.getColor(ctx, R.color.white))
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.resources.getDimension(R.dimen.textSize_18))
        tv.text = operator?.operateName
        // Code 1 gets the agree colour and code 2 the refuse colour. Every other code, for example
        // 3, gets the reply colour.
        when (operateCode) {
            1 -> tv.setTextColor(ContextCompat.getColor(ctx, R.color.approve_agree_text_color))
            2 -> tv.setTextColor(ContextCompat.getColor(ctx, R.color.approve_refuse_text_color))
            else -> tv.setTextColor(ContextCompat.getColor(ctx, R.color.approve_reply_text_color))
        }
        tv.setOnClickListener(OperateClickForwarder(listener))
        // The OperateEntity is kept in the view's tag, so the shared listener can tell which
        // operation was tapped from the View it receives.
        tv.tag = operator
        return tv
    }

    /**
     * 生成选择控件（单选/多选/搜索）
     */
    fun createChoseWidget(
        ctx: Context,
        keyValue: KeyValue,
        listener: View.OnClickListener
    ): View {
        // Inflating with a null root drops the layout params of the XML root, so the caller
        // decides the params when it adds the returned view.
        val itemView = LayoutInflater.from(ctx).inflate(
            R.layout.activity_approve_todo_detatil_widget_chose, null
        )
        val selectWidget = itemView.findViewById<TaskItemLayout>(R.id.item_select)
        // The click goes to the caller's listener with the TaskItemLayout as its View. Nothing is
        // selected here.
        selectWidget.setOnClickListener(ChoseClickForwarder(listener))
        val title = keyValue.controlTitle
        if (title != null) {
            selectWidget.setTitle(title)
        }
        return itemView
    }

    /**
     * 生成单人选择控件
     */
    fun createSinglePeopleWidget(
        ctx: Context,
        keyValue: KeyValue,
        list: ArrayList<KeyValue>?,
        index: Int,
        listener: View.OnClickListener
    ): View {
        val itemView = LayoutInflater.from(ctx).inflate(
            R.layout.activity_approve_todo_detatil_widget_people_single, null
        )
        val selectWidget = itemView.findViewById<TaskItemLayout>(R.id.item_select_single_people)
        selectWidget.setOnClickListener(SinglePeopleClickForwarder(listener))

        val title = keyValue.controlTitle
        if (title != null) {
            selectWidget.setTitle(title)
        }

        // A preset value is filled in only when requireType is exactly "REQ". Other fields start
        // empty even if controlValueArray has entries.
        if ("REQ" == keyValue.requireType) {
            val selected = keyValue.controlValueArray
            if (selected != null && selected.isNotEmpty()) {
                // Only the last entry counts. With three preset approvers, the third one's
                // labelValue is shown and copied into controlValue.
                val approver = selected[selected.size - 1]
                val labelValue = approver.labelValue
                if (labelValue != null) {
                    selectWidget.setCountText(labelValue)
                    keyValue.controlValue = labelValue
                    // set replaces the element at index and throws IndexOutOfBoundsException
                    // unless 0 <= index < list.size. A null list skips the write and leaves only
                    // keyValue itself changed.
                    list?.set(index, keyValue)
                }
            }
        }
        return itemView
    }

    /**
     * 生成开关控件
     */
    fun createSwitchWidget(
        ctx: Context,
        keyValue: KeyValue,
        list: ArrayList<KeyValue>?,
        index: Int
    ): View {
        val itemView = LayoutInflater.from(ctx).inflate(
            R.layout.activity_approve_todo_detatil_widget_switch, null
        )
        val switchTextView = itemView.findViewById<TextView>(R.id.tv_switch_key)
        val switchBox = itemView.findViewById<SwitchCompat>(R.id.swc_sticktop)
        switchTextView.text = keyValue.controlTitle

        // The listener is removed before isChecked is set, so loading the initial state does not
        // call SwitchCheckedListener and overwrite controlValue.
        switchBox.setOnCheckedChangeListener(null)
        // Only the exact string "1" turns the switch on. "0", "true", an empty string or null all
        // leave it off.
        val isChecked = !keyValue.controlValue.isNullOrEmpty() && keyValue.controlValue == "1"
        switchBox.isChecked = isChecked
        // From here on, each toggle writes "1" or "0" back through SwitchCheckedListener.
        switchBox.setOnCheckedChangeListener(SwitchCheckedListener(keyValue, list, index))
        return itemView
    }

    /**
     * 生成人员选择控件（不预填选中值）
     */
    fun createReadOnlyPeopleWidget(
        ctx: Context,
        keyValue: KeyValue,
        listener: View.OnClickListener
    ): View {
        val itemView = LayoutInflater.from(ctx).inflate(
            R.layout.activity_approve_todo_detatil_widget_people_single, null
        )
        val selectWidget = itemView.findViewById<TaskItemLayout>(R.id.item_select_single_people)
        // Same layout as createSinglePeopleWidget, but no preset approver is shown and keyValue is
        // never written.
        selectWidget.setOnClickListener(ReadOnlyPeopleClickForwarder(listener))

        val title = keyValue.controlTitle
        if (title != null) {
            selectWidget.setTitle(title)
        }
        return itemView
    }

    /**
     * 生成文本编辑控件
     */
    fun createEditWidget(
        ctx: Context,
        keyValue: KeyValue,
        controlType: String,
        list: ArrayList<KeyValue>?,
        index: Int
    ): View {
        val view = LayoutInflater.from(ctx).inflate(
            R.layout.activity_approve_todo_detatil_widget_edit, null
        )
        val etKey = view.findViewById<TextView>(R.id.et_key)
        val etValue = view.findViewById<EditText>(R.id.et_value)

        // Only the two edit control types change the input type. Any other controlType keeps the
        // one from the layout XML.
        if (controlType == EnumApproveControlType.SINGLELABEL.value) {
            // Plain text, or the number class with the decimal flag, so fractional numbers can be
            // typed.
            etValue.inputType = InputType.TYPE_CLASS_TEXT
        } else if (controlType == EnumApproveControlType.SINGLENUMBER.value) {
            etValue.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }

        val title = keyValue.controlTitle
        if (title != null) {
            etKey.text = title
        }

        // The watcher is added after setup and the field starts empty. Nothing reaches keyValue
        // until the user types.
        etValue.addTextChangedListener(EditTextWatcher(keyValue, list, index))
        return view
    }

    /**
     * 生成多行文本编辑控件
     */
    fun createMultiEditWidget(
        ctx: Context,
        keyValue: KeyValue,
        list: ArrayList<KeyValue>?,
        index: Int
    ): View {
        val view = LayoutInflater.from(ctx).inflate(
            R.layout.activity_approve_todo_detatil_widget_edit_mult, null
        )
        val etMultKey = view.findViewById<TextView>(R.id.et_mult_key)
        val tvMaxCount = view.findViewById<TextView>(R.id.tv_et_count)
        val etMultValue = view.findViewById<EditText>(R.id.et_mult_value)

        val title = keyValue.controlTitle
        if (title != null) {
            etMultKey.text = title
        }

        // The watcher writes each edit into keyValue and also updates the remaining-characters
        // counter in tv_et_count.
        etMultValue.addTextChangedListener(
            MultiEditTextWatcher(tvMaxCount, keyValue, list, index)
        )
        return view
    }

    /**
     * 生成时间选择控件
     */
    fun createTimeWidget(
        ctx: Context,
        rlRootView: ViewGroup,
        keyValue: KeyValue,
        list: ArrayList<KeyValue>?,
        index: Int
    ): View? {
        val itemView = LayoutInflater.from(ctx).inflate(
            R.layout.activity_approve_todo_detatil_widget_time, null
        )
        val tvTimeSelectKey = itemView.findViewById<TextView>(R.id.tv_time_key)
        val tvTimeSelectValue = itemView.findViewById<TextView>(R.id.tv_time_value)

        // Tapping the value opens the date picker. A picked date replaces the shown text and
        // controlValue with a "yyyy/MM/dd" string.
        tvTimeSelectValue.setOnClickListener(
            TimeValueClickListener(ctx, rlRootView, tvTimeSelectValue, keyValue, list, index)
        )

        val title = keyValue.controlTitle
        if (title != null) {
            tvTimeSelectKey.text = title
        }

        // A preset controlValue must be a numeric string, because toLong throws
        // NumberFormatException otherwise. It goes to formatDateSmart as a Long.
        val value = keyValue.controlValue
        if (value != null) {
            val valueStr = DateFormatUtil.formatDateSmart(value.toLong())
            tvTimeSelectValue.text = valueStr
            // From here on, controlValue holds the formatted display text instead of the number it
            // was read from.
            keyValue.controlValue = valueStr
            list?.set(index, keyValue)
        }
        return itemView
    }

    /**
     * 生成时间范围选择控件（DateBegin/DateEnd）
     */
    fun createTimeRangeWidget(
        ctx: Context,
        rlRootView: ViewGroup,
        keyValue: KeyValue,
        list: ArrayList<KeyValue>?,
        index: Int
    ): View {
        val itemView = LayoutInflater.from(ctx).inflate(
            R.layout.activity_approve_todo_detatil_widget_time_select_double, null
        )
        val tvTimeDoubleKey = itemView.findViewById<TextView>(R.id.tv_time_double_key)
        val tvBegin = itemView.findViewById<TextView>(R.id.tv_time_double_begin)
        val tvEnd = itemView.findViewById<TextView>(R.id.tv_time_double_end)

        val title = keyValue.controlTitle
        if (title != null) {
            tvTimeDoubleKey.text = title
        }

        // These record where the begin and end entries sit in controlValueArray. If no entry
        // matches, the index stays 0.
        var beginIndex = 0
        var endIndex = 0
        val controlValueArray = keyValue.controlValueArray
        if (controlValueArray != null && controlValueArray.isNotEmpty()) {
            // oldArrays is the same list object as controlValueArray, so the writes below change
            // keyValue's array in place.
            val oldArrays = keyValue.controlValueArray

            keyValue.controlValueArray?.forEachIndexed { i, approver ->
                val value = approver.labelValue
                // Entries with a null or empty labelValue are skipped entirely. They get no view,
                // no tag and no index.
                if (!value.isNullOrEmpty()) {
                    val valueStr = DateFormatUtil.formatDateSmart(value.toLong())
                    // Entries are matched by labelTitle. "DateBegin" binds to the begin view and
                    // "DateEnd" to the end view, and any other title is reformatted but shown
                    // nowhere.
                    when (approver.labelTitle) {
                        "DateBegin" -> {
                            tvBegin.text = valueStr
                            approver.labelValue = valueStr
                            // setStartDate reads this tag back as a NextApprover and updates that
                            // same object.
                            tvBegin.tag = approver
                            beginIndex = i
                        }
                        "DateEnd" -> {
                            tvEnd.text = valueStr
                            approver.labelValue = valueStr
                            // setEndDate reads this tag back as a NextApprover and updates that
                            // same object.
                            tvEnd.tag = approver
                            endIndex = i
                        }
                    }
                    oldArrays?.set(i, approver)
                }
            }
            keyValue.controlValueArray = oldArrays
            // controlValue takes the last entry's formatted value, whatever its title. For
            // [DateBegin, DateEnd] that is the end date.
            val latestValue = oldArrays?.last()?.labelValue
            keyValue.controlValue = latestValue
            list?.set(index, keyValue)
        }

        // beginIndex and endIndex are captured now, so later picks write to the positions found
        // while building the view.
        tvBegin.setOnClickListener(
            BeginDateClickListener(ctx, rlRootView, tvBegin, tvEnd, keyValue, beginIndex)
        )
        tvEnd.setOnClickListener(
            EndDateClickListener(ctx, rlRootView, tvEnd, tvBegin, keyValue, endIndex)
        )
        return itemView
    }

    /**
     * 设置开始日期（校验开始早于结束）
     */
    private fun setStartDate(
        context: Context,
        view: TextView,
        viewAnother: TextView,
        dateTime: Date,
        value: KeyValue,
        index: Int
    ) {
        // Any exception is caught and printed, leaving the view and array as they were at that
        // point. This covers a failed parse, a null result hitting !!, or a tag that is not a
        // NextApprover.
        try {
            // viewAnother is the end-date view, and it is only checked when it already shows text.
            val anotherValue = viewAnother.text.toString()
            if (!TextUtils.isEmpty(anotherValue)) {
                val anotherDate = DateFormatUtil.parseDate(anotherValue, "yyyy/MM/dd")
                // Equal dates are allowed. A picked begin one day after the shown end date shows
                // the toast, and nothing is changed.
                if (dateTime.time > anotherDate!!.time) {
                    val toast = Toast.makeText(context, R.string.tip_enddate_greater_startdate, Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
            }

            // The picked date is stored as "yyyy/MM/dd" text in both the view and the tagged
            // NextApprover, which is then written back at index.
            val text = DateFormatUtil.formatDate(dateTime, "yyyy/MM/dd")
            view.text = text
            val approver = view.tag as NextApprover
            approver.labelValue = text
            value.controlValueArray?.set(index, approver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置结束日期（校验结束晚于开始）
     */
    private fun setEndDate(
        context: Context,
        view: TextView,
        viewAnother: TextView,
        dateTime: Date,
        value: KeyValue,
        index: Int
    ) {
        // EndDateClickListener passes the begin view as view and the end view as viewAnother. So
        // the check reads the begin text here, and the result is written to the end view.
        try {
            val anotherValue = view.text.toString()
            if (!TextUtils.isEmpty(anotherValue)) {
                val anotherDate = DateFormatUtil.parseDate(anotherValue, "yyyy/MM/dd")
                // A picked end date earlier than the shown begin date shows the toast and changes
                // nothing. The same day is accepted.
                if (dateTime.time < anotherDate!!.time) {
                    val toast = Toast.makeText(context, R.string.tip_enddate_greater_startdate, Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
            }

            // Like setStartDate, exceptions from parsing, !! or the tag cast end in the catch
            // block and are only printed.
            val text = DateFormatUtil.formatDate(dateTime, "yyyy/MM/dd")
            viewAnother.text = text
            val approver = viewAnother.tag as NextApprover
            approver.labelValue = text
            value.controlValueArray?.set(index, approver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 生成下拉选择控件
     */
    fun createDropListWidget(
        context: Context,
        keyValue: KeyValue,
        list: ArrayList<KeyValue>?,
        index: Int,
        dropLisener: View.OnClickListener
    ): View {
        val llRoot = LayoutInflater.from(context).inflate(
            R.layout.activity_approve_todo_detatil_droplist_item, null
        )
        val tvDropListKey = llRoot.findViewById<TextView>(R.id.tv_droplist_key)
        val tvDropListValue = llRoot.findViewById<TextView>(R.id.tv_droplist_value)
        val llDropRoot = llRoot.findViewById<LinearLayout>(R.id.ll_droplist_root)

        // The whole row takes the click and passes it to the caller's drop-list listener.
        llDropRoot.setOnClickListener(DropListClickForwarder(dropLisener))

        val title = keyValue.controlTitle
        if (title != null) {
            tvDropListKey.text = title
        }

        val controlValueArray = keyValue.controlValueArray
        if (controlValueArray != null && controlValueArray.isNotEmpty()) {
            // The selected option is taken as one less than getInputTypeInt(). A value of 1 picks
            // the first entry and 2 the second, and an out-of-range value throws
            // IndexOutOfBoundsException.
            val position = keyValue.getInputTypeInt() - 1
            val approver = keyValue.controlValueArray!![position]
            val labelValue = approver.labelValue
            if (labelValue != null) {
                tvDropListValue.text = labelValue
                keyValue.controlValue = labelValue
                list?.set(index, keyValue)
            }
        }
        return llRoot
    }

    /**
     * 搜索复选框类型：仅判断控件类型，不做处理
     */
    fun handleSearchCheckbox(ctx: Activity, keyValue: KeyValue) {
        // Checks the controlType against SEARCHCHECKBOX and does nothing in either case.
        if (keyValue.controlType == EnumApproveControlType.SEARCHCHECKBOX.value) {
        }
    }

    /**
     * 打开人员选择页面（人员选择类型）
     */
    private fun openCheckPersonPicker(
        activity: Activity,
        value: KeyValue,
        index: Int,
        map: HashMap<Int, ArrayList<NextApprover>>
    ) {
        // With a null or empty controlValueArray the click does nothing. Otherwise the picker
        // opens in single mode with request code 11003.
        val data = value.controlValueArray
        if (data != null && data.isNotEmpty()) {
            startApproverNext(activity, true, data,
                11003, index, map)
        }
    }

    /**
     * 打开人员选择页面（其他类型：岗位树/搜索/复选框等）
     */
    private fun openTypedPersonPicker(
        activity: Activity,
        value: KeyValue,
        index: Int,
        map: HashMap<Int, ArrayList<NextApprover>>
    ) {
        // As in openCheckPersonPicker, an empty or null controlValueArray means the click opens
        // nothing.
        val data = value.controlValueArray
        if (data != null && data.isNotEmpty()) {
            val controlType = value.controlType
            // Only RADIO opens in single mode. CHECKBOXPERSON and every other routed type allow
            // multiple picks.
            val isSingle = when {
                controlType == EnumApproveControlType.CHECKBOXPERSON.value -> false
                controlType == EnumApproveControlType.RADIO.value -> true
                else -> false
            }
            // Request codes by type: CHECKBOXPERSON gets 11002, RADIO gets 11005, and the search
            // types and CHECKBOX share 11004. The caller's result handling tells them apart by
            // this code.
            val requestCode = when {
                controlType == EnumApproveControlType.CHECKBOXPERSON.value -> 11002
                controlType == EnumApproveControlType.RADIO.value -> 11005
                else -> 11004
            }
            startApproverNext(activity, isSingle, data, requestCode, index, map)
        }
    }

    /**
     * 启动审批人选择 Activity
     */
    fun startApproverNext(
        ctx: Activity,
        isSingle: Boolean,
        chosenDatas: java.io.Serializable,
        requestCode: Int,
        index: Int,
        selectCheckPersonDatas: HashMap<Int, ArrayList<NextApprover>>
    ) {
        // The picked approvers return through the calling Activity's onActivityResult with
        // requestCode. This method only starts the picker.
        val intent = Intent(ctx, ApproverNextActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean("isSingle", isSingle)
        // index is passed along so the result can be matched to the field it came from.
        bundle.putInt("index", index)
        bundle.putSerializable("chosen_datas", chosenDatas)

        // Earlier picks are sent only in multi-select mode and only when the map has a non-empty
        // list for this index. Single mode always starts fresh.
        if (!isSingle) {
            val hasSelectDatas = selectCheckPersonDatas[index]
            if (hasSelectDatas != null && hasSelectDatas.isNotEmpty()) {
                bundle.putSerializable("has_select_datas", hasSelectDatas)
            }
        }

        intent.putExtras(bundle)
        // startActivityForResult needs an Activity, which is why this path takes Activity instead
        // of Context.
        ctx.startActivityForResult(intent, requestCode)
    }

    // ========== 根据控件类型创建时间类控件 ==========

    fun createTimeWidgetByType(
        ctx: Context,
        rlRootView: ViewGroup,
        keyValue: KeyValue,
        list: ArrayList<KeyValue>?,
        index: Int
    ): View? {
        // DATETIME builds the single-date widget and DATEPICKER builds the begin/end range. Any
        // other type returns null, so the caller must allow for null.
        return when (keyValue.controlType) {
            EnumApproveControlType.DATETIME.value ->
                createTimeWidget(ctx, rlRootView, keyValue, list, index)
            EnumApproveControlType.DATEPICKER.value ->
                createTimeRangeWidget(ctx, rlRootView, keyValue, list, index)
            else -> null
        }
    }

    // ========== 根据控件类型创建人员类控件 ==========

    fun createPersonWidget(
        ctx: Activity,
        keyValue: KeyValue,
        list: ArrayList<KeyValue>?,
        index: Int,
        selectCheckPersonDatas: HashMap<Int, ArrayList<NextApprover>>
    ): View? {
        // RADIOPERSON builds a single-person row that opens the picker with code 11003. The six
        // listed types build a selection row routed through openTypedPersonPicker. Any other type
        // returns null.
        return when (keyValue.controlType) {
            EnumApproveControlType.RADIOPERSON.value -> {
                createSinglePeopleWidget(ctx, keyValue, list, index,
                    RadioPersonClickListener(ctx, keyValue, index, selectCheckPersonDatas))
            }
            EnumApproveControlType.SEARCHPOSTTREE.value,
            EnumApproveControlType.SEARCHPERSON.value,
            EnumApproveControlType.SEARCHDEPT.value,
            EnumApproveControlType.CHECKBOXPERSON.value,
            EnumApproveControlType.RADIO.value,
            EnumApproveControlType.CHECKBOX.value -> {
                createChoseWidget(ctx, keyValue,
                    CheckPersonClickListener(ctx, keyValue, index, selectCheckPersonDatas))
            }
            else -> null
        }
    }

    // ========== 内部：各类点击监听转发器 ==========

    private class OperateClickForwarder(private val listener: View.OnClickListener) : View.OnClickListener {
        /**
         * Passes the tapped button, whose tag holds its OperateEntity, to the caller's listener.
         */
        override fun onClick(v: View) { listener.onClick(v) }
    }

    /**
     * Plain pass-through wrapper. It adds no behaviour beyond delegating to the caller's listener.
     */
    private class ChoseClickForwarder(private val listener: View.OnClickListener) : View.OnClickListener {
        override fun onClick(v: View) { listener.onClick(v) }
    }

    private class SinglePeopleClickForwarder(private val listener: View.OnClickListener) : View.OnClickListener {
        override fun onClick(v: View) { listener.onClick(v) }
    }

    private class ReadOnlyPeopleClickForwarder(private val listener: View.OnClickListener) : View.OnClickListener {
        override fun onClick(v: View) { listener.onClick(v) }
    }

    private class DropListClickForwarder(private val listener: View.OnClickListener) : View.OnClickListener {
        override fun onClick(v: View) { listener.onClick(v) }
    }

    /**
     * Holds the field, its index and the caller's selection map until clicked, then opens the
     * single-person picker.
     */
    private class RadioPersonClickListener(
        private val activity: Activity,
        private val keyValue: KeyValue,
        private val index: Int,
        private val map: HashMap<Int, ArrayList<NextApprover>>
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            openCheckPersonPicker(activity, keyValue, index, map)
        }
    }

    /**
     * Captures the same values as RadioPersonClickListener but routes through
     * openTypedPersonPicker, which picks the mode and request code by controlType.
     */
    private class CheckPersonClickListener(
        private val activity: Activity,
        private val keyValue: KeyValue,
        private val index: Int,
        private val map: HashMap<Int, ArrayList<NextApprover>>
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            openTypedPersonPicker(activity, keyValue, index, map)
        }
    }

    private class TimeValueClickListener(
        private val context: Context,
        private val group: ViewGroup,
        private val tvValue: TextView,
        private val keyValue: KeyValue,
        private val list: ArrayList<KeyValue>?,
        private val index: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The callback runs only when a date is picked. Closing the picker leaves controlValue
            // untouched.
            DatePickerHelper.show(context, group, tvValue, object : DateSelectListener {
                override fun onDateSelected(cal: Date) {
                    val dateStr = DateFormatUtil.formatDate(cal, "yyyy/MM/dd")
                    keyValue.controlValue = dateStr
                    // Writes the same KeyValue instance back at index, so any copy the caller
                    // reads from the list sees the new date.
                    list?.set(index, keyValue)
                    tvValue.text = dateStr
                }
            })
        }
    }

    private class BeginDateClickListener(
        private val context: Context,
        private val group: ViewGroup,
        private val tvBegin: TextView,
        private val tvEnd: TextView,
        private val keyValue: KeyValue,
        private val index: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            DatePickerHelper.show(context, group, tvBegin, object : DateSelectListener {
                override fun onDateSelected(cal: Date) {
                    // Argument order matters: setStartDate expects the begin view first and
                    // compares against the end view.
                    setStartDate(context, tvBegin, tvEnd, cal, keyValue, index)
                }
            })
        }
    }

    private class EndDateClickListener(
        private val context: Context,
        private val group: ViewGroup,
        private val tvEnd: TextView,
        private val tvBegin: TextView,
        private val keyValue: KeyValue,
        private val index: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            DatePickerHelper.show(context, group, tvEnd, object : DateSelectListener {
                override fun onDateSelected(cal: Date) {
                    // The same view order as BeginDateClickListener. setEndDate relies on it to
                    // compare against the begin text and write the end view.
                    setEndDate(context, tvBegin, tvEnd, cal, keyValue, index)
                }
            })
        }
    }

    // ========== 内部：各类 TextWatcher ==========

    /**
     * 单行文本编辑监听
     */
    class EditTextWatcher(
        private val keyValue: KeyValue,
        private val list: ArrayList<KeyValue>?,
        private val index: Int
    ) : android.text.TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // The before-change and on-change callbacks only log. The value is stored once per
            // edit, in afterTextChanged.
            ApprovalService.logger.info(TAG, "beforeTextChanged")
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            ApprovalService.logger.info(TAG, "onTextChanged")
        }
        override fun afterTextChanged(s: Editable) {
            // Every edit replaces controlValue with the whole current text. Clearing the field
            // stores an empty string, not null.
            keyValue.controlValue = s.toString()
            list?.set(index, keyValue)
        }
    }

    /**
     * 多行文本编辑监听
     */
    class MultiEditTextWatcher(
        private val tvMaxCount: TextView,
        private val keyValue: KeyValue,
        private val list: ArrayList<KeyValue>?,
        private val index: Int
    ) : android.text.TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            ApprovalService.logger.info(TAG, "beforeTextChanged")
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Counts down from 300. At 120 characters the label reads "180/300", and nothing here
            // stops input past 300, so the count can go negative.
            val remain = 300 - s.length
            // The counter stays at its layout visibility until the first text change, then stays
            // visible.
            tvMaxCount.visibility = View.VISIBLE
            tvMaxCount.text = "$remain/300"
        }
        override fun afterTextChanged(s: Editable) {
            // Stores the full multi-line text on each change, the same way the single-line watcher
            // does.
            keyValue.controlValue = s.toString()
            list?.set(index, keyValue)
        }
    }

    /**
     * 开关控件选中状态监听
     */
    private class SwitchCheckedListener(
        private val keyValue: KeyValue,
        private val list: ArrayList<KeyValue>?,
        private val index: Int
    ) : android.widget.CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: android.widget.CompoundButton, isChecked: Boolean) {
            // Stores "1" when on and "0" when off, matching the only value createSwitchWidget
            // treats as checked.
            keyValue.controlValue = if (isChecked) "1" else "0"
            // A null list skips this write, so the change lives only in keyValue.
            list?.set(index, keyValue)
        }
    }
}
