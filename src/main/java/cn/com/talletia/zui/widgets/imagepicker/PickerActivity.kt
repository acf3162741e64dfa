/*
 * Shows the device's images and/or videos in a selectable grid, lets the user switch folders,
 * preview, take a photo or crop, and hands the chosen media back to the caller as an activity
 * result. onCreate reads the launch extras, builds the grid adapter and folder popup, then checks
 * permissions; loadMedia starts a loader picked by select_mode, and its FolderCallback delivery in
 * onFolderLoaded fills both the grid and the popup. The grid adapter reports selection changes
 * through the handler, which redraws the footer in refreshButtonState. Results leave either
 * through finishWithResult or through onActivityResult, which handles the preview (200), camera
 * (300) and crop (500) screens.
 */
package cn.com.talletia.zui.widgets.imagepicker

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ListPopupWindow
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.zui.R
import cn.com.talletia.zui.widgets.imagepicker.adapter.FolderAdapter
import cn.com.talletia.zui.widgets.imagepicker.adapter.MediaGridAdapter
import cn.com.talletia.zui.widgets.imagepicker.adapter.SpacingDecoration
import cn.com.talletia.zui.widgets.imagepicker.data.FolderCallback
import cn.com.talletia.zui.widgets.imagepicker.data.ImageLoader
import cn.com.talletia.zui.widgets.imagepicker.data.MediaLoader
import cn.com.talletia.zui.widgets.imagepicker.data.VideoLoader
import cn.com.talletia.zui.widgets.imagepicker.entity.Folder
import cn.com.talletia.zui.widgets.imagepicker.entity.Media
import cn.com.talletia.zui.widgets.imagepicker.utils.FileUtils
import cn.com.talletia.zui.widgets.imagepicker.utils.LanguageUtils
import cn.com.talletia.zui.widgets.imagepicker.utils.ScreenUtils
import cn.com.talletia.zui.widgets.imagepicker.view.SuperCheckBox

import pub.devrel.easypermissions.EasyPermissions

/**
 * The activity is its own click listener for the header and footer buttons, checked-change
 * listener for the origin checkbox, receiver of loaded folders and receiver of EasyPermissions
 * outcomes.
 */
