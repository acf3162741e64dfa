/*
 * Hosts a WebView rich-text editor that creates or edits content pages and writes comments, and
 * returns comments to the caller. The companion starters put the launch options into Intent extras
 * and the body into DataHolder. parseIntentExtras reads them back, initData loads the editor page
 * and asks the view model for space info, viewer counts and drafts, and initListeners sends each
 * LiveData result to a handler. Publishing goes through JavaScript-bridge callbacks: @ info
 * arrives in setAtInfo, which asks for title and content. setTitleAndContent2 then saves a draft
 * when waitingSaveDraft is set and otherwise calls saveContent. Version conflicts fetch server
 * text, run prepareMerge in the editor, and finish in mergeDraft.
 */
package cn.com.talletia.app.space.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentAtBridgeInfo
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentDialogBridgeInfo
import cn.com.talletia.app.space.entity.enum_.DataHolder
import cn.com.talletia.app.space.entity.enum_.EnumEditorAction
import cn.com.talletia.app.space.entity.enum_.EnumEditorType
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.ContentDraftInfo
import cn.com.talletia.app.space.entity.netentity.ContentDraftListInfo
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.EditorPickImageInfo
import cn.com.talletia.app.space.entity.netentity.EditorUploadInfo
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.view.CommonPopupWindow
import cn.com.talletia.app.space.ui.view.EditorBottomMenu
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.EditorViewModel
import cn.com.talletia.app.space.utils.ElectionHelper
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.TimeFormatter
import cn.com.talletia.app.space.utils.jsbridge.EditorJsBridge
import cn.com.talletia.app.space.utils.listener.SoftKeyBoardListener
import cn.com.talletia.app.space.utils.preload.ContentCacheManager
import cn.com.talletia.app.space.utils.webview.ProgressWebChromeClient
import cn.com.talletia.commonutils.imagepicker.ImagePicker
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.commonutils.imagepicker.ui.ContentImageGridActivity
import cn.com.talletia.framework.data.utils.ClickUtils
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.zui.widgets.dialog.ActionSheetDialog
import cn.com.talletia.zui.widgets.dialog.AlertDialog
import cn.com.talletia.zui.widgets.dialog.ConfirmDialog
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_editor.*
import org.json.JSONObject
import permissions.dispatcher.NeedsPermission
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 功能描述：页面编辑
 */
class EditorActivity : BaseVMActivity(), EditorJsBridge.EditorJsBridgeCallback, IWatermark {

    /**
     * 草稿数据
     */
    private var draftInfo: ContentDraftInfo? = null

    /**
     * 合并时的基准版本号
     */
    private var mergeBaseVersion: String? = null

    /**
     * @人员信息
     */
    private var atInfo: ContentAtBridgeInfo? = null

    /**
     * 标题
     */
    private var titleText: String? = null

    /**
     * 内容
     */
    private var contentText: String? = null

    /**
     * 是否需要删除@字符
     */
    private var needDeleteChar: Boolean = false

    /**
     * 是否等待保存草稿
     */
    private var waitingSaveDraft: Boolean = false

    /**
     * 内容是否改变
     */
    private var contentChanged: Boolean = false

    //【基础】
    private var action: EnumEditorAction? = null
    /**
     * Chooses between the CONTENT and COMMENT flows in initData, saveContent, onPause and the
     * bridge callbacks; any other value leaves the editor page unloaded.
     */
    private var type: EnumEditorType? = null
    private var spaceId: String? = null
    private var spaceName: String? = null
    /**
     * Certification flag of the current space, filled from space info or a parent-node event and
     * passed to setRootName and the parent picker.
     */
    private var certified = false
    private var parentId: String? = null
    private var parentTitle: String? = null
    private var parentPath: String? = null
    /**
     * Read from the "usable" extra and true by default; when false, selectPerson does not open the
     * @ picker, and the bottom menu shows the @ item unselected.
     */
    private var atUsable = true
    /**
     * The value "homePage" sends the parent picker to EditorParentSpaceActivity and opens the
     * created page with SOURCE_OTHER; every other value uses the content-tree variants.
     */
    private var source: String? = null

    //【主页】
    private var pickImageInfo: EditorPickImageInfo? = null
    /**
     * When true, publishing new content skips updateSavePath; it is cleared when a save fails with
     * error "0003".
     */
    private var isDefault = false

    //【模板】
    private var tags: Array<String>? = null
    /**
     * Sent to createContent together with tags when a page is made from a template.
     */
    private var templateId: String? = null
    /**
     * Initial title that initData places in the editor only for the EDIT and TEMPLATE actions.
     */
    private var title: String? = null

    //【编辑】
    private var initialContent: String? = null
    /**
     * Body passed in through DataHolder. The merge handlers assert it is non-null, so editing and
     * conflict merging need a body to have been supplied at launch.
     */
    private var contentId: String? = null
    /**
     * Server version of the edited page. saveContent parses it with toLong() and compares it with
     * the draft version, so in EDIT mode it must hold a number.
     */
    private var currentVersion: String? = null
    /**
     * Compared with a draft's createNo in saveContent; if they are equal, an older draft version
     * is not treated as a conflict.
     */
    private var updateNo: String? = null

    //【评论】
    private var reply: String? = null

    /**
     * Null until a draft is applied or saved. saveDraft2Internal uses it to choose between
     * creating and updating a draft, and it is sent with create and update requests.
     */
    private var draftId: String? = null
    /**
     * Built lazily on the first heading request and reused. It is dismissed when the keyboard
     * hides and in onPause.
     */
    private var titlePopupWindow: CommonPopupWindow? = null
    /**
     * Last keyboard height reported by SoftKeyBoardListener, used by the touch listener to find
     * the area the keyboard covers.
     */
    private var focusPosition = 0
    /**
     * Set by the touch listener when the touch point lies inside the region the keyboard plus the
     * 40dp bottom menu will cover; read by setBottomMenuVisible.
     */
    private var editorOverlapsKeyboard = false
    /**
     * Pixels to scroll the editor so the touched line clears the keyboard and menu; only updated
     * while editorOverlapsKeyboard is true.
     */
    private var scrollDistance = 0
    /**
     * Area name reported by focusEditArea. Only "content" shows the bottom menu; other values hide
     * it when the keyboard appears.
     */
    private var focusArea = "content"
    /**
     * Tracks the keyboard state so focusEditArea can skip showing the menu for content focus while
     * the keyboard is down.
     */
    private var keyboardShown = false

    /**
     * Koin creates the EditorViewModel lazily and scopes it to this activity; getViewModel exposes
     * it to the base class.
     */
    private val viewModelLazy by viewModel<EditorViewModel>()

    override fun getViewModel(): BaseViewModel {
        return viewModelLazy
    }

    /**
     * 获取布局id
     * @return 布局文件id
     */
    override fun getLayoutId(): Int {
        // Turns on hardware acceleration for the window that hosts the WebView editor before the
        // layout id is handed back.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        return R.layout.activity_editor
    }

