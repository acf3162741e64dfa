package cn.com.talletia.zui.widgets.imagepicker.data

import cn.com.talletia.zui.widgets.imagepicker.entity.Folder

/**
 * Told by the media loaders when the folders are read. The first folder holds every item found.
 */
interface FolderCallback {
    fun onFolderLoaded(list: ArrayList<Folder>)
}
