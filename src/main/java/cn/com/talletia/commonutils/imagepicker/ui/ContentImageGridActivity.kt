/*
 * Runs an image picker screen: it loads the device's image folders, shows one folder in a
 * four-column grid, and lets the user preview, select, crop or photograph images before returning
 * the selection as an activity result. Most state lives in the shared ImagePicker instance.
 * onCreate configures it from intent extras and registers this activity as its listener, and the
 * result paths read the selection back from it. Selection changes come back through
 * onImageSelected, which refreshes the bottom bar. Folder data arrives later from ImageDataSource
 * through onImageFoldersLoaded, which fills imageFolders before the folder popup or a captured
 * photo can use it. A captured photo is matched against the files under the external DCIM/camera
 * and Pictures folders before it joins the selection.
 */
package cn.com.talletia.commonutils.imagepicker.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.format.Formatter
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.base.R
import cn.com.talletia.commonutils.imagepicker.ImageDataCache
import cn.com.talletia.commonutils.imagepicker.ImageDataSource
import cn.com.talletia.commonutils.imagepicker.ImagePicker
import cn.com.talletia.commonutils.imagepicker.SpaceItemDecoration
import cn.com.talletia.commonutils.imagepicker.adapter.ContentImageRecyclerAdapter
import cn.com.talletia.commonutils.imagepicker.adapter.ImageFolderAdapter
import cn.com.talletia.commonutils.imagepicker.bean.ImageFolder
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.commonutils.imagepicker.utils.FileUtil
import cn.com.talletia.commonutils.imagepicker.utils.ImageRangeHelper
import cn.com.talletia.commonutils.imagepicker.view.FolderPopupWindow
import cn.com.talletia.zui.widgets.imagepicker.view.SuperCheckBox
import cn.com.talletia.framework.data.log.Logger2
import java.io.File
import java.util.ArrayList
import java.util.Arrays
import java.util.Comparator
import java.util.regex.Pattern

/**
 * One instance receives five kinds of callback: button clicks, the original-image toggle,
 * folder-load results, grid item clicks and picker selection changes; the picker listener is added
 * in onCreate and removed in onDestroy.
 */
class ContentImageGridActivity : ImageBaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    ImageDataSource.DataCallback, ContentImageRecyclerAdapter.OnItemClickListener, ImagePicker.ImagePickerListener {
    /**
     * 图片数据源的管理类
     */
    private lateinit var imagePicker: ImagePicker

    /**
     * Created without images in onCreate; it gets grid contents only from onImageFoldersLoaded, a
     * folder pick or addCapturedImage, and it is attached to the RecyclerView only in
     * onImageFoldersLoaded.
     */
    private lateinit var recyclerAdapter: ContentImageRecyclerAdapter
    private lateinit var folderAdapter: ImageFolderAdapter  //图片文件夹的适配器
    /**
     * Rebuilt by initFolderPopup on every folder-button click, so its height follows the footer
     * bar's current height.
     */
    private lateinit var folderPopupWindow: FolderPopupWindow  //ImageSet的PopupWindow

    /**
     * Kept in step with the mBtnOrigin check box and sent as EXTRA_ORIGIN to the preview screen
     * and with the OK result.
     */
    private var originChecked: Boolean = false //是否选中原图
    /**
     * When true, onCreate skips folder loading and goes straight to the camera, and a cancelled or
     * denied camera closes the screen.
     */
    private var takePhoto: Boolean = false //标记是否由外部进入并开启拍照，默认为false
    /**
     * Copied into the picker in onCreate; onItemClick reads the picker's copy, not this field, to
     * decide the position offset.
     */
    private var cameraEnabled: Boolean = false//标记是否在首页展示相机功能，默认为false
    private var singleMode: Boolean = false
    private var cropEnabled = false

    /**
     * Local copy of the loaded folders; index 0 is the folder shown first and the one captured
     * photos are inserted into, and it stays empty until a load finishes.
     */
    private var imageFolders: ArrayList<ImageFolder> = ArrayList()

