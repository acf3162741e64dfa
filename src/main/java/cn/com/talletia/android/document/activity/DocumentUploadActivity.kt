/*
 * Shows the document upload queue and starts the uploads. In initData, ARouter fills in the chosen
 * file paths and the target library, folder and space IDs. Files that have an allowed extension
 * and exist become DocumentFileEntity rows, inserted through DocumentViewModel; when none qualify,
 * the stored rows are loaded instead. Either way the rows reach checkNetWork, which asks first on
 * cellular, warns when there is no network, and otherwise uploads the pending or failed rows. The
 * observers set up in initViewObservable then rebuild the local list after loads, deletes and
 * progress updates, recount the rows in the uploading state and refresh the adapter, falling back
 * to an empty view when nothing remains.
 */
package cn.com.talletia.android.document.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View

import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.document.R
import cn.com.talletia.android.document.adapter.UploadFileAdapter
import cn.com.talletia.android.document.filepicker.utils.FileUtils
import cn.com.talletia.android.document.rnmanager.EMMSwitchManager
import cn.com.talletia.android.document.upload.entity.DocumentFileEntity
import cn.com.talletia.android.document.utils.FileTypeUtils
import cn.com.talletia.android.document.utils.SystemUtil
import cn.com.talletia.android.document.view.SpacesItemDecoration
import cn.com.talletia.android.document.view.UploadFileDialog
import cn.com.talletia.android.document.viewmodel.DocumentViewModel
import cn.com.talletia.android.util.NetworkUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.base.templates.BaseViewModelActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.extension.showToast
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.zui.widgets.dialog.CommonDialog

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import kotlinx.android.synthetic.main.zte_document_activity_rn_upload_file.*

import java.io.File
import java.util.UUID

@Route(path = "/document/DocumentUploadActivity")
/**
 * 文档上传页面
 * */
class DocumentUploadActivity : BaseViewModelActivity<DocumentViewModel>(), IWatermark {
    private val TAG = DocumentUploadActivity::class.java.simpleName

    /**
     * File paths to queue, from the PATH extra; when this is null, or when no path passes the
     * checks in initData, the stored queue is loaded instead.
     */
    @JvmField
    @Autowired(name = "PATH")
    var paths: ArrayList<String>? = null

    /**
     * The library, folder and space IDs are copied unchanged onto every new DocumentFileEntity
     * built in initData.
     */
    @JvmField
    @Autowired(name = "LIBID")
    var libID: String? = null

    @JvmField
    @Autowired(name = "FOLDERID")
    var folderID: String? = null

    @JvmField
    @Autowired(name = "LANGUAGE")
    var language: String? = null

    @JvmField
    @Autowired(name = "SPACEID")
    var spaceID: String? = null

    /**
     * isNotAllowed marks a path with a disallowed extension and isExist marks a path whose file is
     * missing; initData sets them and uploadFiles shows one toast for each flag that is set.
     */
    private var isNotAllowed = false
    private var isExist = false
    private var isTooLarge = false

    private val mContext:Context=this

