package cn.com.talletia.commonutils.imagepicker

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import cn.com.talletia.app.base.R
import cn.com.talletia.commonutils.imagepicker.bean.ImageFolder
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import java.io.File

/**
 * Loads the device's pictures from the media store, newest first, in the background. The
 * callback gets the "all pictures" folder first, then one folder per directory. With a [path],
 * only pictures under that directory are loaded.
 */
class ImageDataSource(
    private val activity: FragmentActivity,
    path: String?,
    private val callback: DataCallback
) : LoaderManager.LoaderCallbacks<Cursor> {

    interface DataCallback {
        fun onImageFoldersLoaded(imageFolders: MutableList<ImageFolder>)
    }

    init {
        val args = Bundle().apply { putString(KEY_PATH, path) }
        LoaderManager.getInstance(activity).initLoader(if (path == null) LOADER_ALL else LOADER_PATH, args, this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val path = args?.getString(KEY_PATH)
        val selection = if (path == null) null else MediaStore.Images.Media.DATA + " like ?"
        val selectionArgs = if (path == null) null else arrayOf("$path%")
        return CursorLoader(
            activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
            selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC"
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        val all = ArrayList<ImageItem>()
        val folders = ArrayList<ImageFolder>()
        data?.moveToPosition(-1)
        while (data != null && data.moveToNext()) {
            val item = ImageItem().apply {
                name = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                size = data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE))
                mimeType = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE))
                addTime = data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED))
            }
            val file = File(item.path ?: continue)
            if (!file.exists() || file.length() <= 0) continue
            all.add(item)
            val dir = file.parentFile ?: continue
            val folder = folders.firstOrNull { it.path == dir.absolutePath } ?: ImageFolder().apply {
                name = dir.name
                path = dir.absolutePath
                cover = item
                images = ArrayList()
                folders.add(this)
            }
            folder.images!!.add(item)
        }
        if (all.isNotEmpty()) {
            folders.add(0, ImageFolder().apply {
                name = activity.getString(R.string.all_image)
                path = "/"
                cover = all[0]
                images = all
            })
        }
        callback.onImageFoldersLoaded(folders)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    companion object {
        private const val LOADER_ALL = 0
        private const val LOADER_PATH = 1
        private const val KEY_PATH = "path"
        private val PROJECTION = arrayOf(
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED
        )
    }
}