class PickerActivity : AppCompatActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, FolderCallback,
    EasyPermissions.PermissionCallbacks {

    private lateinit var recyclerView: RecyclerView

    private lateinit var categoryButton: Button
    private lateinit var originCheckBox: SuperCheckBox

    private lateinit var previewButton: Button
    private lateinit var uploadButton: Button
    private lateinit var doneView: TextView
    private lateinit var mediaAdapter: MediaGridAdapter

    /** 相册列表弹窗 */
    private lateinit var folderPopup: ListPopupWindow
    private lateinit var folderAdapter: FolderAdapter

    /**
     * Hides the Activity's own intent property; it is assigned first thing in onCreate, and every
     * extras read in this class goes through it, so none of the helpers may run before that
     * assignment.
     */
    private lateinit var intent: Intent

    // 首个相册中加载的文件
    private var selectedMedia: ArrayList<Media> = arrayListOf()

    // 后台通知消息返回的主线程
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            refreshButtonState()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageUtils.applyLanguage(this)

        intent = getIntent()
        setContentView(R.layout.ui_media_picker_main)

        recyclerView = findViewById(R.id.recycler_view)

        findViewById<View>(R.id.btn_back).setOnClickListener(this)
        doneView = findViewById(R.id.done)
        uploadButton = findViewById(R.id.upload)
        categoryButton = findViewById(R.id.category_btn)
        originCheckBox = findViewById(R.id.origin_btn)
        previewButton = findViewById(R.id.preview)
        doneView.setOnClickListener(this);
        uploadButton.setOnClickListener(this)
        categoryButton.setOnClickListener(this)
        previewButton.setOnClickListener(this)
        originCheckBox.setOnCheckedChangeListener(this)

        // Order matters: setupTitle needs doneView already found, the popup's item listener uses
        // mediaAdapter from setupRecyclerView, and permission checking comes last because loading
        // calls back into both adapters.
        setupTitle()
        setupFooter()
        setupRecyclerView()
        setupFolderPopup()
        requestStoragePermission()
    }

    private fun setupTitle() {
        // A missing select_mode falls back to 101; a value outside 100–102 leaves both titles as
        // the layout defines them.
        when (intent.getIntExtra("select_mode", 101)) {
            100 -> {
                findViewById<TextView>(R.id.left_title).setText(R.string.select_image_title)
                findViewById<TextView>(R.id.tv_imagepicker_title).setText(R.string.all_image)
            }
            101 -> {
                findViewById<TextView>(R.id.left_title).setText(R.string.pic_title_left)
                findViewById<TextView>(R.id.tv_imagepicker_title).setText(R.string.all_dir_name)
            }
            102 -> {
                findViewById<TextView>(R.id.left_title).setText(R.string.select_video_title)
                findViewById<TextView>(R.id.tv_imagepicker_title).setText(R.string.all_video)
            }
        }
        // The done view triggers select-all, which has no meaning when only one item can be
        // picked.
        doneView.visibility = if (isSingleMode()) View.GONE else View.VISIBLE
    }

    private fun setupFooter() {
        val showOrigin = intent.getBooleanExtra("show_origin", false)
        // Hiding the footer in single mode removes upload, preview and the origin checkbox, so a
        // pick then ends through the grid item click instead.
        originCheckBox?.visibility = if (showOrigin) View.VISIBLE else View.GONE
        findViewById<View>(R.id.footer).visibility = if (isSingleMode()) View.GONE else View.VISIBLE
    }

    private fun isSingleMode(): Boolean {
        return intent.getBooleanExtra("single_mode", false)
    }

    private fun isCropEnabled(): Boolean {
        return intent.getBooleanExtra("crop", false)
    }

    private fun setupRecyclerView() {
        // With the default of 3 columns the grid gets three cells per row, and SpacingDecoration
        // receives the same count plus a spacing of 4.
        val spanCount = intent.getIntExtra("grid_span_count", 3)
        recyclerView?.layoutManager = GridLayoutManager(this, spanCount)
        recyclerView?.addItemDecoration(SpacingDecoration(spanCount, 4))
        recyclerView?.setHasFixedSize(true)
        val tempList: ArrayList<Media> = ArrayList<Media>()
        // The adapter starts with an empty list and is filled later by showFolderMedia;
        // defaultSelection is null when the caller sent no default_list.
        val defaultSelection = intent.getParcelableArrayListExtra<Media>("default_list")
        val maxSelectCount = intent.getIntExtra("max_select_count", 40)
        val maxSelectSize = intent.getLongExtra("max_select_size", 31457280L)
        mediaAdapter = MediaGridAdapter(
            tempList, this,
            defaultSelection, maxSelectCount, maxSelectSize, spanCount, isSingleMode(), handler
        )
        recyclerView.adapter = mediaAdapter
    }

    private fun setupFolderPopup() {
        val tempList: ArrayList<Folder> = ArrayList<Folder>()
        folderAdapter = FolderAdapter(tempList, this)
        folderPopup = ListPopupWindow(this)
        folderPopup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        folderPopup.setAdapter(folderAdapter)
        // The popup takes 60% of the screen height, e.g. 1200 px on a 2000 px tall screen, and
        // opens from the footer.
        folderPopup.setHeight((ScreenUtils.getScreenHeight(this) * 0.6).toInt())
        folderPopup.setAnchorView(findViewById<View>(R.id.footer))
        folderPopup.setModal(true)
        // Picking a folder marks it selected, relabels the category button with its name and swaps
        // the grid content to that folder's media before closing.
        folderPopup.setOnItemClickListener { adapterView, view, position, id ->
            folderAdapter.setSelectedIndex(position)
            categoryButton.setText(folderAdapter.getFolder(position).name)
            mediaAdapter?.updateMedias(folderAdapter.getSelectedFolderMedias())
            folderPopup.dismiss()
        }
    }

    private fun requestStoragePermission() {
        // Loading starts immediately only when both permissions are already held; otherwise the
        // request goes out with code 119 and the outcome arrives in onPermissionsGranted or
        // onPermissionsDenied.
        val permissions = arrayOf<String>("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            loadMedia()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.READ_EXTERNAL_STORAGE),
                119,
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        }

    }

    private fun loadMedia() {
        val selectMode = intent.getIntExtra(
            "select_mode",
            101
        )
        // The loader id equals the mode value, and the activity itself is passed as the
        // FolderCallback that receives the folder list.
        when (selectMode) {
            100 -> {
                LoaderManager.getInstance(this).initLoader(
                    selectMode,
                    null,
                    ImageLoader(this, this)
                )
            }
            101 -> {
                // 加载图片和视频
                LoaderManager.getInstance(this).initLoader(
                    selectMode,
                    null,
                    MediaLoader(this, this)
                )
            }
            102 -> {
                // 加载视频
                LoaderManager.getInstance(this).initLoader(
                    selectMode,
                    null,
                    VideoLoader(this, this)
                )
            }
        }
    }

    //MARK: folderCallback
    override fun onFolderLoaded(list: ArrayList<Folder>) {
        // The first folder supplies the grid content and the category label, so this expects a
        // non-empty list; list.get(0) throws on an empty one.
        showFolderMedia(list)
        categoryButton.setText(list.get(0).name)
        folderAdapter.updateFolders(list)
    }

    private fun showFolderMedia(list: ArrayList<Folder>) {
        // 防止二次重复数据加载，须检查下是否有数据
        if (selectedMedia.isNotEmpty()) return
        // When show_camera is set, a placeholder Media built from empty strings and zeros is
        // inserted at position 0 to serve as the camera cell.
        val showCamera = intent.getBooleanExtra("show_camera", false)
        // This is the folder's own list, not a copy, so the camera placeholder is also added to
        // that folder's medias.
        val tempList: ArrayList<Media> = list.get(0).medias
        if (showCamera) {
            tempList.add(0, Media("", "", 0, 0, 0, 0, ""))
        }
        // Once this is non-empty, later folder deliveries skip the grid refill; if the first
        // folder is empty and no camera cell is added, the next delivery is processed again.
        selectedMedia = tempList
        mediaAdapter?.updateMedias(tempList)
        refreshButtonState()
        // Type 1 opens the camera screen (request 300); any other item either goes to cropping
        // with its path (request 500), finishes at once with the adapter's selection in single
        // mode, or only refreshes the footer in multi-select mode.
        mediaAdapter.setOnItemClickListener(object : MediaGridAdapter.MediaItemClickListener {
            override fun onItemClick(view: View?, type: Int, item: Media?, list: ArrayList<Media>?) {
                if (type == 1) {
                    // 点击相机（拍照）执行
                    val intent = Intent(this@PickerActivity, TakePhotoActivity::class.java)
                    startActivityForResult(intent, 300)
                } else {
                    //判断是否裁剪
                    val isCrop = isCropEnabled()
                    if (isCrop) {
                        //裁剪模式
                        val intent = Intent(this@PickerActivity, ImageCropActivity::class.java)
                        intent.putExtra("ImagePath", item?.path)
                        startActivityForResult(intent, 500)
                    } else {
                        // 判断是否是单选模式
                        val isSingleMode = isSingleMode()
                        if (isSingleMode) {
                            //单选模式
                            finishWithResult(mediaAdapter?.getSelectedMedias())
                        } else {
                            //多选
                            refreshButtonState()
                        }
                    }

                }
            }
        })
    }


    fun refreshButtonState() {
        val selectCount = intent.getIntExtra("max_select_count", 40)
        val list = mediaAdapter?.getSelectedMedias()
        // With nothing selected the upload button shows its plain label, ignores clicks and is
        // drawn dimmed with the pressed-style background, and preview is disabled; otherwise the
        // label is formatted with the count, e.g. 3 selected gives the string with 3.
        if (list?.size == 0) {
            //没有选中任何文件,全部按钮不可点击
            uploadButton.setText(R.string.document_upload_image_only)
            uploadButton?.isClickable = false
            uploadButton?.alpha = 0.9F
            uploadButton?.setBackgroundResource(R.drawable.ui_shape_bg_button_blue_gradient_pressed)
            previewButton.isEnabled = false
        } else {
            uploadButton.setText(getString(R.string.document_upload_image, mediaAdapter?.getSelectedMedias()?.size))
            uploadButton?.isClickable = true
            uploadButton?.alpha = 1.0F
            uploadButton?.setBackgroundResource(R.drawable.ui_action_btn)
            previewButton.isEnabled = true
        }

        if (originCheckBox.isChecked()) {
            // Sums the size fields of all selected items, e.g. 2,000 + 3,000 gives 5,000, which
            // FileUtils formats for the checkbox label; this only runs while the checkbox is
            // checked.
            val size = mediaAdapter?.getSelectedMedias()?.map{it.size}?.sum() ?: 0L
            originCheckBox.setText(
                getString(
                    R.string.origin_picture_size,
                    FileUtils().formatSize(size.toDouble())
                )
            )

        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btn_back) {
            finish()
        } else if (id == R.id.category_btn) {
            // 弹出文件夹菜单
            if (folderPopup.isShowing()) {
                folderPopup.dismiss()
            } else {
                folderPopup.show()
            }
        } else if (id == R.id.upload) {
            finishWithResult(mediaAdapter?.getSelectedMedias())

        } else if (id == R.id.done) {
            Toast.makeText(this, R.string.select_all, Toast.LENGTH_SHORT).show()
            // The toast is shown before the adapter marks everything selected.
            mediaAdapter?.selectAll()

        } else if (id == R.id.preview) {
            val size = mediaAdapter?.getSelectedMedias()?.size ?: 0
            if (size > 0) {
                // Preview receives the caller's max count and the current selection, and reports
                // back under request code 200 with result code 1990 or 19901026.
                val intent = Intent(this, PreviewActivity::class.java)
                intent.putExtra(
                    "max_select_count",
                    this.intent.getIntExtra("max_select_count", 40)
                )
                intent.putExtra("pre_raw_List", mediaAdapter?.getSelectedMedias())
                startActivityForResult(intent, 200)
            } else {
                Toast.makeText(
                    this, getString(R.string.select_null),
                    Toast.LENGTH_SHORT
                ).show()
            }

        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.getId() === R.id.origin_btn) {
            if (isChecked) {
                refreshButtonState()
            } else {
                // Unchecking drops the size figure and restores the plain label; checking
                // recomputes it through refreshButtonState.
                originCheckBox.setText(R.string.origin_picture)
            }
        }
    }

    /**
     * 拿到返回结果
     * @param result 数据源
     */
    fun finishWithResult(result: ArrayList<Media>?) {
        // Collects the path of every selected item in selection order; a null or empty result
        // leaves this list empty.
        val list_path = ArrayList<String>()
        if (result != null && result.isNotEmpty()) {
            var size = result.size
            for (i in 0 until size) {
                //填充进数组传回去
                list_path.add(result[i].path)
            }
        }
        // The extension check only applies to exactly one file; zero or several paths are returned
        // without checking.
        if (list_path.size == 1) {
            //判断当前文件是否支持
            val fileUtils = FileUtils()
            val extension = fileUtils.getFileExtension(list_path[0])
            //不支持的类型,给一个toast,并不做任何应答
            if (!fileUtils.isSupportedExtension(extension)) {
                // For an unsupported single file no result is set here, yet the activity still
                // finishes below, so the caller only sees whatever result was set earlier.
                Toast.makeText(
                    this,
                    R.string.document_upload_file_not_allowed,
                    Toast.LENGTH_SHORT
                ).show()

            } else {
                val data = Intent()
                data.putParcelableArrayListExtra("select_result", result)
                // 文件路径回传
                data.putStringArrayListExtra("select_path_result", list_path)
                data.putExtra("select_origin", originCheckBox.isChecked())
                setResult(RESULT_OK, data)
            }

        } else {
            //返回结果
            val data = Intent()
            data.putParcelableArrayListExtra("select_result", result)
            // 文件路径回传
            data.putStringArrayListExtra("select_path_result", list_path)
            data.putExtra("select_origin", originCheckBox.isChecked())
            setResult(RESULT_OK, data)
        }

        // Reached on every branch, so any call to this method closes the picker.
        finish()
    }

    override fun onDestroy() {
        // 清除缓存
        GlideUtils.clearMemoryCache(this)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the raw grant results into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    override fun onPermissionsGranted(requestCode: Int, list: List<String>) {
        loadMedia()
    }

    override fun onPermissionsDenied(requestCode: Int, list: List<String>) {
        // A denial only shows a toast; the grid stays empty and nothing asks again.
        Toast.makeText(this, "---【onPermissionsDenied】---读取视频图片出错", Toast.LENGTH_SHORT).show();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel from any child screen (preview, camera or crop) also closes the picker.
        if (resultCode == RESULT_CANCELED) {
            // 点击X或者是手势返回关闭当前Activity
            finish()
        } else {
            // Checked before the request code, so 1991 from any child restores the first folder's
            // list and clears the selection.
            if (resultCode == 1991) {
                Log.e(PickerActivity::class.java.simpleName, "我是返回")
                mediaAdapter?.updateMedias(selectedMedia)
                mediaAdapter?.setSelectedMedias(null)
            } else if (requestCode == 200) {
                //预览界面返回的值
                val result = data?.getParcelableArrayListExtra<Media>("select_result")
                // From preview, 1990 replaces the selection with the returned list and redraws the
                // footer, while 19901026 finishes the picker with that list; other codes are
                // ignored.
                if (resultCode == 1990) {
                    mediaAdapter?.setSelectedMedias(result)
                    refreshButtonState()
                } else if (resultCode == 19901026) {
                    finishWithResult(result)
                }
            } else if (requestCode == 300) {
                //拍照界面返回的值
                Log.e(PickerActivity::class.java.simpleName, "拍照的图片是" + data)
                val result = data?.getParcelableArrayListExtra<Media>("select_result")

                val isCrop = isCropEnabled()
                // With cropping on, the first returned item's path goes to the crop screen; a
                // missing result leaves that extra null.
                if (isCrop) {
                    val intent = Intent(this, ImageCropActivity::class.java)
                    intent.putExtra("ImagePath", result?.get(0)?.path)
                    startActivityForResult(intent, 500)
                } else {
                    //返回结果
                    finishWithResult(result)
                }
            } else if (requestCode == 500) {
                // 裁剪后的的文件
                Log.e(PickerActivity::class.java.simpleName, "裁剪后的的图片是" + data?.getStringExtra("extra_crop_path_result"))
                // The crop screen's data intent is forwarded unchanged to the caller as RESULT_OK.
                setResult(RESULT_OK, data)
                finish()
            }


        }
    }

    /**
     * These accessors read lateinit fields, so calling them before onCreate throws
     * UninitializedPropertyAccessException; after onCreate they always return the objects set
     * there.
     */
    fun getMediaAdapter(): MediaGridAdapter? {
        return mediaAdapter
    }

    fun getCategoryButton(): Button? {
        return categoryButton
    }

    fun getFolderPopup(): ListPopupWindow? {
        return folderPopup
    }
}
