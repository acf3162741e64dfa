package cn.com.talletia.approval.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.approval.R
import cn.com.talletia.approval.commonutils.DateFormatUtil
import cn.com.talletia.approval.commonutils.enums.EnumApproveControlType
import cn.com.talletia.approval.entity.ApproveAttachs
import cn.com.talletia.approval.entity.ApproveOpinion
import cn.com.talletia.approval.entity.ApproveTodoDetailInfo
import cn.com.talletia.approval.entity.KeyValue
import cn.com.talletia.approval.entity.NextApprover
import cn.com.talletia.approval.entity.OperateEntity
import cn.com.talletia.approval.todo.TodoDetailViewManager
import cn.com.talletia.approval.ui.adapter.ApproveTodoDetatilApproveRecorsdAdapter
import cn.com.talletia.approval.ui.adapter.ApproveTodoDetatilAttachsAdapter
import cn.com.talletia.approval.ui.adapter.ApproveTodoDetatilContentRecycleAdapter
import cn.com.talletia.approval.ui.dialog.ApproveNetErrorDialog
import cn.com.talletia.approval.ui.dialog.ApproveSignDialog
import cn.com.talletia.approval.ui.viewmodel.TodoDetailVMPFactory
import cn.com.talletia.approval.ui.viewmodel.TodoDetailViewModel
import cn.com.talletia.approval.ui.widget.TaskItemLayout
import cn.com.talletia.framework.base.templates.BaseViewModelActivity
import cn.com.talletia.router.common.SearchableModel

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_approve_todo_detatil.*

/**
 * @title 审批工作流动态加载界面
 */
class ApproveTodoDetailActivity : BaseViewModelActivity<TodoDetailViewModel>() {
    // Log tag passed to every ApprovalService.logger call in this class.
    private val TAG = "ApproveTodoDetailActivity"

    // Joins label values in buildApproverSummary; for example "a", "b" and "c" become "a,b,c".
    private val separator = ","

    // Detail last delivered to showInfo, null until the first load. Click handlers read it, and
    // transferWithApprover does nothing while it is null.
    private var info: ApproveTodoDetailInfo? = null
    // Set by OperateClickListener to the tagged entity of the clicked button before handleOperate
    // runs.
    private var operateEntity: OperateEntity? = null

    //当前人
    private var currentApprover: NextApprover? = null;

    //下一人
    private var approverValue: String? = null
    // Kept in a field so the confirm callback can dismiss the same dialog it belongs to.
    private var signDialog: ApproveSignDialog? = null

    //备份点击的View
    private var clickedView: View? = null
    // Last NextApprover returned for a drop-down through request 11006.
    private var pendingApprover: NextApprover? = null
    // Replaced in showWidgets by the detail's extendControl list. Entry i matches key i in
    // widgetViews and the tag on that view. The update methods set controlValue on these entries,
    // and hasEmptyRequired reads it.
    private  var widgetValues= ArrayList<KeyValue>()

    // Replaced in showDropLists by the detail's droplists. Entry i matches key i in droplistViews.
    private var droplistValues=ArrayList<KeyValue>()
    // Keyed by list position, but only for entries that produced a view. Callers that apply !! to
    // a lookup need the index to have a view.
    private val widgetViews = hashMapOf<Int, View>()
    private val droplistViews = hashMapOf<Int, View>()
    // For each index listed here, handleOperate requires the number of approvers in
    // approverMap[index] to equal widgetValues[index].inputType read as an Int.
    private var requiredIndexes = ArrayList<Int>()
    private var approverMap = hashMapOf<Int, ArrayList<NextApprover>>()
    // Replaced wholesale by the list returned for request 11004.
    private var chosenApprovers:ArrayList<NextApprover> = ArrayList()
    // Created on first access only.
    private val electionResultMap:HashMap<Int, List<SearchableModel>> by lazy {
        HashMap<Int,  List<SearchableModel>>()
    }

