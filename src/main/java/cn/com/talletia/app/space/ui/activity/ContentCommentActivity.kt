/*
 * Hosts comment posting as a thin relay with no editing screen of its own. start packs the target
 * content and the optional parent comment into extras, and initData reads them and opens the
 * editor for a result under request code 8193. onActivityResult turns the returned text and
 * mentions into an addComment call on the view model. The page closes when the editor result is
 * cancelled or when the view model's observed LiveData reports the add result.
 */
package cn.com.talletia.app.space.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentAtBridgeInfo
import cn.com.talletia.app.space.entity.enum_.DataHolder
import cn.com.talletia.app.space.entity.enum_.EnumEditorType
import cn.com.talletia.app.space.entity.netentity.ContentContactInfo
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.ContentCommentViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 评论专用页面
 */
class ContentCommentActivity : BaseVMActivity() {

    companion object{
        /**
         * 启动当前页面
         */
        fun start(ctx : Context, spaceId: String, contentId: String, parentId: String, parentEmpNo: String, parentEmpName: String) {
            // Extra keys here must match those read in initData; the parent's employee number and
            // name travel as empNo and empName, and empty strings mean a top-level comment rather
            // than a reply.
            val intent = Intent(ctx, ContentCommentActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.putExtra("contentId", contentId)
            intent.putExtra("parentId", parentId)
            intent.putExtra("empNo", parentEmpNo)
            intent.putExtra("empName", parentEmpName)
            ctx.startActivity(intent)
        }
    }

    /**
     * 内容id
     */
    private lateinit var contentId: String

    /**
     * 空间id
     */
    private lateinit var spaceId : String

    /**
     * 被评论的父评论id
     */
    private lateinit var parentId : String

    /**
     * 被回复人工号
     */
    private lateinit var parentEmpNo : String

    /**
     * 被回复人姓名
     */
    private lateinit var parentEmpName : String

    /**
     * viewModel延迟加载
     */
    private val viewModel: ContentCommentViewModel by viewModel()

    private fun getCommentViewModel() : ContentCommentViewModel{
        return viewModel
    }

    override fun getViewModel(): BaseViewModel {
        return getCommentViewModel()
    }

    override fun getLayoutId() : Int{
        return R.layout.activity_content_comment
    }

    /**
     * Reads the extras, then opens the editor at once. With a non-empty parentId the reply hint is
     * the replying label followed by name then number, so name X and number 42 give the label plus
     * X42; an empty parentId passes no hint.
     */
    override fun initData() {
        //获取上页传参
        spaceId = intent.getStringExtra("spaceId")
        contentId = intent.getStringExtra("contentId")
        parentId = intent.getStringExtra("parentId")
        parentEmpNo = intent.getStringExtra("empNo")
        parentEmpName = intent.getStringExtra("empName")
        SpaceLogger.logDebug(className, "spaceId:[${spaceId}] contentId:[${contentId}] parentId:[${parentId}] parentEmpNo:[${parentEmpNo}] parentEmpName:[${parentEmpName}]")

        //初始化内容详情编辑栏
        EditorActivity.startCommentForResult(
                this,
                8193,
                EnumEditorType.COMMENT,
                null,
                reply  = if(parentId.isNotEmpty()) "${getString(R.string.comment_now_replying)}$parentEmpName$parentEmpNo" else null,
                atUsable = true)
    }

    override fun initListeners() {
        // Any non-null Boolean, true or false, ends the activity through handleAddCommentResult;
        // null values are ignored.
        getCommentViewModel().removeCompletedJobs().observe(this, Observer < Boolean?> {
            it?.apply {
                handleAddCommentResult(this)
            }
        })
    }

    /**
     * 处理添加评论的结果
     * @param it 处理结果
     */
    private fun handleAddCommentResult(it: Boolean){
        SpaceLogger.logInfo(className, "handleAddCommentResult->$it")
        finish()
    }

    /**
     * 请求或返回结果
     * @param[requestCode] 请求访问码
     * @param[resultCode] 返回结果码
     * @param[data] 返回的数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed editor result for request code 8193 leads to posting; any other code or
        // a cancelled result closes the page, so no blank screen is left behind.
        if(requestCode == 8193 && resultCode == Activity.RESULT_OK){
            data?.apply {
                // The comment body comes from DataHolder rather than the Intent, and falls back to
                // an empty string when DataHolder holds nothing.
                val commentDetail = if(DataHolder.hasData()) DataHolder.getData() else ""
                val atInfo = getSerializableExtra("atInfo") as ContentAtBridgeInfo
                val contactList = atInfo.employees
                val groupList = atInfo.groups
                //去除掉被评论人
                val realContactList : Array<ContentContactInfo>?  = contactList?.let {
                    // The parent commenter is removed from the mentions: mentions for employees
                    // 1001 and 1002 with parentEmpNo 1002 send only 1001. A null employee list
                    // stays null.
                    mutableListOf<ContentContactInfo>().run {
                        for(contact in it){
                            if(contact.employeeNo != parentEmpNo){
                                this.add(contact)
                            }
                        }
                        this.toTypedArray()
                    }
                }
                SpaceLogger.logDebug(className, "commentDetail:${commentDetail}")
                SpaceLogger.logDebug(className, "contactList:${contactList?.contentToString()}")
                SpaceLogger.logDebug(className, "realContactList:${realContactList?.contentToString()}")

                // An empty parentId becomes null, so the comment is posted at top level instead of
                // as a reply.
                getCommentViewModel().addComment(this@ContentCommentActivity, spaceId, contentId, parentId.ifEmpty {null}, commentDetail, realContactList, groupList)
            }
        }else{
            finish()
        }
    }

}