    /**
     * Only the three flags written by onSaveInstanceState are restored; the CROP fallback here is
     * true, while onCreate's intent default is false.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        takePhoto = savedInstanceState.getBoolean("TAKE", false)
        singleMode = savedInstanceState.getBoolean("SINGLE", false)
        cropEnabled = savedInstanceState.getBoolean("CROP", true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("TAKE", takePhoto)
        outState.putBoolean("SINGLE", singleMode)
        outState.putBoolean("CROP", cropEnabled)
    }

    /**
     * The picker is configured before any view callback can fire: multi mode is first set on, then
     * replaced by the inverse of SINGLE_MODE when extras exist, and images from the IMAGES extra
     * are preselected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_image_grid)

        imagePicker = ImagePicker.getInstance()
        // The picker is a shared singleton, so on a fresh start selection and folder state from an
        // earlier session is cleared before this screen registers.
        if (savedInstanceState == null) {
            imagePicker!!.clearAll()
        }
        imagePicker.setMultiMode(true)
        imagePicker.addListener(this)

        if (intent != null && intent.extras != null) {
            if (this.intent.getSerializableExtra("IMAGES") != null) {
                val images = this.intent.getSerializableExtra("IMAGES") as ArrayList<ImageItem>
                imagePicker.setSelectedImages(images)
            }
            cameraEnabled = intent.getBooleanExtra("CAMERA", false)
            imagePicker.setCameraEnabled(cameraEnabled)
            takePhoto = intent.getBooleanExtra("TAKE", false)
            singleMode = intent.getBooleanExtra("SINGLE_MODE", false)
            imagePicker.setMultiMode(!singleMode)

            // Single mode hides the original-image toggle, because a single pick returns at once
            // from onItemClick.
            val checkBox = findViewById<SuperCheckBox>(R.id.mBtnOrigin)
            checkBox.visibility = if (singleMode) View.GONE else View.VISIBLE

            cropEnabled = intent.getBooleanExtra("CROP", false)
            imagePicker.setCropEnabled(cropEnabled)
        }
        findViewById<View>(R.id.mBtnBack).setOnClickListener(this)
        findViewById<View>(R.id.mBtnOk).setOnClickListener(this)
        findViewById<View>(R.id.mBtnDir).setOnClickListener(this)
        findViewById<SuperCheckBox>(R.id.mBtnOrigin).setOnCheckedChangeListener(this)
        findViewById<View>(R.id.mBtnPre).setOnClickListener(this)

        // The 4dp gap is converted to pixels and truncated, for example 4dp at density 2.75 gives
        // 11.0, which becomes 11px.
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(
            SpaceItemDecoration(
                DisplayUtil.dip2px(this, 4f).toInt()
            )
        )

        // Both adapters start with no data and are filled once onImageFoldersLoaded runs.
        recyclerAdapter = ContentImageRecyclerAdapter(this, null)
        folderAdapter = ImageFolderAdapter(this, null)

        // Request code 2 asks for the camera and 1 for storage; onRequestPermissionsResult
        // branches on these same numbers.
        if (takePhoto) {
            if (savedInstanceState != null) {
                // Recreated while the camera was open; its result arrives in onActivityResult.
            } else if (!checkPermission(Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 2)
            } else {
                imagePicker.takePicture(this, ImagePicker.REQUEST_CODE_TAKE)
            }
        } else {
            // Called with a null item this only redraws the bottom bar from the picker's counts,
            // so images preselected through IMAGES enable OK and preview at once.
            onImageSelected(0, null, false) //初始化底部按钮状态
            // This early popup is replaced by the next folder-button click before it is ever
            // shown.
            initFolderPopup()

            if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
            } else {
                // Constructing the data source with this activity as its callback starts the load;
                // the instance is not kept, and the results arrive in onImageFoldersLoaded.
                ImageDataSource(this, null, this)
            }
        }
    }

    /**
     * Each request asks for one permission, so only the first grant result is checked; an empty
     * result array counts as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) { //扫描图片
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageDataSource(this, null, this)
            } else {
                Toast.makeText(applicationContext, getString(R.string.no_permission_album), Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == 2) { //拍照
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imagePicker.takePicture(this, ImagePicker.REQUEST_CODE_TAKE)
            } else {
                Toast.makeText(applicationContext, getString(R.string.no_permission_camera), Toast.LENGTH_SHORT).show()
                // Camera-only mode has no gallery to fall back to, so the screen closes without
                // setting a result; in gallery mode it stays open.
                if (takePhoto) {
                    finish()
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id === R.id.mBtnOk) {
            // Returns the picker's whole selection and the original flag under
            // RESULT_CODE_COMPLETE, whichever folder is on screen.
            val intent = Intent()
            intent.putExtra(
                ImagePicker.EXTRA_SELECTED_IMAGES,
                imagePicker.getSelectedImages()
            )
            intent.putExtra(ImagePicker.EXTRA_ORIGIN, originChecked)
            setResult(ImagePicker.RESULT_CODE_COMPLETE, intent) //多选不允许裁剪裁剪，返回数据
            finish()
        } else if (v.id === R.id.mBtnDir) {
            //点击文件夹按钮
            if (imageFolders.isEmpty()) {
                Logger2.info(
                    "ContentImageGrid",
                    "phone no images"
                )
                return
            }

            // A new popup is built each time, so its height comes from the footer as it is now.
            initFolderPopup()

            folderAdapter.setData(imageFolders)
            if (folderPopupWindow.isShowing) {
                folderPopupWindow.dismiss()
            } else {
                folderPopupWindow.showAtLocation(findViewById<View>(R.id.mFooterBar), Gravity.NO_GRAVITY, 0, 0)
                //默认选择当前选择的上一个，当目录很多时，直接定位到已选中的条目
                var index = folderAdapter.selectedPosition
                // Scrolls so one entry sits above the selected folder: selected position 5 gives
                // setSelection(4), and position 0 stays 0.
                index = if (index == 0) index else index - 1
                folderPopupWindow.setSelection(index)
            }
        } else if (v.id === R.id.mBtnPre) {
            //点击预览按钮
            val intent = Intent(this, ImagePreviewActivity::class.java)
            // Previewing the selection starts at item 0 and passes the selected list in the
            // intent, unlike an item click, which passes the folder through ImageDataCache.
            intent.putExtra(ImagePicker.EXTRA_POSITION,0)
            intent.putExtra(ImagePicker.EXTRA_CURRENT_FOLDER_ITEMS,imagePicker.getSelectedImages())
            intent.putExtra(ImagePicker.EXTRA_ORIGIN, originChecked)
            intent.putExtra(ImagePicker.EXTRA_FROM_PREVIEW, true)
            startActivityForResult(intent, ImagePicker.REQUEST_CODE_PREVIEW)
        } else if (v.id === R.id.mBtnBack) {
            // The picker's selection is left as it is; the next fresh start of this screen clears
            // it in onCreate.
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * 创建弹出的ListView
     */
    private fun initFolderPopup() {
        // Picking a folder updates the adapter highlight, the picker's current folder, the grid
        // contents and the folder button label together, then scrolls the grid to the top.
        folderPopupWindow = FolderPopupWindow(this, folderAdapter)
        folderPopupWindow.setOnFolderSelectListener(object : FolderPopupWindow.FolderSelectListener {
            override fun onFolderSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                folderAdapter.selectedPosition = position //更新选择

                // getCurrentImageFolderItems in onItemClick reads the folder set here, so item
                // clicks index into the folder on screen.
                imagePicker.setCurrentFolder(position)
                folderPopupWindow.dismiss()

                val f = adapterView?.adapter?.getItem(position) as ImageFolder
                recyclerAdapter.setImages(f.images)
                findViewById<Button>(R.id.mBtnDir).text = f.name
                findViewById<RecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(0) //切换时，将ListView移动到顶部
            }
        })
        folderPopupWindow.setWindowHeight((findViewById<View>(R.id.mFooterBar)).height) //初始化文件夹ListView的高度
    }

    override fun onImageFoldersLoaded(imageFolders: MutableList<ImageFolder>) {
        Logger2.info(
            "ContentImageGrid",
            "imageFolders:$imageFolders"
        )

        // Clearing before copying keeps a repeated load from duplicating folders.
        this.imageFolders.clear()
        this.imageFolders.addAll(imageFolders)

        // The picker gets the list as passed in, not the local copy; its current folder decides
        // what onItemClick indexes.
        imagePicker.setImageFolders(imageFolders)
        //初始化图片列表
        if (this.imageFolders.isEmpty()) {
            recyclerAdapter.setImages(null)
        } else {
            recyclerAdapter.setImages(imageFolders[0].images)
            findViewById<Button>(R.id.mBtnDir).text = imageFolders[0].name
        }
        recyclerAdapter.setOnItemClickListener(this)
        // Layout manager and adapter are installed only here, so the grid shows nothing until a
        // load finishes.
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = recyclerAdapter
        //初始化文件夹列表
        folderAdapter.setData(this.imageFolders)
    }

    override fun onItemClick(view: View?, item: ImageItem?, position: Int) {
        // p is used for the preview position, and single mode below indexes the folder items with
        // it as well.
        val p: Int  //由于是复用View,点击事件会传入是否有header的position, 和imageItems并不是一一对应的, 需要减一
        // With the camera enabled the first grid cell is the camera entry, so adapter position 3
        // maps to folder item 2; without it the two positions match.
        if (imagePicker!!.isCameraEnabled()) {
            p = position - 1
        } else {
            p = position
        }
        //点击ImageItem
        if (imagePicker!!.isMultiMode()) {
            val intent = Intent(this, ImagePreviewActivity::class.java)
            intent.putExtra(
                ImagePicker.EXTRA_POSITION,
                p
            )

            // The folder's items go through ImageDataCache under the key
            // dh_current_image_folder_items, not as an intent extra, so the preview screen must
            // read them from that key.
            ImageDataCache.getInstance().put(
                "dh_current_image_folder_items",
                imagePicker.getCurrentImageFolderItems()
            )

            intent.putExtra(ImagePicker.EXTRA_ORIGIN, originChecked)
            startActivityForResult(intent, ImagePicker.REQUEST_CODE_PREVIEW) //如果是多选，点击图片进入预览界面
        } else {
            // Clearing first means a single-mode pick holds exactly one image, stored at its
            // folder index p.
            imagePicker.clearSelected()
            val items = imagePicker.getCurrentImageFolderItems()!!
            val imageItem = items[p]
            imagePicker.setSelected(p, imageItem,true)
            if (imagePicker.isCropEnabled()) { //是否是直接裁剪
                // No extras are passed to the crop screen; the selection exists only in the shared
                // picker.
                val intent = Intent(this, ImageCropActivity::class.java)
                startActivityForResult(intent, ImagePicker.REQUEST_CODE_CROP) //单选需要裁剪，进入裁剪界面
            } else {
                val intent = Intent()
                intent.putExtra(
                    ImagePicker.EXTRA_SELECTED_IMAGES,
                    imagePicker.getSelectedImages()
                )
                setResult(ImagePicker.RESULT_CODE_COMPLETE, intent) //单选不需要裁剪，返回数据
                finish()
            }
        }
    }

    /**
     * Runs for every picker selection change and once from onCreate with a null item; item is only
     * used for logging.
     */
    override fun onImageSelected(position: Int, item: ImageItem?, isAdd: Boolean) {
        item?.apply {
            Logger2.debug(
                "ContentImageGrid",
                "position:$position name:${item.name} isAdd:$isAdd"
            )
        }

        // The OK label gets the count and the maximum, for example 3 and 9, and OK and preview are
        // enabled only while something is selected.
        if (imagePicker.selectedCount() > 0) {
            (findViewById<View>(R.id.mBtnOk)as Button).text = getString(
                R.string.select_complete,
                imagePicker.selectedCount().toString(),
                imagePicker.maxCount().toString()
            )
            findViewById<View>(R.id.mBtnOk).isEnabled = true
            findViewById<Button>(R.id.mBtnPre).isEnabled = true
        } else {
            (findViewById<View>(R.id.mBtnOk) as Button).text = getString(R.string.complete)
            findViewById<View>(R.id.mBtnOk).isEnabled = false
            findViewById<Button>(R.id.mBtnPre).isEnabled = false
        }

        findViewById<Button>(R.id.mBtnPre).text = resources.getString(
            R.string.preview_count,
            imagePicker.selectedCount().toString()
        )

        // Keeps the size total on the original toggle current as the selection changes, but only
        // while the toggle is checked.
        if((findViewById<View>(R.id.mBtnOrigin)as SuperCheckBox).isChecked){
            showOriginSize()
        }


    }

    /**
     * 是否选中原图 change listener实现
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Also runs when onActivityResult sets isChecked in code and the state changes, so the
        // size label is recomputed then too.
        if (buttonView.id == R.id.mBtnOrigin) {
            if (isChecked) {
                originChecked = true
                showOriginSize()
            } else {
                originChecked = false
                (findViewById<SuperCheckBox>(R.id.mBtnOrigin)).text = getString(R.string.origin_picture)
            }
        }
    }
    /**
     * Sums item.size over the whole selection, for example 1,000,000 and 500,000 bytes give
     * 1,500,000, and shows it as a short human-readable size.
     */
    private fun showOriginSize() {
        var totalSize = 0L
        for (item in imagePicker.getSelectedImages()) {
            totalSize = totalSize + item.size
        }
        val fileSize: String = Formatter.formatFileSize(this, totalSize)
        (findViewById<SuperCheckBox>(R.id.mBtnOrigin)).text = getString(R.string.origin_picture_size, fileSize)
    }


    /**
     * Handles the preview, crop and camera results; only the preview's origin-changed result and
     * the gallery camera result leave the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Logger2.info(
            "ContentImageGrid",
            "requestCode${requestCode} resultCode${resultCode}"
        )
        if (requestCode == ImagePicker.REQUEST_CODE_PREVIEW) { //预览
            // Preview returns this code when it closes without completing; the toggle is synced
            // and the grid redrawn so selection changes made in preview show. data must be
            // non-null here.
            if (resultCode == ImagePicker.RESULT_CODE_ORIGIN_CHANGED) {
                //原图是否选中  true选中
                originChecked = data!!.getBooleanExtra(ImagePicker.EXTRA_ORIGIN, false)
                findViewById<SuperCheckBox>(R.id.mBtnOrigin).isChecked = originChecked
                recyclerAdapter.notifyDataSetChanged()
            } else if (resultCode == ImagePicker.RESULT_CODE_COMPLETE) {
                // A completed preview's data is passed to the caller unchanged.
                setResult(ImagePicker.RESULT_CODE_COMPLETE, data)//预览不允许裁剪，直接返回数据
                finish()
            }
        } else if (requestCode == ImagePicker.REQUEST_CODE_CROP) { //裁剪
            // For crop, RESULT_CODE_ORIGIN_CHANGED is treated as a cancel, and the screen finishes
            // whatever the result code.
            if (resultCode == ImagePicker.RESULT_CODE_ORIGIN_CHANGED) {
                setResult(RESULT_CANCELED)//裁剪取消
            } else if (resultCode == ImagePicker.RESULT_CODE_COMPLETE) {
                setResult(ImagePicker.RESULT_CODE_COMPLETE, data)//裁剪成功
            }
            finish()
        } else if (requestCode == ImagePicker.REQUEST_CODE_TAKE) { //拍照
            // Camera-only mode: the photo becomes the only selection at index 0, then goes to crop
            // or straight back to the caller.
            if (this.takePhoto) {
                if (resultCode == Activity.RESULT_OK) {
                    // getTakenPhotoFile also compresses, moves or deletes files and inserts the
                    // photo into the grid before returning its path.
                    val takeImageFile = getTakenPhotoFile()
                    val image = ImageItem()
                    image.path=takeImageFile?.absolutePath
                    imagePicker.clearSelected()
                    imagePicker.setSelected(0, image,true)//相机拍照，默认为0
                    if (imagePicker.isCropEnabled()) {
                        val intent = Intent(this, ImageCropActivity::class.java)
                        startActivityForResult(intent, ImagePicker.REQUEST_CODE_CROP) //进入裁剪界面
                    } else {
                        val intent = Intent()
                        intent.putExtra(
                            ImagePicker.EXTRA_SELECTED_IMAGES,
                            imagePicker.getSelectedImages()
                        )
                        setResult(ImagePicker.RESULT_CODE_COMPLETE, intent) //单选不需要裁剪，返回数据
                        finish()
                    }
                } else {
                    setResult(RESULT_CANCELED) //点击取消，设置取消状态
                    finish()
                }
            } else {
                // Gallery mode: the photo joins the selection only while there is room, so with a
                // maximum of 9 and 9 already selected it is not added, although getTakenPhotoFile
                // has already placed it in the grid.
                if (resultCode == Activity.RESULT_OK) {
                    val takeImageFile = getTakenPhotoFile()
                    val selectImagesCount = imagePicker.selectedCount()
                    if (selectImagesCount < imagePicker.maxCount()) {
                        val imageItem = ImageItem()
                        imageItem.path=takeImageFile?.absolutePath
                        imagePicker.setSelected(0, imageItem,true) //拍照后，添加数据到结果条目
                    }
                }
            }

        }
    }

    override fun onDestroy() {
        // Removing the listener first stops the shared picker from calling into this activity once
        // it is destroyed.
        imagePicker.removeListener(this)
        super.onDestroy()
    }

    /**
     * 拍照后的处理内容
     */
    private fun getTakenPhotoFile(): File? {
        // Steps in order: compress the take file if needed, pick or create its copy in
        // DCIM/camera, delete a same-capture duplicate in Pictures, delete the take file, then add
        // the result to the grid. Any exception stops the steps and returns retFile as it stood:
        // the take file, or the DCIM file once one was chosen.
        val takeImageFile = imagePicker.getTakeFile()
        var retFile: File? = takeImageFile
        try {
            val fileRange: Int = ImageRangeHelper.getRange(takeImageFile?.path)
            Logger2.debug("ContentImageGrid", "image range:$fileRange")
            if (fileRange != 0) {
                ImageRangeHelper.compress(fileRange, takeImageFile?.path)
            }

            val autoFileParent = File(
                Environment.getExternalStorageDirectory(),
                "/DCIM/camera/"
            )
            //将拍照时自动生成的文件排序
            val files = autoFileParent.listFiles()
            // Ascending order by modification time puts the newest file last, which the next line
            // takes.
            Arrays.sort(files, LastModifiedComparator())
            val latestFile = files[files.size - 1]
            var autoFile:File?
            // 自动生成的文件与拍照文件为同一次拍摄时直接使用自动生成的文件，否则将拍照文件拷贝到该目录
            val autoName = latestFile.name
            val takeName = takeImageFile!!.name
            // When the newest DCIM file is from the same capture it is used as is; otherwise the
            // take file is copied into DCIM/camera under its own name.
            if (isSameCaptureTime(autoName, takeName)) {
                retFile =latestFile
                Logger2.debug("ContentImageGrid", "use auto generate image:${latestFile.absolutePath}")
            } else {
                //拷贝文件
                val newPath = autoFileParent.toString() + "/" + takeImageFile.name
                FileUtil.copyFile(takeImageFile,newPath)
                autoFile = File(newPath)
                Logger2.debug("ContentImageGrid", "use copy image:${newPath}")
                retFile = autoFile
            }

            val pictures = File(Environment.getExternalStorageDirectory(), "/Pictures/")
            // A null listing becomes an empty array, so the duplicate check is skipped when
            // Pictures cannot be listed.
            val pArray = pictures.listFiles() ?: emptyArray<File>()
            Arrays.sort(pArray, LastModifiedComparator())
            //如果Pictures文件夹下的最后一个照片和takefile是同一次拍摄，说明/Pictures/生成了重复的照片，则删除
            if (pArray.isNotEmpty()) {
                val pLatest = pArray[pArray.size - 1]
                val pName = pLatest.name
                val takeName = takeImageFile.name
                if (isSameCaptureTime(pName, takeName)) {
                    pLatest.delete()
                    Logger2.debug("ContentImageGrid",
                        "delete duplicated image in Pictures:${pLatest.absoluteFile}"
                    )
                }
            }

            // The take file is deleted on both paths, so retFile always names the DCIM file here,
            // never the take file.
            val delete= takeImageFile.delete()
            Logger2.debug("ContentImageGrid","delete takeFile success:${delete}")
            addCapturedImage(retFile) // 添加拍摄的图片到列表
            return retFile
        } catch (e: Exception) {
            e.printStackTrace()
            return retFile
        }

    }

    /**
     * 根据两个相机拍摄图片的命名规则判断时间是否相同
     */
    private fun isSameCaptureTime(candidateName: String, takenName: String): Boolean {
        // candidateName is the candidate from the camera folder and takenName is the taken file, so the order of
        // arguments matters.
        val last = parseImageTime(takenName)
        val take = parseImageTime(candidateName)
        Logger2.debug("ContentImageGrid",
            "take:${last.first} ${last.second}, last:${take.first} ${take.second}"
        )
        // Dates must match exactly and must have parsed, so names from different days are never
        // the same capture, whatever their times.
        if (last.first != take.first || take.first == 0)
            return false

        // True when the candidateName time is the same as or later than the takenName time on the same day. For
        // example, times 101502 against 101500 give true, equal times give true, and two names
        // that fail to parse both become (0,0) and give false.
        return take.second >= last.second // 对比时间戳中的时分秒
    }

    /**
     * 解析 IMG_yyyyMMdd_HHmmss.jpg 格式文件名中的日期和时间
     */
    private fun parseImageTime(str:String): Pair<Int,Int> {
        // find() lets the pattern match anywhere in the name; groups become integers, so a time of
        // 091500 turns into 91500, and a failed match gives (0,0).
        val pattern = Pattern.compile("IMG_(\\d{8})_(\\d{6}).jpg")
        val matcher = pattern.matcher(str)
        val pair:Pair<Int,Int>
        if(matcher.find()) {
             pair = Pair(
                matcher.group(1).toInt(),
                matcher.group(2).toInt()
            )
        } else {
            // 匹配不成功
            pair = Pair(0,0)
        }
        return pair
    }

    /**
     * 添加摄像头拍摄的图片
     */
     private fun addCapturedImage(takeImageFile: File?) {
        // The media scan is always requested; on SDK levels above 28 the image is also put at the
        // front of imageFolders[0] and the grid is reset to that folder, so that path expects at
        // least one loaded folder.
        ImagePicker.notifyMediaScan(this,takeImageFile) // 通知多媒体库

        if (Build.VERSION.SDK_INT > 28) {
            val imageItem = ImageItem()
            imageItem.path=takeImageFile?.absolutePath
            imageItem.name=takeImageFile?.name
            imageItem.size=takeImageFile?.length() ?: 0L

            imageFolders[0].addImage(imageItem)
            imageFolders[0].images?.add(0,imageItem)
            recyclerAdapter.setImages(imageFolders[0].images)
            findViewById<Button>(R.id.mBtnDir)?.text = imageFolders[0].name
        }
    }

    /**
     * 按最后修改时间升序排序
     */
    inner class LastModifiedComparator : Comparator<File> {
        /**
         * Long.compareTo gives the ascending order that getTakenPhotoFile relies on when it takes
         * the last element as the newest.
         */
        override fun compare(file1: File, file2: File): Int {
            // Equal timestamps compare as 0, so ties keep their listing order, and the newest
            // file still ends up last.
            return file1.lastModified().compareTo(file2.lastModified())
        }
    }

    companion object

}