    override fun createViewModel(): TodoDetailViewModel {
        return getTodoViewModel()
    }

    /**
     * 获取ViewModel
     * @return TodoDetailViewModel
     */
    fun getTodoViewModel(): TodoDetailViewModel {
        // ViewModelProvider scoped to this activity returns the stored instance if one exists, and
        // only otherwise uses the factory to create one.
        val modelFactory: ViewModelProvider.Factory = TodoDetailVMPFactory()
        return ViewModelProvider(this, modelFactory).get(TodoDetailViewModel::class.java)

    }

    override fun initData() {
        // The launching intent must carry an "id" extra, or the !! throws before loading starts.
        val id = intent.getStringExtra("id")
        (viewModel as TodoDetailViewModel).loadDetail(id!!) //加载数据
    }

    // Each observer skips null values. The audit and transfer success paths both end in
    // finishWithResult.
    override fun initViewObservable() {
        (viewModel as TodoDetailViewModel).detail.observe(this, Observer {
            if (it != null) {
                showInfo(it)
            }
        })

        (viewModel as TodoDetailViewModel).detailError.observe(this, Observer {
            if (it != null) {
                handleGetDataError(it)
            }
        })

        (viewModel as TodoDetailViewModel).auditResult.observe(this, Observer {
            if (it != null) {
                onOperateSuccess(it)
            }
        })

        (viewModel as TodoDetailViewModel).auditError.observe(this, Observer {
            if (it != null) {
                handleOperateError(it)
            }
        })

        (viewModel as TodoDetailViewModel).auditFlag.observe(this, Observer {
            if (it != null) {
                onTransferSuccess(it)
            }
        })


        (viewModel as TodoDetailViewModel).auditFlagError.observe(this, Observer {
            if (it != null) {
               handleTransferError(it)
            }
        })



    }

    // Only logs; the user sees no message for a failed transfer.
    private fun handleTransferError(error: String) {
        cn.com.talletia.approval.service.ApprovalService.logger.error(TAG, "handleTransferError -> $error", null)
    }

    // Logs and shows the error in a dialog, and the screen stays open so the operation can be
    // tried again.
    private fun handleOperateError(error: String) {
        cn.com.talletia.approval.service.ApprovalService.logger.error(TAG, "handleOperateError -> $error", null)
        ApproveNetErrorDialog(this, error).show()
    }

    // Hides the loading overlay so the screen is not left blocked, then shows the error as a
    // toast.
    private fun handleGetDataError(error: String) {
        cn.com.talletia.approval.service.ApprovalService.logger.error(TAG, "handleGetDataError -> $error", null)
        setLoading(false)
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
    }

