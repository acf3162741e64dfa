/*
 * Serves as a LoaderManager callback: onCreateLoader builds a CursorLoader over the external Files
 * table, filtered by selection and sorted by DATE_ADDED newest first, and onLoadFinished turns the
 * cursor into folders for the callback. Subclasses change only the filter and the all-items
 * folder's name. Each row becomes a Media added to the first folder and to the folder named after
 * its file's parent directory.
 */
package cn.com.talletia.zui.widgets.imagepicker.data

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import cn.com.talletia.zui.R
import cn.com.talletia.zui.widgets.imagepicker.entity.Folder
import cn.com.talletia.zui.widgets.imagepicker.entity.Media
import java.io.File

/**
 * 加载图片和视频: reads the device's pictures and videos, newest first, and hands them to the
 * callback as folders. The first folder holds every item; one folder follows per parent directory.
 */
open class MediaLoader(private val context: Context, private val callback: FolderCallback) :
    LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Images or videos by MEDIA_TYPE; subclasses override it to narrow the query.
     */
    protected open val selection: String =
        MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO

    protected open val allFolderName: Int = R.string.all_dir_name

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return CursorLoader(
            context, MediaStore.Files.getContentUri("external"), PROJECTION,
            selection, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        val all = Folder(context.getString(allFolderName))
        val folders = ArrayList<Folder>()
        folders.add(all)
        // Keeps directories in the order their first item appears, which with the newest-first
        // sort puts the directory of the latest item first; keys are only directory names, so two
        // directories with the same name share one folder.
        val byDir = LinkedHashMap<String, Folder>()
        // A null or empty cursor still yields the all-items folder alone.
        if (data != null && data.moveToFirst()) {
            do {
                // A row without a file path is skipped, going straight to the next row.
                val path = data.getString(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)) ?: continue
                val file = File(path)
                val parentDir = file.parentFile?.name
                val media = Media(
                    path,
                    data.getString(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)) ?: file.name,
                    data.getLong(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)),
                    data.getInt(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)),
                    data.getLong(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)),
                    data.getInt(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)),
                    parentDir
                )
                all.addMedia(media)
                if (parentDir != null) {
                    byDir.getOrPut(parentDir) { Folder(parentDir) }.addMedia(media)
                }
            } while (data.moveToNext())
        }
        folders.addAll(byDir.values)
        callback.onFolderLoaded(folders)
    }

    /**
     * The folders hold Media objects, not the cursor, so there is nothing here to release.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    companion object {
        private val PROJECTION = arrayOf(
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns._ID
        )
    }
}