    //文档列表
    private lateinit var mAdapter:UploadFileAdapter
    // 数据库文件列表
    private val list=ArrayList<DocumentFileEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemUtil.setConfiguration(mContext)
        setContentView(R.layout.zte_document_activity_rn_upload_file)
        // initListener registers a listener on mAdapter, which initViews creates, so these two
        // calls must stay in this order.
        initViews()
        initListener()
    }

    private fun initViews() {
        println("DocumentUploadActivity initViews")
        upload_list_topbar.setTitleText(getString(R.string.create_document_upload_list))
        // The counter starts at zero until the first list arrives, then shows how many rows are in
        // UPLOADSTATE_UPLOADING.
        tv_filenum.text = java.lang.String.format(getString(R.string.document_uploading_pre), 0)//初始0

        mAdapter = UploadFileAdapter(this)
        upload_list_rv.layoutManager = LinearLayoutManager(this)
        upload_list_rv.addItemDecoration(SpacesItemDecoration(resources.getDimensionPixelSize(R.dimen.contact_list_item_decoration),
                resources.getDimensionPixelSize(R.dimen.contact_list_item_decoration),
                0,
                resources.getDimensionPixelSize(R.dimen.contact_list_item_decoration)))
        upload_list_rv.adapter = mAdapter

    }

    private fun initListener() {
        tv_fileclear.setOnClickListener {//清空事件
            showDialog(getString(R.string.document_delete_allitem), CAN_DELETE_ALL)
        }
        // Leaving through the top bar's back button asks EMMSwitchManager to refresh its list
        // before finishing, the same as the back key in onKeyDown.
        upload_list_topbar.setLeftImageClickListener {
            EMMSwitchManager.refreshListData()
            finish()
        }
        // Tapping a row asks to confirm deleting that one entry, while long presses do nothing.
        mAdapter.setOnClickListener(object : UploadFileAdapter.IRvItemOnClickListener<DocumentFileEntity> {
            override fun onItemClickListener(position: Int, item: DocumentFileEntity) {
                showDialog(getString(R.string.document_delete_item),CAN_DELETE_SINGLE,null,item)
            }

            override fun onItemLongClickListener(position: Int, item: DocumentFileEntity) {
            }
        })
    }

    /**
     * The routed fields stay null until this inject call, so paths and the IDs may only be read
     * after it.
     */
    override fun initData() {
        //注入路由参数
        ARouter.getInstance()
                .inject(this)
        val files = ArrayList<DocumentFileEntity>()
        paths?.let {
            // Each path is checked for an allowed extension first and then for existence; a
            // failure sets the matching flag and skips that path without stopping the loop.
            for (index in it.indices) {
                val path = paths?.get(index)
                val extension = FileTypeUtils.getFileExtension(path)
                if (!FileTypeUtils.isAllowUp(extension)) {
                    isNotAllowed = true
                    continue
                }
                if (!FileUtils.isFileExist(path)){
                    //文件不存在
                    isExist=true
                    continue
                }

                val fileType = FileTypeUtils.getFileType(extension)
                val file = File(path)
                val fileEntity=DocumentFileEntity()
                fileEntity.fileName=file.name
                fileEntity.filePath=path
                fileEntity.fileSize=file.length()
                // Every new entry starts at zero uploaded bytes, zero progress and upload state 0,
                // which checkNetWork counts as waiting to upload.
                fileEntity.fileUploadSize="0"
                fileEntity.uploadProgress=0
                fileEntity.uploadState=0
                fileEntity.libId=libID
                fileEntity.folderId=folderID
                fileEntity.spaceId=spaceID
                fileEntity.fileType=fileType
                fileEntity.fileExtension=extension
                // The comparison of two equal literals is always true, so the id is always the
                // current user number from AccountApiUtils.getCurrUserNo(false) followed by a
                // random UUID.
                fileEntity.id = if ("partner" == "partner") AccountApiUtils.getCurrUserNo(false) + UUID.randomUUID().toString() else "" + UUID.randomUUID().toString()
                files.add(fileEntity)
            }
        }
        files?.let { fileList ->
            if (fileList.isEmpty()) {//文件列表初始化新增,如果集合为空，就进行查DB，不然就插入系统文件
                // Both branches end in checkNetWork, which receives the rows the view model passes
                // back through its callback.
                val onConsumer: ((List<DocumentFileEntity>?) -> Unit) = { checkNetWork(it) }
                viewModel.loadAllDataFromDB(onConsumer)
            } else {
                val onConsumer: ((List<DocumentFileEntity>?) -> Unit) = { checkNetWork(it) }
                viewModel.insertFileInfo(fileList, onConsumer)
            }
        }
    }

    /**
     * Every observer ignores null values; deleteSuccess carries a Boolean, deleteSingleSuccess the
     * id of the removed row, and updateSingleData one changed entity.
     */
    override fun initViewObservable() {
        viewModel.localFileList.observe(this,{it->
        it?.let {
            showList(it)
        }})
        viewModel.deleteSuccess.observe(this,{
        it?.let {
            deleteAllData(it)
        }})
        viewModel.deleteSingleSuccess.observe(this,{
        it?.let {
            deleteSingleData(it)
        }})
        viewModel.updateSingleData.observe(this,{
        it?.let {
            updataSingleData(it)
        }})
    }

    /**
     * 根据网络情况加载文件
     * */
    private fun checkNetWork(list: List<DocumentFileEntity>?) {
        Logger2.warn(TAG, "参数是-----${list?.size}")

        //待上传或上传失败的文件
        val realList = list?.distinctBy { it.id }?.filter { it.uploadState == 0 || it.uploadState == UPLOADSTATE_FAILED } as MutableList<DocumentFileEntity>
        if (realList.isNotEmpty()) {
            // On cellular the upload waits for the CAN_UPLOADING dialog: confirming uploads
            // realList, while cancelling closes the activity.
            if (NetworkUtils.getNetworkType(mContext) == ConnectivityManager.TYPE_MOBILE) {//当前网络为蜂窝
                val content = mContext.resources.getString(R.string.document_upload_choicenet_dialog_title)
                showDialog(content,CAN_UPLOADING,realList)
            } else if (NetworkUtils.getNetworkType(mContext) == -1) {//当前网络为无网络
                val content = mContext.resources.getString(R.string.document_upload_no_network)
                singleDialg(content)
                uploadFiles(null)
            } else {
                uploadFiles(realList)
            }
        } else {
            // An empty list still goes through uploadFiles so that the skip toasts are shown.
            uploadFiles(realList)
        }

    }

    /**
     * 上传
     * */
    private fun uploadFiles(realList: List<DocumentFileEntity>?) {
        Logger2.warn(TAG, "文档列表list-----$realList")
        //特殊文档toast提示
        if (isNotAllowed) {
            showToast(mContext, mContext.resources.getString(R.string.document_upload_file_somefile_not_allowed))
        }
        if (isExist) {
            showToast(mContext, mContext.resources.getString(R.string.document_upload_file_not_exist))
        }
        if (isTooLarge) {
            showToast(mContext, mContext.resources.getString(R.string.document_upload_file_too_large))
        }
        // A null list skips the upload, and an empty list is only logged.
        realList?.let {
            Logger2.warn(TAG, "上传文档列表list-----$it")
            if (it.isNotEmpty()) {
                viewModel.uploadFileList(this, it)
            } else {
                Logger2.warn(TAG, "没有要上传的文件")
            }
        }
    }

    //删除所有数据成功
    private fun deleteAllData(deleteSuccess: Boolean) {
        // A successful delete-all resets the counter, empties the local list and adapter, and
        // shows the empty view; a false result changes nothing.
        if (deleteSuccess) {
            tv_filenum.text = String.format(getString(R.string.document_uploading_pre),0)
            list.clear()
            mAdapter.updateAll(list)
            searchContactInfo()
        }
    }

    //刪除单条
    private fun deleteSingleData(fileId: String){
        Logger2.warn(TAG, "单条数据删除成功"+list)
        // Rows that fail isValid are dropped along with the deleted id, so a single delete can
        // also remove invalid entries.
        val tempList = list.filter { it.isValid()&&!it.id.equals(fileId) }
        Logger2.warn(TAG,"单条数据删除成功tempList"+tempList)
        list.clear()
        list.addAll(tempList)
        // When no rows remain the empty view is shown; otherwise the counter is recomputed from
        // the rows in UPLOADSTATE_UPLOADING.
        if (list.size==0){
            searchContactInfo()
        }else{
            val size = list.count { it.uploadState == UPLOADSTATE_UPLOADING }
            tv_filenum.text = String.format(getString(R.string.document_uploading_pre),size)
            mAdapter.updateAll(list)
        }
    }

    //刷新单条数据
    @RequiresApi(Build.VERSION_CODES.N)
    private fun updataSingleData(documentFileEntity: DocumentFileEntity){
        // indexOf uses DocumentFileEntity equality while the filter below removes by id, and the
        // new entity is put back at the old index when indexOf finds it; for rows A, B, C with B
        // updated, the filter leaves A, C and the insert at index 1 gives A, B', C.
        val index = list.indexOf(documentFileEntity)
        val tempList = list.filter { documentFileEntity.id!=it.id }.toMutableList()
        if (index>-1){
            tempList.add(index,documentFileEntity) }
        list.clear()
        list.addAll(tempList)
        val size = list.count { it.uploadState == UPLOADSTATE_UPLOADING }
        tv_filenum.text = String.format(getString(R.string.document_uploading_pre),size)
        mAdapter.updateAll(list)
    }

    /**
     * Replaces the local list with the newly loaded one; counting the incoming list gives the same
     * number as counting list after the copy.
     */
    private fun showList(localFileList: List<DocumentFileEntity>) {
        list.clear()
        list.addAll(localFileList)
        if (list.isEmpty()) {
            searchContactInfo()
        } else {
            Logger2.warn(TAG, "展示列表------>$localFileList")
            val size = localFileList.count { it.uploadState == UPLOADSTATE_UPLOADING }
            tv_filenum.text = String.format(getString(R.string.document_uploading_pre),size)
            mAdapter.updateAll(list)
        }
    }

    //无数据展示
    private fun searchContactInfo() {
        // Used whenever the local list becomes empty, whether after a load, a single delete or a
        // delete-all.
        upload_empty_container!!.visibility = View.VISIBLE
        rl_uploadfle!!.visibility=View.GONE
        tv_empty.text = getString(R.string.document_upload_no_files)
        iv_empty.setImageResource(R.drawable.icon_search_empty)
        mAdapter.removeAllData()

    }

    /**
     *type 标记哪种类型的dialog
     **/
    private fun showDialog(content: String, dialogType: Int,  realList: List<DocumentFileEntity>?=null,fileData: DocumentFileEntity?=null) {
        // dialogType picks the confirm action; realList is used only for CAN_UPLOADING and
        // fileData only for CAN_DELETE_SINGLE, so other callers can leave them null.
        val commonDialog = CommonDialog(this,true,true)
        commonDialog.setTitleVisible(true)
        commonDialog.setContentPadding(24,0,24,0)
        commonDialog.setCancelText(getString(R.string.document_upload_cancel))
        commonDialog.setSureText(getString(R.string.document_upload_confirm))
        commonDialog.setContent(content)
        commonDialog.setSureListener(object : CommonDialog.OnButtonClickListener{
            override fun btnClick(view: View?) {
                // CAN_DELETE_SINGLE deletes one item, CAN_DELETE_ALL clears all and CAN_UPLOADING confirms a cellular upload. The
                // matching result arrives later through the observers in initViewObservable.
                when (dialogType) {
                    CAN_DELETE_SINGLE -> fileData?.let { viewModel.deleteSingleData(it) }
                    CAN_DELETE_ALL -> {
                        viewModel.closeDisposable()
                        viewModel.deleteAllData()
                    }
                    CAN_UPLOADING -> uploadFiles(realList)
                }
                commonDialog.dismiss()
            }
        })
        commonDialog.setCancelListener(object : CommonDialog.OnButtonClickListener{
            override fun btnClick(view: View?) {
                // Declining the cellular prompt closes the whole page, while cancelling a delete
                // prompt only closes the dialog.
                if (dialogType == CAN_UPLOADING) {
                    finish()
                }
                commonDialog.dismiss()
            }
        })

        commonDialog.show()
        // The dialog closes only through its two buttons, because the back key and touches outside
        // it are ignored.
        commonDialog.setCancelable(false)
        commonDialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Shows a notice with one button that is the only way to close it; it is used for the
     * no-network message.
     */
    private fun singleDialg(msg:String){
        val uploadFileDialog = UploadFileDialog(mContext, true, true)
        uploadFileDialog.setDialogTitleText(mContext.resources.getString(R.string.document_dialog_tips))
        uploadFileDialog.setDialogContentGravity(Gravity.CENTER)
        uploadFileDialog.setDialogContentText(msg)
        uploadFileDialog.setDialogLayoutWidthHeight(220,140)
        uploadFileDialog.setCanceledOnTouchOutside(false)
        uploadFileDialog.setCancelable(false)
        uploadFileDialog.setDialogButtonClickListener(object :UploadFileDialog.DialogButtonClickListener{
            override fun onClick(view: View?) {
                uploadFileDialog.dismiss()
            }
        })
        uploadFileDialog.show()
    }

    /**
     * Back refreshes EMMSwitchManager's list and finishes, matching the top bar's back button;
     * other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var isHandler = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger2.warn(TAG, "RnUploadFileActivity------------------>按下了back键")
            EMMSwitchManager.refreshListData()
            finish()
            isHandler = false
        } else {
            isHandler = super.onKeyDown(keyCode, event)
        }
        return isHandler
    }

    /**
     * Only logs the returned Intent after the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.warn(TAG, "RnUploadFileActivity---------onActivityResult--------->"+data)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        Logger2.warn(TAG, "RnUploadFileActivity-----onActivityReenter------------->"+data)

    }

    /**
     * The view model is built with the AndroidViewModelFactory for BaseApp.instance and scoped to
     * this activity, so the same instance comes back across configuration changes while the
     * activity lives.
     */
    override fun createViewModel(): DocumentViewModel {
        val application = BaseApp.instance as Application
        val viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        return ViewModelProvider(this, viewModelFactory).get(DocumentViewModel::class.java)
    }
}