    // The layout must be set before bindClickListeners, because the synthetic view references
    // resolve against the content view.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve_todo_detatil)
        bindClickListeners()
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        ivBack.setOnClickListener {
            finish()
        }
        // Before the detail arrives, info is null and the click does nothing. Otherwise it opens
        // the picker with request 11001, and onApproverLabelResult handles the answer.
        rlNextApprover.setOnClickListener {
            if (!info?.nextApprover.isNullOrEmpty()) {
                TodoDetailViewManager.startApproverNext(this, true, info!!.nextApprover as java.io.Serializable, 11001, 0, approverMap)
            }
        }
    }

    /**
     * 显示数据
     * @param t ApproveTodoDetailInfo
     */
    private fun showInfo(t: ApproveTodoDetailInfo?) {
        // Stored first because click handlers and submission read info later.
        info = t
        setLoading(false)
        // Name and id are joined with no space between them; for example "A" and "42" become
        // "A42".
        tv_username.text = t!!.submitterName + t.submitterId
        // createDate must hold a numeric string, because toLong throws NumberFormatException
        // otherwise.
        t.createDate?.let {
            val timeStr:String = DateFormatUtil.formatDateSmart(it.toLong())
            tv_time.text = timeStr
        }

        // Loaded only when imgUrl is present. The placeholder and the error image are the same
        // default head drawable, cropped to a circle.
        t.imgUrl?.let {
            GlideUtils.loadImage(
                    this,
                    it,
                    iv_header,
                    GlideOptions.Builder()
                            .donAnimate()
                            .placeHolderResId(R.drawable.ico_msg_user_head)
                            .errorResId(R.drawable.ico_msg_user_head)
                            .circleCrop()
                            .build())
        }

        // Each show method skips its section when its list is null or empty, so that section keeps
        // whatever the layout already shows.
        showContentList(t.auditOutlineContent)
        showOpinions(t.opinions)
        showAttachs(t.attachs)
        showOperates(t.operateList)
        showWidgets(t.extendControl)
        showDropLists(t.droplists)//下拉列表
        showNextApprover(t.nextApprover)

    }

    // The overlay and the progress bar are always shown or hidden together.
    private fun setLoading(isShow: Boolean) {
        view_alpha.visibility = if (isShow) View.VISIBLE else View.GONE
        pb_loading.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 显示下一处理人控件
     * @param nextApprover ArrayList<NextApprover>?
     */
    private fun showNextApprover(nextApprover: ArrayList<NextApprover>?) {
        // This method only ever makes the row and its two divider lines visible; nothing here
        // hides them again.
        if (!nextApprover.isNullOrEmpty()) {
            rlNextApprover.visibility = View.VISIBLE
            viewNextApproverLine.visibility = View.VISIBLE
            viewNextApproverLineDown.visibility = View.VISIBLE
        }
    }

    /**
     * 显示正文
     * @param contentList ArrayList<KeyValue>?
     */
    private fun showContentList(contentList: ArrayList<KeyValue>?) {
        // The adapter gets the list both in its constructor and again through setNewInstance.
        if (!contentList.isNullOrEmpty()) {
            val auditOutlineContentlAdapter = ApproveTodoDetatilContentRecycleAdapter(contentList)
            val layoutManager = LinearLayoutManager(this)
            lv_content.layoutManager = layoutManager
            lv_content.adapter = auditOutlineContentlAdapter
            auditOutlineContentlAdapter.setNewInstance(contentList)
        }
    }

    /**
     * 显示审批记录
     * @param opinions ArrayList<ApproveOpinion>?
     */
    private fun showOpinions(opinions: ArrayList<ApproveOpinion>?) {
        if (!opinions.isNullOrEmpty()) {
            val approveOpinionAdapter = ApproveTodoDetatilApproveRecorsdAdapter(opinions!!)
            val layoutManager = LinearLayoutManager(this)
            lv_approve_records.layoutManager = layoutManager
            lv_approve_records.adapter = approveOpinionAdapter
            approveOpinionAdapter.setNewInstance(opinions)
        }
    }

    /**
     * 显示附件
     * @param attachs ArrayList<ApproveAttachs>?
     */
    private fun showAttachs(attachs: ArrayList<ApproveAttachs>?) {
        if (!attachs.isNullOrEmpty()) {
            val approveAttachAdapter = ApproveTodoDetatilAttachsAdapter(attachs)
            val layoutManager = LinearLayoutManager(this)
            lv_attachs.layoutManager = layoutManager
            lv_attachs.adapter = approveAttachAdapter
            approveAttachAdapter.setNewInstance(attachs)
            // The click reads info?.attachs by position, which is the list the adapter was given,
            // and passes the item as a Serializable extra.
            approveAttachAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
                val approveAttachs = info?.attachs?.get(position)
                approveAttachs?.let {
                    val intent = Intent(this@ApproveTodoDetailActivity, ApproveWebviewActivity::class.java)
                    intent.putExtra("isAttach", true)
                    intent.putExtra("id", info?.id)
                    intent.putExtra("title", info?.reqTitle)
                    intent.putExtra("approveSys", info?.appCode)
                    val bundle = Bundle()
                    bundle.putSerializable("Attach", approveAttachs)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            })
        }
    }

    /**
     * 显示底部操作按钮
     * @param operates ArrayList<OperateEntity>?
     */
    private fun showOperates(operates: ArrayList<OperateEntity>?) {

        // A null or empty list leaves the existing buttons as they are. Otherwise the bar is
        // cleared and one button per entry is added in list order.
        if (!operates.isNullOrEmpty()) {
            ll_operate.removeAllViews()
            for (operate in operates) {
                // Each listener keeps its own operate entity and a reference to this activity.
                val operateBtn: View = TodoDetailViewManager.createOperateButton(this,  operate, OperateClickListener(operate, this))
                ll_operate.addView(operateBtn)
            }
        }
    }

    /**
     * 动态加载控件
     * @param widgets ArrayList<KeyValue>?
     */
    private fun showWidgets(widgets: ArrayList<KeyValue>?) {
        // A null or empty list returns before the section is made visible.
        if (widgets.isNullOrEmpty()) return
        lineWidget.visibility = View.VISIBLE
        ll_widget.visibility= View.VISIBLE
        ll_widget.removeAllViews()
        // widgetValues now refers to the detail's own list object, so edits through widgetValues
        // also change info.extendControl.
        widgetValues=widgets
        // Entries without a view leave gaps in the keys; for example [A, blank, C] gives views at
        // keys 0 and 2.
        widgetValues.forEachIndexed{index, keyValue ->
            val widgetView = createWidgetView(keyValue,index)
            widgetView?.let {
                ll_widget.addView(it)
                it.tag = index
                widgetViews[index] = it
            }
        }
    }

    // A null or empty controlType yields no view, so the entry is skipped.
    private fun createWidgetView(keyValue: KeyValue,index: Int): View? {
        val ctype=keyValue.controlType
        if(ctype.isNullOrEmpty())  return null
        return buildWidget(keyValue,null,index)
    }

    // Dispatches on controlType compared with the enum values. CATALOGPAGE returns the passed
    // view, which is null from createWidgetView, and any unmatched type falls through to
    // createPersonWidget.
    private fun buildWidget(c: KeyValue, view: View?, index: Int): View? {
        val controlType=c.controlType
        var widgetView: View?=view
        if(controlType==EnumApproveControlType.CATALOGPAGE.value) {    //文档
            return  widgetView
        }else  if(controlType==EnumApproveControlType.SINGLELABEL.value || controlType==EnumApproveControlType.SINGLENUMBER.value) {  //文本  数字
            widgetView=TodoDetailViewManager.createEditWidget(this,c,c.controlType!!,widgetValues,index)
        } else if(controlType==EnumApproveControlType.LABELTXT.value ) {
            widgetView=TodoDetailViewManager.createMultiEditWidget(this,c,widgetValues,index)

        } else if(controlType==EnumApproveControlType.DATEPICKER.value || controlType==EnumApproveControlType.DATETIME.value) {
           widgetView= TodoDetailViewManager.createTimeWidgetByType(this,rlRootView,c,widgetValues,index)
        } else if(controlType==EnumApproveControlType.BOOTSTRAPSWITCH.value) {
            widgetView=TodoDetailViewManager.createSwitchWidget(this,c,widgetValues,index)//开关

        } else if (controlType==EnumApproveControlType.SEARCHRADIO.value || controlType==EnumApproveControlType.SEARCHCHECKBOX.value) {

            // The click lambda captures the variable widgetView, not its value at creation, so by
            // the time a click runs it holds the created view.
            widgetView=TodoDetailViewManager.createReadOnlyPeopleWidget(this,c) {
                 clickedView=widgetView
                 TodoDetailViewManager.handleSearchCheckbox(this,c)

             }

        }else {
            widgetView=TodoDetailViewManager.createPersonWidget(this,c,widgetValues,index,approverMap)
        }
        return widgetView
    }


    /**
     * 动态加载下拉列表
     * @param droplists ArrayList<KeyValue>?
     */
    private fun showDropLists(droplists: ArrayList<KeyValue>?) {
        // A null or empty list returns before the section is made visible.
        if (droplists.isNullOrEmpty()) return
        lineDropList.visibility = View.VISIBLE
        llDropList.visibility = View.VISIBLE
        llDropList.removeAllViews()
        // Shares the detail's list object, just as widgetValues does.
        droplistValues=droplists

        droplistValues.forEachIndexed{index, keyValue ->
            val dropListView = createDropListView(keyValue,index)
            dropListView?.let {
                llDropList.addView(it)
                it.tag = index
                droplistViews[index] = it
            }
        }
    }

    // The click handler opens the picker with request 11006 and this entry's index.
    // onPendingApproverResult then writes the choice into droplistValues[index].
    private fun createDropListView(keyValue: KeyValue, index: Int): View? {
        val ctype=keyValue.controlType
        if(ctype.isNullOrEmpty())  return null
        return TodoDetailViewManager.createDropListWidget(this,keyValue,droplistValues,index) {
            val controlValueArray= keyValue.controlValueArray
            TodoDetailViewManager.startApproverNext(this,true,controlValueArray as java.io.Serializable,11006,index,approverMap)

        }

    }



    /**
     * 操作点击事件内部类
     */
    private class OperateClickListener
    // A nested class, not an inner one, so it reaches this activity's private members through the
    // activity reference.
    constructor(val operate: OperateEntity, val activity: ApproveTodoDetailActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Each clicked view must carry an OperateEntity tag, or the cast throws. realOperate
            // is what gets stored and submitted, while the branch below is chosen from the
            // constructor's operate.
            val realOperate = v?.tag as OperateEntity // 拿到真实操作
            val code = operate.operateCode
            if (!code.isNullOrEmpty()) {
                activity.operateEntity = realOperate
                // operateCode must parse as an Int, or toInt throws NumberFormatException.
                val clickOperateCode = operate.operateCode!!.toInt()
                when (clickOperateCode) {
                    // Code 7777 goes to handleNoop, so no submission takes place.
                    7777 -> {
                        activity.handleNoop()
                    }
                    else -> {
                        activity.handleOperate(realOperate, clickOperateCode) // 处理真实操作类型
                    }
                }
            }
        }
    }

    // Reached only for operate code 7777.
    private fun handleNoop() {

    }

    /**
     * 处理操作点击事件
     * @param operate OperateEntity
     * @param clickOperateCode Int
     */
    private fun handleOperate(operate: OperateEntity, clickOperateCode: Int) {
        // Logs the entity as JSON with a new Gson instance on each call.
        cn.com.talletia.approval.service.ApprovalService.logger.debug(TAG, "handleOperate-->${Gson().toJson(operate)} clickOperateCode-->$clickOperateCode")
        // The text is used as typed and is not trimmed, so an input of only spaces counts as
        // content.
        val etContent = findViewById<EditText>(R.id.etContent)
        val content: String = etContent.text.toString()
        // Feedback is required when the entity's code is "REQ" or the clicked code is 2.
        val isNeedContent = ("REQ" == operate.operateCode) || clickOperateCode == 2
        if (isNeedContent && content.isEmpty()) {
            Toast.makeText(this, R.string.approve_input_feedback_tips, Toast.LENGTH_SHORT).show()
            return
        }
        // Fails when either list holds a "REQ" entry whose controlValue is null or empty.
        if (!checkWidgetsFilled()|| !checkDropListsFilled()) {
            Toast.makeText(this, R.string.approve_input_widget_tips, Toast.LENGTH_SHORT).show()
            return
        }
        if (clickOperateCode == 1) {
            // Code 1 may proceed when the detail offers no next-approver list, or when an approver
            // has already been picked through request 11001, 11003 or 11005.
            if (info?.nextApprover.isNullOrEmpty() || currentApprover != null || !approverValue.isNullOrEmpty()) {
                // When completedSignMsg is present, submission waits for the dialog's confirm, and
                // the return skips the requiredIndexes check below. Without it, code 1 falls
                // through to that check and submits directly.
                info?.completedSignMsg?.let {
                    signDialog = ApproveSignDialog(this,
                            String.format(getString(R.string.text_signmsg_tip), it),
                            object : ApproveSignDialog.ConfirmCallback {
                        override fun onConfirm() {
                            signDialog?.dismiss()
                            transferWithApprover(operate, content, approverValue)
                        }
                    })
                    signDialog?.show()
                    // 确认后再提交
                    return
                }

            } else {
                // Code 1 stops here when the detail offers next approvers and none has been
                // picked.
                Toast.makeText(this, R.string.approve_input_nextapprove_tips, Toast.LENGTH_SHORT).show()
                return
            }
        }
        // For example, an inputType of "2" with one approver stored at that index shows the tip
        // formatted with 2 and stops. inputType must be non-null and numeric.
        for (index in requiredIndexes) {
            val  widgetKey = widgetValues[index]
            val listNextApprover = approverMap[index]
            val templist = widgetKey.inputType!!.toInt()
            val sizeList = listNextApprover?.size ?: 0
            if (sizeList!=templist) {
                val  keyName = widgetKey.controlTitle
                val tip= String.format(getString(R.string.approve_operate_arbitration_tips),templist.toString() )
               val message=  keyName + tip
                ApproveNetErrorDialog(this, message).show()
                return
            }
        }
        // Reached for codes other than 1, and for code 1 when no sign message is present.
        transferWithApprover(operate, content, approverValue)
    }


    /**
     * 执行不同操作类型
     * @param operate OperateEntity
     * @param content String
     * @param approverValue String?
     */
    private fun transferWithApprover(operate: OperateEntity, content: String, approverValue: String?) {
        // approverValue comes from request 11001 and is passed for every operation code, not only
        // for code 1.
        info?.let {
            (viewModel as TodoDetailViewModel).submitAudit(operate, it, content, approverValue)
        }
    }

    // True when there are no widgets or no required widget is empty.
    private fun checkWidgetsFilled(): Boolean {
          return  widgetValues.isNullOrEmpty() || ! hasEmptyRequired(widgetValues)
    }

    private  fun checkDropListsFilled(): Boolean{
        return  droplistValues.isNullOrEmpty() || ! hasEmptyRequired(droplistValues)
    }

    // Returns true at the first "REQ" entry with a null or empty controlValue. For example, [{REQ,
    // ""}] gives true, while an entry with another requireType and an empty value gives false.
    private fun hasEmptyRequired(keyValues:ArrayList<KeyValue>): Boolean {
        if( keyValues.isEmpty()) return  false
        keyValues.forEach { it1 ->
            val requireType = it1.requireType
            if (requireType == "REQ") { // 必填项
                val controlValue = it1.controlValue
                if (controlValue.isNullOrEmpty()) {
                    return true
                }

            }
        }

        return false
    }

    // The returned code is not examined: any non-null result shows the toast and finishes.
    private fun onOperateSuccess(operateCode: String) {
        Toast.makeText(this, R.string.approve_operator_success, Toast.LENGTH_SHORT).show()
        finishWithResult()
    }

    /**
     * 返回上一个界面
     */
    private fun finishWithResult() {
        // Returns the item id so the caller can tell which item was handled.
        val returnIntent = Intent()
        returnIntent.putExtra("id", info?.id)
        setResult(RESULT_OK, returnIntent)
        finish()
    }


    /**
     * 更新人员选择框
     */
    private  fun updateWidgetApprover (index:Int,nextApprover:NextApprover){
        // A missing view or a child that is not a TaskItemLayout only skips the label update; the
        // value is still written.
        val widgetView = widgetViews[index]
        val personView = widgetView?.findViewById<View>(R.id.item_select_single_people)
        if ( personView is TaskItemLayout){
            personView.setCountText(if (!nextApprover.labelValue.isNullOrEmpty()) nextApprover.labelValue!! else "")
        }

        var widgetValue = widgetValues[index]
        // The labelValue, not the labelTitle, becomes both the shown text and the submitted
        // controlValue.
        widgetValue.controlValue = nextApprover.labelValue
        widgetValues[index] = widgetValue
    }

    /**
     * 更新单选数据
     */
    private fun updateSingleApprover(index:Int,nextApprover:NextApprover) {
        // Needs a view at this index because of the !!. It updates item_select, while
        // updateWidgetApprover updates item_select_single_people.
        val  widgetView : View = widgetViews[index]!!
        widgetView.findViewById<TaskItemLayout>(R.id.item_select)
                .setCountText(if(!nextApprover.labelValue.isNullOrEmpty()) nextApprover.labelValue!! else "")
        var widgetValue = widgetValues[index]
        widgetValue.controlValue = nextApprover.labelValue
        widgetValues[index] = widgetValue


    }

    /**
     * 更新多选数据
     */
    private fun updateMultiApprovers(index:Int,chosenApprovers:List<NextApprover>) {
        // buildApproverSummary also stores the joined values in widgetValues[index].
        val  widgetView : View = widgetViews[index]!!
        val content = buildApproverSummary(chosenApprovers, index)
        widgetView.findViewById<TaskItemLayout>(R.id.item_select)
                .setCountText(content )
    }

    /**
     * 根据数据构建选择框描述
     */
    private fun buildApproverSummary(chosenApprovers: List<NextApprover>,index:Int): String {
        // With labels a, b, c and d: names grows from "a" to "a,b", then the task_sum_people text
        // formatted with 4 is appended, and index 3 adds nothing. ids becomes "a,b,c,d". A null
        // label after the first is appended as the text "null". An empty list returns "" and
        // leaves controlValue unchanged.
        var content = ""
        if (chosenApprovers.isNotEmpty()) {
            var  widgetValue = widgetValues[index]
            val count = chosenApprovers.size
            var names = if (chosenApprovers[0].labelValue.isNullOrEmpty()) "" else chosenApprovers[0].labelValue!!
            var ids = if (chosenApprovers[0].labelValue.isNullOrEmpty()) "" else chosenApprovers[0].labelValue!!

            for (k in 1 until count) {

                val nextApprover = chosenApprovers[k]
                ids += separator + nextApprover.labelValue
                when {
                    k < 2 -> names += separator + nextApprover.labelValue
                    k == 2 -> names += String.format(getString(R.string.task_sum_people), count)
                    else -> {

                    }
                }
            }
            widgetValue.controlValue = ids
            widgetValues[index] = widgetValue
            content = names
        }
        return  content
    }

    /**
     * 更新下拉列表
     */
    private fun updateDropListValue(index:Int,nextApprover:NextApprover){
        // Needs a drop-down view at this index because of the !!.
        val widgetView :View= this.droplistViews[index]!!
        val  tvDropListValue=widgetView.findViewById<TextView>(R.id.tv_droplist_value)
        tvDropListValue.text= nextApprover.labelValue
        val keyValue = droplistValues[index]
        keyValue.controlValue = nextApprover.labelValue
        droplistValues[index] = keyValue
    }

    // Cancelled or data-less results return here, so earlier choices stay in place.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data==null){
            return
        }
        // Codes not listed here are ignored.
        when(requestCode) {

            1001 -> {
                onRequest1001Result(data)

            }

            1000->{
                onRequest1000Result(data)
            }
            7777 -> {
                onRequest7777Result(data)
            }

            11001 -> {
                onApproverLabelResult(data)
            }

            11002 -> {
                onMultiApproversResult(data)
            }

            11003 -> {
                onSelectApproverResult(data)
            }

            11004 -> {
                onChosenDatasResult(data)
            }

            11005 -> {
                onCurrentApproverResult(data)
            }

            11006 -> {
                onPendingApproverResult(data)
            }




        }
    }

    // A missing "index" reads as 0. A missing "chosen_datas" makes the !! throw.
    private fun  onChosenDatasResult(data: Intent){
        val extras: Bundle? =data?.extras
        if(extras!=null){
            val index:Int= extras.getInt("index")
            chosenApprovers = extras.getSerializable("chosen_datas")!! as ArrayList<NextApprover>
            // The widget shows currentApprover only once request 11003 or 11005 has set it. Only
            // chosenApprovers is replaced here.
            currentApprover?.let { updateSingleApprover(index, it) }
        }
    }

    // A result that is not a NextApprover is ignored.
    private fun onPendingApproverResult(data: Intent){
        val extras: Bundle? =data?.extras
        if(extras!=null){
            val index:Int= extras.getInt("index")
            val nextApprover:Any?=extras.getSerializable("NextApprover")
            if(nextApprover is NextApprover){
                pendingApprover =nextApprover
                updateDropListValue(index,nextApprover)
            }
        }
    }

    // Request 11005 sets currentApprover, which lets code 1 pass its approver check, and updates
    // the item_select view.
    private fun onCurrentApproverResult(data: Intent){
        val extras: Bundle? =data?.extras
        if(extras!=null){
            val index:Int= extras.getInt("index")
            val nextApprover:Any?=extras.getSerializable("NextApprover")
            if(nextApprover is NextApprover){
                 currentApprover =nextApprover

                   updateSingleApprover(index,nextApprover)

            }
        }
    }

    // Request 11003 also sets currentApprover, but it updates the item_select_single_people view
    // through updateWidgetApprover.
    private fun onSelectApproverResult(data: Intent){
        val extras: Bundle? =data?.extras
        if(extras!=null){
            val index:Int= extras.getInt("index")
            val nextApprover =extras.getSerializable("NextApprover")
            if(nextApprover is NextApprover){
                currentApprover =nextApprover
                updateWidgetApprover(index,nextApprover)
            }
        }
    }

    /*****多选*****/
    private fun  onMultiApproversResult(data: Intent){
        // "chosen_datas" must be present, because a null value fails the cast to List.
        val extras: Bundle? =data?.extras
        if(extras!=null){
            val index:Int= extras.getInt("index")
            val nextApprover:Any?=extras.getSerializable("chosen_datas")
            updateMultiApprovers(index, nextApprover as List<NextApprover>)
        }
    }

    /**
     * 更新下一处理人
     * @param data Intent
     */
    private fun onApproverLabelResult(data: Intent?) {
        // The title is shown and the value is kept for submission. Handling code 1 treats a
        // non-empty approverValue as a picked approver.
        val nextApprover = data?.extras?.getSerializable("NextApprover") // 拿到选中的审批人对象
        if (nextApprover is NextApprover) {
            tvNextApprover.text = nextApprover.labelTitle
            approverValue = nextApprover.labelValue
        }
    }

    /**
     * 显示转交状态
     * @param transfer Boolean
     */
    private fun onTransferSuccess(transfer: Boolean) {
        // The Boolean is not examined: any non-null value shows the toast and finishes.
        Toast.makeText(this, R.string.approve_transfer_success, Toast.LENGTH_SHORT).show()
        finishWithResult()
    }

    // Results for requests 7777, 1000 and 1001 arrive in these bodies, which take no action.
    private fun onRequest7777Result(it: Intent) {
    }

    private fun onRequest1000Result(it: Intent) {
    }

    private fun onRequest1001Result(it: Intent) {
    }

}
