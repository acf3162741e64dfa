/*
 * Shows the details of one approval application. It reads an "id" extra, asks the view model to
 * load that record and observes four LiveData streams: detail, load error, mail result and mail
 * error. A loaded detail fills the header (submitter, formatted creation time, round avatar) and
 * three optional lists: content, opinions and attachments. The `info` field links loading to the
 * press button. The button can send mail only after a detail has arrived, because it reads the id
 * from that record.
 */
package cn.com.talletia.approval.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.approval.R
import cn.com.talletia.approval.commonutils.DateFormatUtil
import cn.com.talletia.approval.entity.ApproveAttachs
import cn.com.talletia.approval.entity.ApproveIApplyDetailInfo
import cn.com.talletia.approval.entity.ApproveOpinion
import cn.com.talletia.approval.entity.KeyValue
import cn.com.talletia.approval.ui.adapter.ApproveTodoDetatilApproveRecorsdAdapter
import cn.com.talletia.approval.ui.adapter.ApproveTodoDetatilAttachsAdapter
import cn.com.talletia.approval.ui.adapter.ApproveTodoDetatilContentRecycleAdapter
import cn.com.talletia.approval.ui.viewmodel.ApplyDetailVMPFactory
import cn.com.talletia.approval.ui.viewmodel.ApplyDetailViewModel
import cn.com.talletia.framework.base.templates.BaseViewModelActivity

class ApproveApplyDetailActivity : BaseViewModelActivity<ApplyDetailViewModel>() {

    /**
     * Set only in showDetail, so taps on the press button are ignored until a detail has loaded.
     */
    private var info: ApproveIApplyDetailInfo? = null

    override fun createViewModel(): ApplyDetailViewModel {
        return detailViewModel()
    }

    /**
     * ViewModelProvider returns the same retained instance for this activity and class, so
     * repeated calls do not create new view models.
     */
    fun detailViewModel(): ApplyDetailViewModel {
        return ViewModelProvider(this, ApplyDetailVMPFactory()).get(ApplyDetailViewModel::class.java)
    }

    override fun initData() {
        // getStringExtra yields null when the extra is missing, and that value is passed to
        // loadDetail unchanged.
        val id = intent.getStringExtra("id")
        (viewModel as ApplyDetailViewModel).loadDetail(id)
    }

    /**
     * Every observer drops null emissions, so the handlers below always receive non-null values.
     */
    override fun initViewObservable() {
        (viewModel as ApplyDetailViewModel).detailResult.observe(this) {
            if (it != null) showDetail(it)
        }
        (viewModel as ApplyDetailViewModel).detailError.observe(this){
            if (it != null) handleGetDataError(it)
        }
        (viewModel as ApplyDetailViewModel).mailResult.observe(this){
            if (it != null) handleMailResult(it)
        }
        (viewModel as ApplyDetailViewModel).mailError.observe(this){
            if (it != null) handleMailError(it)
        }
    }

    /**
     * Mail failures are only logged. No toast is shown and the loading overlay is left as it is.
     */
    private fun handleMailError(message: String) {
        Log.i("ApproveApplyDetailAct", "handleMailError -> $message")
    }

    /**
     * Hides the loading overlay before the toast, so the screen no longer looks busy after a
     * failed load.
     */
    private fun handleGetDataError(message: String){
        Log.i("ApproveApplyDetailAct", "handleGetDataError -> $message")
        showLoading(false)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
    /**
     * The layout must be set before initListeners, which looks up ivBack and tvPressTodo by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve_iapply_detail)

        initViews()
        initListeners()
    }

    private fun initViews(){
        println("ApproveApplyDetailActivity initViews")
    }

    private fun initListeners(){
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvPressTodo).setOnClickListener {
            info?.id?.let {
                (viewModel as ApplyDetailViewModel).sendMail(it)
            }
        }
    }

    /**
     * The loading overlay is hidden even when the detail is null, and then nothing else changes.
     */
    private fun showDetail(detail:ApproveIApplyDetailInfo?){
        showLoading(false)

        if(detail != null){

            info = detail

            val tvName = findViewById<TextView>(R.id.tv_username)
            // The two values are joined with no separator, for example "A" and "7" display as
            // "A7".
            tvName.text = detail.submitterName + detail.submitterId

            detail.createDate?.let{
                // createDate is converted to a Long timestamp before formatting; a null date
                // leaves tv_time untouched.
                val time = DateFormatUtil.formatDateSmart(it.toLong())
                val tvTime = findViewById<TextView>(R.id.tv_time)
                tvTime.text = time
            }

            detail.imgUrl?.let {
                // The same default head drawable serves as placeholder and error image, and the
                // image is cropped to a circle without animation.
                GlideUtils.loadImage(this,it,findViewById<ImageView>(R.id.iv_header),GlideOptions.Builder()
                    .donAnimate().placeHolderResId(R.drawable.ico_msg_user_head).errorResId(R.drawable.ico_msg_user_head).circleCrop().build())
            }

            showContent(detail.auditOutlineContent)
            showOpinions(detail.opinions)
            showAttachs(detail.attachs)

        }
    }

    /**
     * A null or empty list returns early, leaving the RecyclerView with whatever manager and
     * adapter it already had.
     */
    private fun showContent(list:ArrayList<KeyValue>?){
        if(list.isNullOrEmpty()) return

        val adapter = ApproveTodoDetatilContentRecycleAdapter(list)

        val manager = LinearLayoutManager(this)
        // Each call installs a new manager and adapter, so a later detail replaces the rows rather
        // than appending to them.
        findViewById<RecyclerView>(R.id.lv_content).layoutManager = manager
        findViewById<RecyclerView>(R.id.lv_content).adapter = adapter

        adapter.setNewInstance(list)
    }

    private fun showOpinions(list:ArrayList<ApproveOpinion>?){
        if(list.isNullOrEmpty()) return

        val adapter = ApproveTodoDetatilApproveRecorsdAdapter(list)

        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lv_approve_records).layoutManager = manager
        findViewById<RecyclerView>(R.id.lv_approve_records).adapter = adapter

        adapter.setNewInstance(list)
    }

    private fun showAttachs(list : ArrayList<ApproveAttachs>?){
        if(list.isNullOrEmpty()) return

        val adapter = ApproveTodoDetatilAttachsAdapter(list)

        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lv_attachs).layoutManager = manager
        findViewById<RecyclerView>(R.id.lv_attachs).adapter = adapter

        adapter.setNewInstance(list)

    }

    private fun showLoading(show:Boolean){
        // The translucent overlay and the spinner are always toggled together.
        findViewById<View>(R.id.view_alpha).visibility = if(show) View.VISIBLE else View.GONE
        findViewById<ProgressBar>(R.id.pb_loading).visibility = if(show) View.VISIBLE else View.GONE
    }

    /**
     * Only an explicit true shows the success toast; false or null is just logged.
     */
    private fun handleMailResult(success:Boolean?){

        Log.d("ApproveApplyDetailAct","handleMailResult-->" + success)

        if(success  == true){
            Toast.makeText(this,"催办成功",Toast.LENGTH_SHORT).show()
        }
    }
}