    /**
     *  解析意图传参
     */
    private fun parseIntentExtras() {
        //【基础】
        action = intent.getSerializableExtra("action") as EnumEditorAction
        // Both enum extras are read with non-safe casts, so a launch without action and type fails
        // here rather than later.
        type = intent.getSerializableExtra("type") as EnumEditorType
        spaceId = intent.getStringExtra("spaceId")
        spaceName = intent.getStringExtra("spaceName")
        parentId = intent.getStringExtra("parentId")
        parentTitle = intent.getStringExtra("parentTitle")
        parentPath = intent.getStringExtra("parentPath")
        // The @ flag travels under the key "usable", not "atUsable".
        atUsable = intent.getBooleanExtra("usable", true)
        source = intent.getStringExtra("source")

        //【首页】
        isDefault = intent.getBooleanExtra("isDefault", false)
        // Safe cast: images are optional and only the home-screen starter passes them.
        pickImageInfo = intent.getSerializableExtra("image") as? EditorPickImageInfo

        //【模板】
        tags = intent.getStringArrayExtra("tags")
        templateId = intent.getStringExtra("templateId")
        title = intent.getStringExtra("title")

        //【编辑】
        contentId = intent.getStringExtra("contentId")
        currentVersion = intent.getStringExtra("currentVersion")
        updateNo = intent.getStringExtra("updateNo")

        //【评论】
        reply = intent.getStringExtra("reply")

        //【DataHolder】
        if (DataHolder.hasData()) {
            // The body is handed over through DataHolder instead of the Intent; each starter calls
            // DataHolder.setData(body) just before launching.
            initialContent = DataHolder.getData()
        }

        // Logs each group of launch values to help trace which starter opened the editor.
        SpaceLogger.logDebug(
            className,
            "基础 action:${action?.value}, type:${type?.value}, spaceId:$spaceId, spaceName:$spaceName, parentId:$parentId, parentTitle:$parentTitle, parentPath:$parentPath, source:$source"
        )
        SpaceLogger.logDebug(
            className,
            "主页 isDefaultPath:$isDefault, image:$pickImageInfo"
        )
        SpaceLogger.logDebug(
            className,
            "模板 tags:$tags, templateId:$templateId, title:$title"
        )
        SpaceLogger.logDebug(
            className,
            "编辑 contentId:$contentId, currentVersion:$currentVersion, updateNo:$updateNo"
        )
        SpaceLogger.logDebug(
            className,
            "评论 reply:$reply"
        )
        SpaceLogger.logDebug(
            className,
            "内容 content:$initialContent"
        )
    }

    /**
     * Intent extras are parsed first because the listeners and initData read the fields they fill.
     */
    override fun initViews() {
        //获取意图参数
        parseIntentExtras()

        //【编辑器】
        mEditor.setBackgroundColor(Color.TRANSPARENT)
        // Exposes this activity, through EditorJsBridge, to the page's scripts under the name
        // "icenter"; the bridge callbacks below are the methods it reaches.
        mEditor.addJavascriptInterface(EditorJsBridge(this), "icenter")
        mEditor.webChromeClient = ProgressWebChromeClient(mLoadingProgressBar,
            object : ProgressWebChromeClient.OnLoadCompleteListener {
                // Runs once the page finishes loading. For new content it enables publishing only
                // when a parent id is already known; edit mode leaves the state to enablePublish2.
                override fun onLoadComplete() {
                    mEditor.contentFocus()
                    if (type == EnumEditorType.CONTENT && action != EnumEditorAction.EDIT) {
                        mOkBtn.isSelected = !parentId.isNullOrEmpty()
                    }
                }
            })
        // The button's selected state doubles as "publish allowed", so it starts off until the
        // page loads or content changes.
        mOkBtn.isSelected = false
    }

