/*
 * Narrows MediaLoader's query to image rows and names the all-items folder from
 * R.string.all_image.
 */
package cn.com.talletia.zui.widgets.imagepicker.data

import android.content.Context
import android.provider.MediaStore
import cn.com.talletia.zui.R

/**
 * 加载图片: the device's pictures only.
 */
class ImageLoader(context: Context, callback: FolderCallback) : MediaLoader(context, callback) {

    override val selection: String =
        MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE

    override val allFolderName: Int = R.string.all_image
}
