/*
 * Keeps one picker session per process, reached through getInstance, which lazily builds the
 * single instance. Screens set the mode flags, store the scanned folders and pick the current
 * folder, then read that folder's items through getCurrentImageFolderItems. Each selection change
 * goes through setSelected, which updates the list first and then calls the registered listeners.
 * takePicture records the target file before it launches the camera, so getTakeFile can name the
 * photo when the result comes back. clearAll resets the session, and the companion holds the
 * request codes, result codes and extra keys that the screens share.
 */
package cn.com.talletia.commonutils.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import cn.com.talletia.commonutils.imagepicker.bean.ImageFolder
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.commonutils.imagepicker.utils.ProviderAuthority
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 图片选择的共享状态：选择模式、已选图片、文件夹和拍照文件。选中变化通知给已注册的监听者。
 */
class ImagePicker private constructor() {

    /**
     * Called after the list has been updated; isAdd repeats the caller's flag even when the item
     * was already in or already out of the list.
     */
    interface ImagePickerListener {
        fun onImageSelected(position: Int, item: ImageItem?, isAdd: Boolean)
    }

    private var multiMode = true
    private var cameraEnabled = false
    private var cropEnabled = false
    /**
     * Nothing in this class changes it, so maxCount always reports 9.
     */
    private var limit = 9
    private var takeImageFile: File? = null
    private var imageFolders: MutableList<ImageFolder> = ArrayList()
    /**
     * Index into imageFolders; an index out of range makes getCurrentImageFolderItems return null
     * instead of throwing.
     */
    private var currentFolder = 0
    /**
     * Membership goes by ImageItem.equals, which compares paths, so contains and remove match any
     * item with the same path.
     */
    private val selectedImages = ArrayList<ImageItem>()
    private val listeners = ArrayList<ImagePickerListener>()

    fun setMultiMode(multiMode: Boolean) {
        this.multiMode = multiMode
    }

    fun isMultiMode() = multiMode

    fun setCameraEnabled(enabled: Boolean) {
        cameraEnabled = enabled
    }

    fun isCameraEnabled() = cameraEnabled

    fun setCropEnabled(enabled: Boolean) {
        cropEnabled = enabled
    }

    fun isCropEnabled() = cropEnabled

    fun maxCount() = limit

    fun selectedCount() = selectedImages.size

    /**
     * Returns the live list, not a copy: changing it changes the selection without telling any
     * listener.
     */
    fun getSelectedImages(): ArrayList<ImageItem> = selectedImages

    fun setSelectedImages(images: ArrayList<ImageItem>) {
        selectedImages.clear()
        selectedImages.addAll(images)
    }

    fun isSelected(item: ImageItem) = selectedImages.contains(item)

    /**
     * Adds or removes one picture and tells every listener.
     */
    fun setSelected(position: Int, item: ImageItem, isAdd: Boolean) {
        if (isAdd) {
            // Adding a path that is already selected leaves the list as it was, but the listeners
            // are still called with isAdd true.
            if (!selectedImages.contains(item)) selectedImages.add(item)
        } else {
            selectedImages.remove(item)
        }
        // Iterates over a snapshot, so a listener can add or remove listeners during the callback
        // without a ConcurrentModificationException.
        listeners.toList().forEach { it.onImageSelected(position, item, isAdd) }
    }

    fun clearSelected() {
        selectedImages.clear()
    }

    fun setImageFolders(folders: MutableList<ImageFolder>) {
        imageFolders = folders
    }

    fun setCurrentFolder(position: Int) {
        currentFolder = position
    }

    /**
     * Example: with currentFolder 3 and two folders, getOrNull gives null and the result is null.
     */
    fun getCurrentImageFolderItems(): ArrayList<ImageItem>? = imageFolders.getOrNull(currentFolder)?.images

    fun getTakeFile(): File? = takeImageFile

    fun addListener(listener: ImagePickerListener) {
        // Each listener is held at most once, so it gets one call per change.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: ImagePickerListener) {
        listeners.remove(listener)
    }

    /**
     * Forgets the selection, the folders, the taken file and the listeners of an earlier session.
     */
    fun clearAll() {
        selectedImages.clear()
        // Uses a new list rather than clear(), because setImageFolders keeps the caller's own list
        // and clear() would empty it.
        imageFolders = ArrayList()
        currentFolder = 0
        takeImageFile = null
        // Listeners go too, so a screen that survives clearAll must register again.
        listeners.clear()
    }

    /**
     * Starts the camera app; the photo is written to an IMG_yyyyMMdd_HHmmss.jpg file that
     * [getTakeFile] returns afterwards.
     */
    fun takePicture(activity: Activity, requestCode: Int) {
        // Outside /DCIM/camera/, where the grid screen later files the photo.
        val dir = if (StorageHelper.isMounted()) {
            // getExternalFilesDir can return null even when storage is mounted; the cache dir is
            // used then.
            activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.cacheDir
        } else {
            activity.cacheDir
        }
        dir.mkdirs()
        // The name has one-second resolution, so two shots in the same second share a file and the
        // later one overwrites it. Locale.US keeps the digits ASCII.
        val name = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg"
        val file = File(dir, name)
        // Stored before the camera starts; the file holds a photo only once the camera app has
        // written it.
        takeImageFile = file
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(activity, ProviderAuthority.getAuthority(activity), file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, requestCode)
    }

    companion object {
        /**
         * The request and result codes are all distinct (1001 to 1005), so one onActivityResult
         * can tell them apart.
         */
        const val REQUEST_CODE_TAKE = 1001
        const val REQUEST_CODE_CROP = 1002
        const val REQUEST_CODE_PREVIEW = 1003
        const val RESULT_CODE_COMPLETE = 1004
        const val RESULT_CODE_ORIGIN_CHANGED = 1005
        const val EXTRA_SELECTED_IMAGES = "extra_result_items"
        const val EXTRA_POSITION = "selected_image_position"
        const val EXTRA_ORIGIN = "isOrigin"
        const val EXTRA_CURRENT_FOLDER_ITEMS = "extra_image_items"
        const val EXTRA_FROM_PREVIEW = "extra_from_items"

        /**
         * by lazy is synchronized by default, so concurrent first calls still get the same
         * instance.
         */
        private val shared by lazy { ImagePicker() }

        @JvmStatic
        fun getInstance(): ImagePicker = shared

        /**
         * 通知媒体库扫描新文件
         */
        @JvmStatic
        fun notifyMediaScan(context: Context, file: File?) {
            // A null file sends nothing.
            file ?: return
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        }
    }
}