    override fun initData() {
        //【编辑器】
        when (type) {
            EnumEditorType.CONTENT -> {
                // Edit and template flows preload the title and body. A new page instead gets the
                // parent title, or a "select save location" prompt, as the root label and an empty
                // body.
                if (action == EnumEditorAction.EDIT || action == EnumEditorAction.TEMPLATE) {
                    mEditor.loadEditorUrl(type!!, action!!, null)
                    mEditor.setTitle(title)
                    mEditor.setContent(initialContent ?: "")
                } else {
                    mEditor.loadEditorUrl(
                        type!!,
                        action!!,
                        if (parentTitle.isNullOrEmpty()) getString(R.string.editor_select_save_location) else parentTitle
                    )
                    mEditor.setContent("")
                }

                // Requests run only with a known space: space info for the root label, viewer
                // counts for the visibility line, and drafts. Drafts are skipped when images
                // arrived with the launch.
                spaceId?.let {
                    viewModelLazy.loadSpaceBySpaceId(it)
                    viewModelLazy.getSinglePageViewer(it, contentId, parentPath)

                    if (pickImageInfo == null) {
                        viewModelLazy.getDraft(it, contentId)
                    }
                }

                // Images picked before opening the editor are uploaded at once and later inserted
                // by insertUploadedImages.
                pickImageInfo?.let { imageData ->
                    uploadImages(imageData.images, imageData.isOrigin)
                }
            }

            // For a comment, the reply text is passed as the third load argument where the content
            // flow passes a root label.
            EnumEditorType.COMMENT -> {
                if (action == EnumEditorAction.EDIT) {
                    mEditor.loadEditorUrl(type!!, action!!, null)
                    mEditor.setContent(initialContent)
                } else {
                    mEditor.loadEditorUrl(
                        type!!,
                        action!!,
                        reply
                    )
                    mEditor.setContent("")
                }
                mEditor.contentFocus()
                val editorView: View = mEditor
                // Shows the keyboard after 400 ms on a Timer thread, which gives the just-loaded
                // editor time to take focus.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .showSoftInput(editorView, 0)
                    }
                }, 400L)
            }

            else -> {

            }
        }

        // Configures the bottom menu for the current space and editor type.
        mBottomMenu.setSpaceId(spaceId)
        mBottomMenu.setBusinessType(type)
        mBottomMenu.setAtSelected(atUsable)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        //【ViewModel Observer】
        viewModelLazy.uploadResult.observe(this, Observer {
            it?.let {
                insertUploadedImages(it)
            }
        })

        viewModelLazy.uploadProgress.observe(this, Observer {
            it?.let {
                updateUploadProgress(it)
            }
        })

        viewModelLazy.spaceInfo.observe(this, Observer {
            it?.let {
                handleSpaceInfoResult(it)
            }
        })

        viewModelLazy.viewerCounts.observe(this, Observer {
            it?.let {
                showViewerInfo(it)
            }
        })

        // The first row of the draft list drives the "apply or delete draft" prompt.
        viewModelLazy.draftListInfo.observe(this, Observer {
            it?.let {
                handleDraftList(it)
            }
        })

        // A successful draft save or update records the draft id and clears the changed flag.
        viewModelLazy.draftInfo.observe(this, Observer {
            it?.let {
                saveDraftSuccess(it)
            }
        })

        // Filled after saveContent detects a draft-versus-server conflict and requests the history
        // at the draft's version.
        viewModelLazy.contentHistory.observe(this, Observer {
            it?.let {
                handleContentMerge(it)
            }
        })

        // Filled after an update fails with error "0007" and handleErrorResult requests the latest
        // edit content.
        viewModelLazy.editContent.observe(this, Observer {
            it?.let {
                handleServerMerge(it)
            }
        })

        viewModelLazy.createdContent.observe(this, Observer {
            it?.let {
                onContentCreated(it)
            }
        })

        viewModelLazy.updatedContent.observe(this, Observer {
            it?.let {
                onContentUpdated(it)
            }
        })

        // Errors arrive as a pair of code and message; handleErrorResult branches on the code.
        viewModelLazy.errorResult.observe(this, Observer {
            it?.let {
                handleErrorResult(it)
            }
        })

        //【View OnClickListener】
        mCancelBtn.setOnClickListener {
            // Cancel uses the same exit path as the back key, so unsaved work is confirmed in both
            // cases.
            confirmExit()
        }

        mOkBtn.setOnClickListener {
            // Ignores rapid repeat taps.
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Also ignores taps while a save is running or the page is still loading, which stops
            // two saves from starting at once.
            if (isProgressShowing() || mLoadingProgressBar.visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            //mOkBtn点击事件
            val isNetConnected = (getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected ?: false
            // With no active network the save is not started, so no partial state changes happen
            // offline.
            if (!isNetConnected) {
                getString(R.string.network_null).let { msg ->
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                }
                return@setOnClickListener
            }
            // Deselecting before the save starts blocks a second publish. Error handlers and
            // mergeDraft select the button again when a save fails.
            if (mOkBtn.isSelected) {
                mOkBtn.isSelected = false
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(mEditor.windowToken, 0)
                showProgress()
                // Starts the publish chain: the @ info comes back through setAtInfo, which then
                // requests title and content for saveContent.
                mEditor.getAtIdInfo()
                // New pages at a non-default location record the chosen save path. The non-null
                // assertions rely on a parent having been set, which a selected button implies in
                // this flow.
                if (action == EnumEditorAction.NEW && type == EnumEditorType.CONTENT && !isDefault) {
                    viewModelLazy.updateSavePath(
                        spaceId!!,
                        parentId!!
                    )
                }
            } else if (action == EnumEditorAction.NEW && type == EnumEditorType.CONTENT) {
                // An unselected button on a new page means no save location was chosen yet, so the
                // user is prompted to pick one.
                getString(R.string.editor_select_save_path).let { msg ->
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                }
            }
        }

        //【RichEditor onTouchListener】
        mEditor.setOnTouchListener { _, event ->
            val rawY = event.rawY.toInt()
            // Worked numbers: screen height 2000 px, 40dp as 120 px and a keyboard height of 800
            // give a limit of 1080. A touch at rawY 1500 is past it, so scrollDistance is 920 −
            // 500 = 420.
            val dy = DisplayUtil.getScreenHeight(this)
            val h = DisplayUtil.dip2px(this, 40f).toInt()

            editorOverlapsKeyboard = rawY > dy - (focusPosition + h)
            if (editorOverlapsKeyboard) {
                scrollDistance = focusPosition + h - (dy - rawY)
            }
            // Returning false lets the WebView still handle the touch as usual.
            false
        }

        //【键盘隐藏监听】
        SoftKeyBoardListener.setListener(this,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                // The keyboard height is kept for the next touch calculation; the menu shows only
                // when the content area, not the title, has focus.
                override fun onKeyboardShown(height: Int) {
                    SpaceLogger.logInfo(className, "keyBoardShow focusPos:$focusArea")
                    keyboardShown = true
                    focusPosition = height
                    setBottomMenuVisible(focusArea == "content")
                }

                // Hiding the keyboard also closes the heading popup and the menu, and the editor
                // loses its 40dp bottom margin.
                override fun onKeyboardHidden(height: Int) {
                    SpaceLogger.logInfo(className, "keyBoardHide focusPos:$focusArea")
                    keyboardShown = false
                    titlePopupWindow?.apply {
                        if (isShowing) {
                            dismiss()
                        }
                    }
                    setBottomMenuVisible(false)
                }
            })

        //【Bottom OnItemClickListener】
        mBottomMenu.setOnItemClickListener(object :
            EditorBottomMenu.OnItemClickListener {
            // Dispatches menu items by action string; unknown strings do nothing.
            override fun onItemClick(action: String?) {
                when (action) {
                    "a" -> {
                        mEditor.showHeadPopup()
                    }
                    "at" -> {
                        //@事件点击
                        needDeleteChar = false
                        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .hideSoftInputFromWindow(mEditor.windowToken, 0)
                        // needDeleteChar stays false on this path because no @ was typed, so
                        // nothing is deleted before the picked names are inserted.
                        trackAtEvent()
                    }
                    "undo" -> {
                        mEditor.undo()
                    }
                    "redo" -> {
                        mEditor.redo()
                    }
                    "insertImage" -> {
                        showImageGrid()
                    }
                }
            }
        })

        // Event-bus events are observed with this activity's lifecycle, so they stop arriving
        // after destroy.
        LiveEventBus.get(SpaceEvent::class.java).observe(this, Observer<SpaceEvent> {
            handleSpaceEvent(it)
        })
    }

    /**
     * 处理空间事件
     * @param spaceEvent SpaceEvent
     */
    private fun handleSpaceEvent(spaceEvent: SpaceEvent) {
        // Only PARENT_NODE_UPDATE is handled; all other event types are ignored.
        when (spaceEvent.type) {
            EnumEventType.PARENT_NODE_UPDATE -> {
                // The event data must hold a ContentNodeInfo under "contentInfo", or the cast
                // throws.
                val contentInfo = spaceEvent.data["contentInfo"] as ContentNodeInfo
                SpaceLogger.logDebug(className, "parent:$contentInfo")

                parentId = contentInfo.id
                parentTitle = contentInfo.title
                // The new parent's path is its own path plus its id, for example "root-p1" and
                // "p2" give "root-p1-p2".
                parentPath = contentInfo.parentPath + "-" + contentInfo.id
                spaceId = contentInfo.spaceId
                spaceName = contentInfo.spaceName
                certified = contentInfo.certified
                // Picking a parent enables publishing for new content and updates the root label
                // and viewer counts for the new location.
                mOkBtn.isSelected = true
                mEditor.setRootName(parentTitle, spaceName, certified)

                viewModelLazy.getSinglePageViewer(spaceId!!, parentId, parentPath)
            }

            else -> {

            }
        }
    }

    /**
     * 打开@人员选择并埋点
     */
    private fun trackAtEvent() {
        // Request code 30001 must match the @ branch in onActivityResult.
        ElectionHelper.startSecondaryElection(
            this@EditorActivity, 30001, null
        )

        // The same tracking payload is sent for both content and comment @ events; other types
        // send no event.
        val customData = JsonObject().apply {
            addProperty("space_id", spaceId)
            addProperty("content_id", contentId)
            addProperty("businessType", type?.value)
        }

        if (type == EnumEditorType.CONTENT) {
            TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                "EVENT_CONTENT_AT_ACTIVE", getString(R.string.track_editor_content_at),
                "/iCenter/Editor/", customData
            )
        } else if (type == EnumEditorType.COMMENT) {
            TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                "EVENT_COMMENT_AT_ACTIVE", getString(R.string.track_editor_comment_at),
                "/iCenter/Editor/", customData
            )
        }
    }

    /**
     * 显示图库页
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    private fun showImageGrid() {
        // Opens the image grid with the camera enabled; the selection returns under request code
        // 30002 to onActivityResult.
        Intent(this, ContentImageGridActivity::class.java).apply {
            putExtra("CAMERA", true)
            startActivityForResult(this, 30002)
        }
    }

    /**
     * 确认退出
     */
    private fun confirmExit() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(mEditor.windowToken, 0)

        // A selected publish button is taken to mean there is unsaved work, so the user must
        // confirm discarding it; otherwise the editor closes at once.
        if (mOkBtn.isSelected) {
            // 编辑：cancleEdit
            val cancelText = when {
                // Edit takes precedence over comment: an edit of a comment shows the "cancel edit"
                // text.
                action == EnumEditorAction.EDIT -> getString(R.string.editor_cancle_edit)
                // 评论：cancleComment
                type == EnumEditorType.COMMENT -> getString(R.string.editor_cancle_comment)
                // 新建：cancleNew
                else -> getString(R.string.editor_cancle_new)
            }

            ActionSheetDialog(this).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCancelButtonVisible(false)
                .addItem(
                    cancelText, R.color.red,
                    object : ActionSheetDialog.OnSheetItemClickListener {
                        override fun onItemClick(view: View?, dialog: ActionSheetDialog) {
                            // Both exit paths return RESULT_CANCELED, so callers waiting for a
                            // comment receive no data.
                            setResult(Activity.RESULT_CANCELED)
                            finish()
                        }
                    })
                .addItem(
                    getString(R.string.str_cancel),
                    R.color.item_normal_color
                )
                .show()
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * 更新标题样式
     * @param view View
     * @param type String
     */
    private fun highlightHeading(view: View, type: String) {
        // An empty type leaves the current marks unchanged. Any other value clears all six
        // buttons, and only H1 to H6 then select one.
        if (type.isEmpty()) {
            return
        }
        view.findViewById<View>(R.id.action_h1).isSelected = false
        view.findViewById<View>(R.id.action_h2).isSelected = false
        view.findViewById<View>(R.id.action_h3).isSelected = false
        view.findViewById<View>(R.id.action_h4).isSelected = false
        view.findViewById<View>(R.id.action_h5).isSelected = false
        view.findViewById<View>(R.id.action_h6).isSelected = false
        when (type) {
            "H1" -> view.findViewById<View>(R.id.action_h1).isSelected = true
            "H2" -> view.findViewById<View>(R.id.action_h2).isSelected = true
            "H3" -> view.findViewById<View>(R.id.action_h3).isSelected = true
            "H4" -> view.findViewById<View>(R.id.action_h4).isSelected = true
            "H5" -> view.findViewById<View>(R.id.action_h5).isSelected = true
            "H6" -> view.findViewById<View>(R.id.action_h6).isSelected = true
        }
    }

    /**
     * 设置底部菜单可见
     * @param boolean Boolean
     */
    private fun setBottomMenuVisible(boolean: Boolean) {
        SpaceLogger.logInfo(className, "setBottomMenuVisible:$boolean")
        if (boolean) {
            // When shown, the editor gets a 40dp bottom margin, the same 40dp the touch listener
            // allows for the menu.
            mBottomMenu.visibility = View.VISIBLE
            val bottom: Int = DisplayUtil.dip2px(this, 40f).toInt()
            (mEditor.layoutParams as RelativeLayout.LayoutParams).apply {
                bottomMargin = bottom
                mEditor.layoutParams = this
            }
            // Scrolls by the precomputed distance, then after 300 ms by the menu height again,
            // once the new margin has been laid out.
            if (editorOverlapsKeyboard) {
                SpaceLogger.logInfo(className, "start scroll:$scrollDistance")
                mEditor.scrollBy(0, scrollDistance)
                this.getHandler().postDelayed({
                    mEditor.scrollBy(0, bottom)
                }, 300)
            }
        } else {
            mBottomMenu.visibility = View.GONE
            (mEditor.layoutParams as RelativeLayout.LayoutParams).apply {
                bottomMargin = 0
                mEditor.layoutParams = this
            }
        }
    }

    /**
     * 图片上传
     * @param list ArrayList<ImageItem>
     * @param isOrigin Boolean
     */
    private fun uploadImages(list: ArrayList<ImageItem>, isOrigin: Boolean) {
        // Null paths and files that no longer exist are dropped; if none remain, no upload starts
        // and the upload panel stays hidden.
        val imgPaths = list.map {
            it.path ?: ""
        }.filter {
            File(it).exists()
        }

        if (imgPaths.isNotEmpty()) {
            SpaceLogger.logInfo(className, "uploadImage image:$imgPaths, isOrigin:[$isOrigin]")
            mBottomMenu.visibility = View.GONE
            // The bottom menu is hidden during the upload and the progress bar is reset to 0
            // before the request starts.
            mUploadLayout.visibility = View.VISIBLE
            mUploadProgressBar.setProgress(0)
            mStatus.setText(R.string.editor_uploading)
            viewModelLazy.uploadImages(this, imgPaths, isOrigin)
        }
    }

    /**
     * 内容保存
     */
    private fun saveContent() {
        // Called only from setTitleAndContent2 after the editor has returned the title and
        // content.
        when (type) {
            EnumEditorType.CONTENT -> {
                SpaceLogger.logInfo(
                    className,
                    "save info: title:[$titleText] content:[$contentText]"
                )
                SpaceLogger.logInfo(
                    className,
                    "save @: Employees:${atInfo?.employees.contentToString()} Groups:${atInfo?.groups.contentToString()}"
                )
                if (action == EnumEditorAction.EDIT) {
                    // Conflict example: draft version "5", server version "7", draft createNo "3"
                    // and updateNo "4" make history be fetched at version 5 for a merge. With no
                    // draft, or equal createNo and updateNo, the update goes straight through.
                    if (draftInfo?.currentVersion != null
                        && draftInfo!!.currentVersion!!.toLong() < currentVersion!!.toLong()
                        && draftInfo!!.createNo != updateNo
                    ) {
                        // 草稿版本小于服务器版本且草稿创建版本不等于当前版本，则冲突
                        SpaceLogger.logInfo(className, "conflict -> getContentHistory")
                        viewModelLazy.getContentHistory(
                            this,
                            contentId!!,
                            draftInfo!!.currentVersion!!
                        )
                    } else {
                        viewModelLazy.updateContent(
                            this, spaceId!!, contentId!!,
                            titleText, contentText, currentVersion, draftId,
                            atInfo?.employees, atInfo?.groups
                        )
                    }
                } else {
                    // New pages without a title get the "unnamed" text plus the current timestamp.
                    if (titleText.isNullOrEmpty()) {
                        titleText = getString(R.string.unnamed) + TimeFormatter.currentTimestamp()
                    }
                    // spaceId and parentId are asserted non-null; the publish button only enables
                    // new content once a parent exists.
                    viewModelLazy.createContent(
                        this,
                        spaceId!!,
                        parentId!!,
                        titleText,
                        contentText,
                        draftId,
                        templateId,
                        tags,
                        atInfo?.employees,
                        atInfo?.groups
                    )
                }
            }

            EnumEditorType.COMMENT -> {
                // Comments are not sent to the server here. The body goes back through DataHolder
                // and the @ info through the result Intent, and the activity finishes with
                // RESULT_OK.
                hideProgress()

                val intent = Intent()
                DataHolder.setData(contentText)
                intent.putExtra("atInfo", atInfo)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            else -> {

            }
        }
    }

    /**
     * 插入已上传的图片
     * @param result Pair<List<EditorUploadInfo>?, List<String>?>
     */
    private fun insertUploadedImages(result: Pair<List<EditorUploadInfo>?, List<String>?>) {
        // Waits one second before showing 100% and inserting. Uploaded paths and the second list
        // are paired by index, so the second list must be at least as long as the first.
        this.getHandler().postDelayed({
            updateUploadProgress(100)
            result.first?.let { it ->
                for (i in 0 until it.size) {
                    mEditor.insertImageUrl(it[i].path ?: "", result.second!![i])
                }
            }
        }, 1000L)
    }

    /**
     * 刷新上传进度
     * @param percentage Int
     */
    private fun updateUploadProgress(percentage: Int) {
        SpaceLogger.logDebug(className, "upload progress:$percentage")
        mUploadProgressBar.setProgress(percentage)
        // Any value of 100 or more hides the upload panel; lower values only move the bar.
        if (percentage >= 100) {
            mUploadLayout.visibility = View.GONE
        }
    }

    /**
     * 空间信息请求结果
     * @param result SpaceInfo
     */
    private fun handleSpaceInfoResult(result: SpaceInfo) {
        SpaceLogger.logInfo(className, "handleSpaceInfoResult:$result")
        // Updates the root label with the space's Chinese name and certification flag while
        // keeping the current parent title.
        spaceName = result.chName
        certified = result.isCertified
        mEditor.setRootName(parentTitle, spaceName, certified)
    }

    /**
     * 浏览量信息
     * @param result Pair<String, String>
     */
    private fun showViewerInfo(result: Pair<String, String>) {
        val memberCount = result.first
        val visitorCount = result.second
        // In edit mode, a visitor count other than "0" shows members and visitors. Otherwise
        // exactly one member shows the current account's name in the UI language, and any other
        // count shows the member count alone.
        val msg = when {
            action == EnumEditorAction.EDIT && visitorCount != "0" -> {
                getString(R.string.content_viewer_member_visitor, memberCount, visitorCount)
            }
            memberCount == "1" -> {
                val name = if (LanguageUtils.isEnglish()) {
                    AccountApiUtils.getCurrAccount()?.nameEn
                } else {
                    AccountApiUtils.getCurrAccount()?.nameZn
                }
                getString(R.string.content_viewer_single_member, name)
            }
            else -> {
                getString(R.string.content_viewer_member, memberCount)
            }
        }
        SpaceLogger.logInfo(className, "handlePageViewerResult msg:$msg")
        mEditor.setVisibleInfo(msg)
    }

    /**
     * 草稿列表
     * @param result ContentDraftListInfo
     */
    @SuppressLint("SimpleDateFormat")
    private fun handleDraftList(result: ContentDraftListInfo) {
        // Only the first draft row is offered. An empty or missing list just focuses the editor
        // and shows the keyboard.
        if ((result.rows?.size ?: 0) > 0) {
            val draft = result.rows?.get(0)!!
            // Gets an entry when either button is pressed, so the dismiss listener records a plain
            // "dismiss" only when the dialog was closed without a choice.
            val clickSet = HashSet<Any>()
            val customData = JsonObject().apply {
                addProperty("space_id", spaceId)
                addProperty("content_id", contentId)
                addProperty("mode", if (action == EnumEditorAction.EDIT) "edit" else "add")
            }
            try {
                // updateDate must match "yyyy-MM-dd HH:mm:ss". A parse failure jumps to the catch,
                // so the prompt is not shown and the keyboard is not raised.
                val createTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(draft.updateDate)
                val timeText = TimeFormatter.formatRelativeTime(this, createTime)
                val des = when {
                    // A draft without a content id describes a new page. Its name is its title
                    // with all whitespace removed, or "unnamed" plus the first ten characters of
                    // updateDate without hyphens, so the date part "yyyy-MM-dd" becomes
                    // "yyyyMMdd".
                    draft.contentId.isNullOrEmpty() -> {
                        val title = if (draft.title.isNullOrEmpty()) {
                            getString(R.string.unnamed) +
                                    draft.updateDate?.substring(0, 10)?.replace("-", "")
                        } else {
                            draft.title!!.replace("\\s*".toRegex(), "")
                        }
                        getString(R.string.draft_create_des, title, timeText)
                    }
                    else -> {
                        getString(R.string.draft_edit_des, timeText)
                    }
                }

                val confirmDialog = ConfirmDialog(this).configure {
                    leftText = getString(R.string.draft_apply)
                    rightText = getString(R.string.draft_delete)
                    leftTextColor = R.color.blue_text
                    rightTextColor = R.color.red
                    // Applying loads the draft into the editor, enables publishing and keeps the
                    // draft. Its id makes later saves update that draft, and its version feeds the
                    // conflict check in saveContent.
                    leftClick = (View.OnClickListener {
                        dialog.dismiss()
                        mEditor.setTitle(draft.title)
                        mEditor.setContent(draft.contentBody)
                        mOkBtn.isSelected = true
                        draftId = draft.id
                        draftInfo = draft
                        clickSet.add(Any())

                        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                            "wiki_draft_apply", BaseApp.instance.getString(R.string.track_wiki_draft_apply),
                            "/iCenter/Wiki/", customData
                        )
                    })
                    // Deleting asks the server to remove the draft but leaves draftId and
                    // draftInfo unset, so the next autosave creates a new draft.
                    rightClick = (View.OnClickListener {
                        dialog.dismiss()
                        viewModelLazy.deleteDraft(
                            this@EditorActivity,
                            draft.id!!,
                            spaceId!!
                        )
                        clickSet.add(Any())

                        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                            "wiki_draft_delete", BaseApp.instance.getString(R.string.track_wiki_draft_delete),
                            "/iCenter/Wiki/", customData
                        )
                    })
                }
                confirmDialog.showContent(getString(R.string.draft_title), des)
                // Every way of closing the prompt returns focus and the keyboard to the content
                // area after 400 ms.
                confirmDialog.setOnDismissListener {
                    mEditor.contentFocus()
                    val editorView: View = mEditor
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                                .showSoftInput(editorView, 0)
                        }
                    }, 400L)

                    if (clickSet.isEmpty()) {
                        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                            "wiki_draft_dismiss", BaseApp.instance.getString(R.string.track_wiki_draft_dismiss),
                            "/iCenter/Wiki/", customData
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            mEditor.contentFocus()
            val editorView: View = mEditor
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .showSoftInput(editorView, 0)
                }
            }, 400L)
        }
    }

    /**
     * 保存草稿成功
     * @param result ContentDraftInfo
     */
    private fun saveDraftSuccess(result: ContentDraftInfo) {
        SpaceLogger.logInfo(className, "saveDraft success, draftId:" + result.id)
        // Keeping the returned id makes the next autosave update this draft instead of creating
        // another one.
        draftId = result.id
        contentChanged = false
    }

    /**
     * 合并处理
     * @param result ContentNodeInfo
     */
    private fun handleContentMerge(result: ContentNodeInfo) {
        // Conflict path from saveContent: the merge base becomes the version of the fetched
        // history, and the editor gets initialContent, the text being saved and the history body,
        // in that order.
        mergeBaseVersion = result.currentVersion
        mEditor.prepareMerge(
            initialContent!!,
            contentText!!,
            result.contentBody!!
        )
        showProgress()
    }

    /**
     * 编辑刷新
     * @param result ContentNodeInfo
     */
    private fun handleServerMerge(result: ContentNodeInfo) {
        // Server-error path: the base stays the known currentVersion, and the arguments are the
        // server body, the text being saved and initialContent, in that order. The editor's answer
        // comes back in mergeDraft.
        mergeBaseVersion = currentVersion
        mEditor.prepareMerge(
            result.contentBody!!,
            contentText!!,
            initialContent!!
        )
        showProgress()
    }

    /**
     * 内容创建成功
     * @param result ContentNodeInfo
     */
    private fun onContentCreated(result: ContentNodeInfo) {
        hideProgress()

        //通知上级目录内容创建成功
        LiveEventBus.get(SpaceEvent::class.java).post(
            SpaceEvent(
                EnumEventType.CONTENT_CREATE,
                mapOf("contentId" to result.id!!)
            )
        )

        // The homePage source opens the detail page as SOURCE_OTHER; every other source uses
        // SOURCE_CONTENT_TREE.
        val wikiSource = if (source == "homePage")
            EnumWikiSource.SOURCE_OTHER
        else
            EnumWikiSource.SOURCE_CONTENT_TREE
        ContentDetailActivity.launch(this, result.spaceId!!, result.id, source = wikiSource)
        finish()
    }

    /**
     * 内容更新成功
     * @param result ContentNodeInfo
     */
    private fun onContentUpdated(result: ContentNodeInfo) {
        hideProgress()

        // Removes the cached copy of the updated page, so the next view does not show stale text.
        ContentCacheManager.deleteContentCache(result.id!!, "0", result.spaceId!!)

        //通知内容更新成功
        LiveEventBus.get(SpaceEvent::class.java).post(
            SpaceEvent(
                EnumEventType.CONTENT_UPDATE,
                mapOf("contentId" to result.id!!)
            )
        )
        finish()
    }

    /**
     * 错误处理
     * @param result Pair<String, String>
     */
    private fun handleErrorResult(result: Pair<String, String>) {
        SpaceLogger.logInfo(
            className,
            "handleErrorResult code:${result.first} msg:${result.second}"
        )
        // Code "0007" triggers a fetch of the latest content, which handleServerMerge then merges;
        // the progress stays shown.
        if (result.first == "0007") {
            SpaceLogger.logInfo(className, "conflict -> getEditContent")
            viewModelLazy.getEditContent(this, spaceId!!, contentId!!)
        } else if (result.first == "0003" && action == EnumEditorAction.NEW) {
            // Code "0003" on a new page clears the chosen save location and all gathered save
            // data, asks for a new save path and blocks with a non-cancelable alert until the user
            // responds.
            hideProgress()

            atInfo = null
            titleText = null
            contentText = null
            isDefault = false
            spaceId = null
            parentId = null
            parentPath = null
            parentTitle = null
            mEditor.setRootName(
                getString(R.string.editor_select_save_location), "", false
            )
            mEditor.setVisibleInfo("")
            mOkBtn.isSelected = false

            viewModelLazy.getSavePath()

            // Posts CONTENT_UPDATE with the content id, or an empty string when none exists, so
            // listeners can refresh.
            LiveEventBus.get(SpaceEvent::class.java).post(
                SpaceEvent(
                    EnumEventType.CONTENT_UPDATE,
                    mapOf("contentId" to (contentId ?: ""))
                )
            )
            val dialog = AlertDialog(this)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.showMessage(getString(R.string.editor_save_path_invalid))
        } else {
            hideProgress()

            // Any other error drops the gathered title, content and @ info, re-enables publishing
            // for a retry and shows the server message.
            atInfo = null
            contentText = null
            titleText = null
            mOkBtn.isSelected = true
            Toast.makeText(this, result.second, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 保存草稿
     * @param title String
     * @param content String
     */
    private fun saveDraft2Internal(title: String, content: String) {
        // Without a draft id a new draft is created, tied to the content only in edit mode. The
        // version sent is the applied draft's version if there is one, otherwise currentVersion.
        if (draftId.isNullOrEmpty()) {
            viewModelLazy.saveDraft(
                title, content, spaceId,
                if (action == EnumEditorAction.EDIT) contentId else "",
                draftInfo?.currentVersion ?: currentVersion
            )
        } else {
            viewModelLazy.updateDraft(
                draftId!!,
                title,
                content,
                draftInfo?.currentVersion ?: currentVersion
            )
        }
    }

    override fun showHeadPopup2(type: String) {
        SpaceLogger.logInfo(className, "showHeadPopup type:$type")
        // Bridge calls arrive off the main thread (WebView JavaScript-interface methods run on a
        // background thread), so UI work is posted with runOnUiThread.
        runOnUiThread {
            if (titlePopupWindow == null) {
                titlePopupWindow = CommonPopupWindow.Builder(this@EditorActivity).apply {
                    setView(R.layout.layout_editor_head_pop)
                    setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    setAnimationStyle(R.style.SpineerPopAnimation)
                    setBackGroundLevel(1f)
                    setViewOnclickListener(object : CommonPopupWindow.ViewInterface {
                        override fun getChildView(view: View?, layoutResId: Int) {
                            view?.findViewById<ImageView>(R.id.action_h1)?.setOnClickListener {
                                // Tapping the heading level that is already marked turns the block
                                // back into a paragraph; any other level applies that heading.
                                if (it.isSelected) {
                                    mEditor.setP()
                                } else {
                                    mEditor.setH1()
                                }
                                titlePopupWindow?.dismiss()
                            }
                            view?.findViewById<ImageView>(R.id.action_h2)?.setOnClickListener {
                                if (it.isSelected) {
                                    mEditor.setP()
                                } else {
                                    mEditor.setH2()
                                }
                                titlePopupWindow?.dismiss()
                            }
                            view?.findViewById<ImageView>(R.id.action_h3)?.setOnClickListener {
                                if (it.isSelected) {
                                    mEditor.setP()
                                } else {
                                    mEditor.setH3()
                                }
                                titlePopupWindow?.dismiss()
                            }
                            view?.findViewById<ImageView>(R.id.action_h4)?.setOnClickListener {
                                if (it.isSelected) {
                                    mEditor.setP()
                                } else {
                                    mEditor.setH4()
                                }
                                titlePopupWindow?.dismiss()
                            }
                            view?.findViewById<ImageView>(R.id.action_h5)?.setOnClickListener {
                                if (it.isSelected) {
                                    mEditor.setP()
                                } else {
                                    mEditor.setH5()
                                }
                                titlePopupWindow?.dismiss()
                            }
                            view?.findViewById<ImageView>(R.id.action_h6)?.setOnClickListener {
                                if (it.isSelected) {
                                    mEditor.setP()
                                } else {
                                    mEditor.setH6()
                                }
                                titlePopupWindow?.dismiss()
                            }
                        }
                    })
                    .setOutsideTouchable(true)
                }.create().apply {
                    // The popup is not focusable, so showing it leaves focus with the editor.
                    setFocusable(false)
                }
                mBottomMenu.invalidate()
            }
            val parent = titlePopupWindow!!.contentView
            // Marks the current heading each time, since the popup is reused between calls.
            highlightHeading(parent, type)
            // The negative offset lifts the popup above the menu. With a menu height of 120, a
            // popup height of 300 and 10dp as 30 px, yoff is −(420 − 30) = −390.
            titlePopupWindow?.showAsDropDown(
                mBottomMenu, 0,
                -((mBottomMenu.height + (titlePopupWindow?.height ?: 0)) - DisplayUtil.dip2px(
                    this,
                    10f
                )).toInt()
            )
        }
    }

    override fun enablePublish2(enable: Boolean) {
        SpaceLogger.logInfo(className, "enablePublish enable:$enable")
        runOnUiThread {
            // Only edit mode and comments let the editor toggle publishing; new content pages are
            // enabled by choosing a parent instead.
            if (action == EnumEditorAction.EDIT || type == EnumEditorType.COMMENT) {
                mOkBtn.isSelected = enable
            }
        }
    }

    override fun saveDraft2() {
        SpaceLogger.logInfo(className, "saveDraft")
        runOnUiThread {
            if (type == EnumEditorType.CONTENT) {
                // Sets the flag so the title and content that come back next are saved as a draft,
                // not published.
                waitingSaveDraft = true
                mEditor.getTitleAndContent()
            }
        }
    }

    override fun draftChange2() {
        SpaceLogger.logInfo(className, "titleOrContentChange")
        // Only sets a flag, so no switch to the UI thread is needed; onPause autosaves only when
        // this is set.
        contentChanged = true
    }

    override fun setUndoRedoState2(canRedo: Boolean, canUndo: Boolean) {
        SpaceLogger.logInfo(
            className,
            "setUndoRedoState canRedo:$canRedo canUndo:$canUndo"
        )
        runOnUiThread {
            mBottomMenu.setRedoSelected(canRedo)
            mBottomMenu.setUndoSelected(canUndo)
        }
    }

    override fun focusEditArea(pos: String) {
        SpaceLogger.logInfo(className, "editAreaFocus pos:$pos")
        focusArea = pos
        // Content focus while the keyboard is down changes nothing visible; the keyboard listener
        // shows the menu later when the keyboard opens.
        if (pos == "content" && !keyboardShown) {
            return
        }
        val editorView: View = mEditor
        editorView.postDelayed({
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(editorView, 0)
        }, 400L)
        // The keyboard is requested after 400 ms, and the menu shows only for the content area.
        runOnUiThread {
            setBottomMenuVisible(pos == "content")
        }
    }

    override fun popRootSelectMenu2(select: Boolean) {
        SpaceLogger.logInfo(className, "popRootSelectMenu select:$select")
        // The select argument is only logged. The homePage source picks a space first, and every
        // other source picks a node within the current space, which requires spaceId.
        if (source == "homePage") {
            EditorParentSpaceActivity.start(this, spaceId, parentId)
        } else {
            EditorParentContentActivity.start(
                this,
                spaceId!!,
                spaceName,
                certified, parentId, false
            )
        }
    }

    override fun setTitleAndContent2(titleGet: String, contentGet: String) {
        SpaceLogger.logInfo(
            className,
            "setTitleAndContent title:$titleGet content:$contentGet"
        )
        // Both the draft path and the publish path ask the editor for the same data, so the flag
        // is the only way to tell them apart; it is reset before the draft is saved.
        if (waitingSaveDraft) {
            waitingSaveDraft = false
            saveDraft2Internal(titleGet, contentGet)
        } else {
            titleText = titleGet
            contentText = contentGet
            saveContent()
        }
    }

    override fun selectPerson() {
        SpaceLogger.logInfo(className, "callPersonSelect")
        runOnUiThread {
            if (atUsable) {
                // Marks the @ as typed into the editor, so onActivityResult deletes that character
                // before inserting the chosen names.
                needDeleteChar = true

                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(mEditor.windowToken, 0)

                trackAtEvent()
            }
        }
    }

    override fun setAtInfo(atInfo: ContentAtBridgeInfo) {
        // Stores the @ info and then asks the editor for the title and content, the next step of
        // the publish chain started by the OK button.
        this.atInfo = atInfo
        runOnUiThread {
            mEditor.getTitleAndContent()
        }
    }

    override fun showDialog(data: ContentDialogBridgeInfo) {
        SpaceLogger.logInfo(
            className,
            "showConfirm title:${data.title} content:${data.content}"
        )
        runOnUiThread {
            ConfirmDialog(this).showContent(data.title ?: "", data.content ?: "")
        }
    }

    override fun mergeDraft(jsonObject: JSONObject) {
        try {
            // Recorded for tracking only: the draft's version, or currentVersion, as the base, and
            // mergeBaseVersion as the server side.
            val file = JsonObject().apply {
                addProperty("currentVersion", draftInfo?.currentVersion ?: currentVersion)
            }
            val server = JsonObject().apply {
                addProperty("currentVersion", mergeBaseVersion)
            }
            val customData = JsonObject().apply {
                addProperty("space_id", spaceId)
                addProperty("content_id", contentId)
                addProperty("applyDraft", draftInfo != null)
                // The JSON must hold mergedDetailInfo with successed, diffDetail and mergeDetail,
                // plus mergedAll and mergedContent. A missing key throws into the catch, which
                // skips both branches below.
                addProperty("successed", jsonObject.getJSONObject("mergedDetailInfo").getBoolean("successed"))
                addProperty("diffDetail", jsonObject.getJSONObject("mergedDetailInfo").getString("diffDetail"))
                addProperty("mergeDetail", jsonObject.getJSONObject("mergedDetailInfo").getString("mergeDetail"))
                addProperty("base", Gson().toJson(file as JsonElement))
                addProperty("server", Gson().toJson(server as JsonElement))
            }
            TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                "wiki_diff_auto_merge", getString(R.string.track_wiki_diff_auto_merge),
                "/iCenter/Wiki/", customData
            )
            TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                "wiki_diff_enter", getString(R.string.track_wiki_diff_enter),
                "/iCenter/Wiki/", customData
            )


            // A full automatic merge is sent as an update against mergeBaseVersion. Otherwise
            // publishing is re-enabled and a blocking alert reports that the content was edited
            // elsewhere.
            if (jsonObject.getBoolean("mergedAll")) {
                SpaceLogger.logInfo(
                    className,
                    "autoMerge: title:[$titleText] content:[${
                        jsonObject.getString("mergedContent")
                    }]"
                )
                SpaceLogger.logInfo(
                    className,
                    "autoMerge @: Employees:${atInfo?.employees.contentToString()} Groups:${atInfo?.groups.contentToString()}"
                )

                viewModelLazy.updateContent(
                    this,
                    spaceId!!,
                    contentId!!,
                    titleText,
                    jsonObject.getString("mergedContent"),
                    mergeBaseVersion,
                    draftId,
                    atInfo?.employees,
                    atInfo?.groups
                )
                // Clearing the draft makes a repeated save skip the draft-version conflict check,
                // and the merged text becomes the current content.
                draftInfo = null
                contentText = jsonObject.getString("mergedContent")
            } else {
                hideProgress()

                atInfo = null
                titleText = null
                contentText = null
                mOkBtn.isSelected = true

                val dialog = AlertDialog(this)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.showMessage(getString(R.string.editor_content_edited))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 重写页面回调函数
     * @param requestCode 请求码
     * @param resultCode 返回结果码
     * @param data 返回的数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SpaceLogger.logDebug(
            className,
            "requestCode:$requestCode resultCode:$resultCode"
        )
        // Moves focus to the top bar, away from the editor, when returning from another screen.
        mTopBar.requestFocus()

        when (requestCode) {
            30002 -> {
                // Only a completed pick with data is uploaded; canceling the picker does nothing.
                if (resultCode == ImagePicker.RESULT_CODE_COMPLETE && data != null) {
                    val imagePathList = data.getSerializableExtra(ImagePicker.EXTRA_SELECTED_IMAGES)
                        as ArrayList<ImageItem>
                    val isOrigin = data.getBooleanExtra(ImagePicker.EXTRA_ORIGIN, false)
                    uploadImages(imagePathList, isOrigin)
                }
            }

            30001 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Removes the @ typed by the user first, so the inserted mention does not
                    // follow a second @.
                    if (needDeleteChar) {
                        mEditor.deleteCharBeforeInsert()
                        needDeleteChar = false
                    }
                    val electionResultsParcelable =
                        data.getParcelableArrayListExtra<ElectionResultParcelable>("ELECTION_RESULTS")!!

                    electionResultsParcelable.forEach {
                        // Type 1 is inserted as a contact. Type 4 is inserted as a public group
                        // with the routerName read from its extras JSON. Other types are ignored.
                        when (it.type) {
                            1 -> {
                                mEditor.insertAtInfo(
                                    "contact",
                                    it.id,
                                    it.name,
                                    ""
                                )
                            }

                            4 -> {
                                val extrasInfo = JSONObject(it.extrasJson)
                                mEditor.insertAtInfo(
                                    "publicGroup",
                                    it.id,
                                    it.name, extrasInfo.getString("routerName")
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 提示服务异常
     */
    override fun showErrorToast() {
        val msg = getString(R.string.server_error)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 提示网络异常
     */
    override fun showFailureToast() {
        // Tells a slow network apart from no network by checking the active connection at the
        // moment of the failure.
        val isNetConnected = (getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected ?: false
        if (isNetConnected) {
            getString(R.string.network_poor).let { msg ->
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        } else {
            getString(R.string.network_null).let { msg ->
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 重写页面回调函数
     * @param keycode 键码
     * @param event 键盘事件
     * @return 处理结果
     */
    override fun onKeyDown(keycode: Int, event: KeyEvent): Boolean {
        // Back goes through the same confirmation as Cancel and is always consumed here.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keycode, event)
    }

    /**
     * 重写页面生命周期回调函数
     */
    override fun onPause() {
        super.onPause()
        //隐藏软键盘
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(mEditor.windowToken, 0)

        // Autosaves a content draft when leaving the screen, only if publishing is enabled and the
        // editor reported a change since the last draft save.
        if (type == EnumEditorType.CONTENT
            && mOkBtn.isSelected && contentChanged
        ) {
            SpaceLogger.logInfo(className, "onPause saveDraft")
            waitingSaveDraft = true
            mEditor.getTitleAndContent()
        }
        titlePopupWindow?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is detached from its parent, stopped, has JavaScript turned off and is
        // cleared before destroy.
        if (mEditor != null) {
            val parent = mEditor.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(mEditor)
            }
            mEditor.stopLoading()
            mEditor.settings.javaScriptEnabled = false
            mEditor.clearHistory()
            mEditor.clearCache(true)
            mEditor.clearView()
            mEditor.removeAllViews()
            mEditor.destroy()
        }
    }

    companion object {

        /**
         * 编辑页面
         */
        fun startEditContent(
            context: Context, contentId: String?,
            spaceId: String?, spaceName: String?,
            title: String?, body: String?, parentPath: String?,
            currentVersion: String?, updateNo: String?,
            usable: Boolean
        ) {
            // Edit launch: the body goes through DataHolder, so it must be set right before the
            // activity reads it in parseIntentExtras; no parent id is passed.
            context.startActivity(
                Intent(context, EditorActivity::class.java).apply {
                    putExtra("action", EnumEditorAction.EDIT)
                    putExtra("type", EnumEditorType.CONTENT)
                    putExtra("spaceId", spaceId)
                    putExtra("spaceName", spaceName)
                    putExtra("contentId", contentId)
                    putExtra("title", title)
                    putExtra("parentPath", parentPath)
                    putExtra("currentVersion", currentVersion)
                    putExtra("updateNo", updateNo)
                    putExtra("usable", usable)
                    DataHolder.setData(body)
                }
            )
        }

        /**
         * 首页新建
         */
        fun startHomeNew(
            context: Context, spaceId: String?, parentId: String?,
            parentTitle: String?, parentPath: String?,
            isDefaultPath: Boolean, image: EditorPickImageInfo?
        ) {
            // Home-screen launch: empty space name, source "homePage", and the caller decides the
            // default-path flag and any images.
            startEditor(
                context, EnumEditorAction.NEW, spaceId, "", parentId, parentTitle, parentPath,
                "homePage", isDefaultPath, image, null, null, null, null
            )
        }

        /**
         * 内容树新建
         */
        fun startContentTreeNew(
            context: Context, spaceId: String?, spaceName: String?,
            parentId: String?, parentTitle: String?, parentPath: String?, image: EditorPickImageInfo?
        ) {
            // Content-tree launch: source "contentTree", never the default path, and optional
            // images.
            startEditor(
                context, EnumEditorAction.NEW, spaceId, spaceName, parentId, parentTitle, parentPath,
                "contentTree", false, image, null, null, null, null
            )
        }

        /**
         * 内容详情新建
         */
        fun startContentDetailNew(
            context: Context,
            spaceId: String?,
            spaceName: String?,
            parentId: String?,
            parentTitle: String?,
            parentPath: String?
        ) {
            // Detail-page launch: source "contentDetail", with no images, template data or body.
            startEditor(
                context, EnumEditorAction.NEW, spaceId, spaceName, parentId, parentTitle,
                parentPath, "contentDetail", false, null, null, null, null, null
            )
        }

        /**
         * 模板新建
         */
        fun startTemplateNew(
            context: Context, spaceId: String?, spaceName: String?,
            title: String?, body: String?, parentId: String?, tags: Array<String>?, templateId: String?
        ) {
            // Template launch uses the TEMPLATE action with no parent title or path, so initData
            // preloads the template title and body instead of showing a save-location prompt.
            startEditor(
                context, EnumEditorAction.TEMPLATE, spaceId, spaceName, parentId, null, null,
                "contentDetail", false, null, title, body, tags, templateId
            )
        }

        /**
         * 编辑器启动函数
         */
        fun startEditor(
            context: Context,
            action: EnumEditorAction?,
            spaceId: String?,
            spaceName: String?,
            parentId: String?,
            parentTitle: String?,
            parentPath: String?,
            source: String?,
            isDefaultPath: Boolean,
            image: EditorPickImageInfo?,
            title: String?,
            body: String?,
            tags: Array<String>?,
            templateId: String?
        ) {
            // Shared launcher for content pages: the type is always CONTENT, and null extras are
            // put as given.
            context.startActivity(
                Intent(context, EditorActivity::class.java).apply {
                    putExtra("action", action)
                    putExtra("type", EnumEditorType.CONTENT)
                    putExtra("spaceId", spaceId)
                    putExtra("spaceName", spaceName)
                    putExtra("parentId", parentId)
                    putExtra("parentTitle", parentTitle)
                    putExtra("parentPath", parentPath)
                    putExtra("source", source)
                    putExtra("isDefault", isDefaultPath)
                    putExtra("image", image)
                    putExtra("tags", tags)
                    putExtra("templateId", templateId)
                    putExtra("title", title)
                    DataHolder.setData(body)
                }
            )
        }

        /**
         * 评论页
         */
        fun startCommentForResult(
            activity: Activity, requestCode: Int, type: EnumEditorType?,
            body: String?, reply: String?, atUsable: Boolean
        ) {
            // Comment launch: the caller gets RESULT_OK with the body in DataHolder and the @ info
            // in the Intent, or RESULT_CANCELED on exit.
            activity.startActivityForResult(
                Intent(
                    activity,
                    EditorActivity::class.java
                ).apply {
                    putExtra("action", EnumEditorAction.NEW)
                    putExtra("type", type)
                    putExtra("reply", reply)
                    putExtra("usable", atUsable)
                    DataHolder.setData(body)
                }, requestCode
            )
        }
    }

}
