/*
 * Narrows MediaLoader's query to video rows and names the all-items folder from
 * R.string.all_video.
 */
package cn.com.talletia.zui.widgets.imagepicker.data

import android.content.Context
import android.provider.MediaStore
import cn.com.talletia.zui.R

/**
 * 加载视频: the device's videos only.
 */
class VideoLoader(context: Context, callback: FolderCallback) : MediaLoader(context, callback) {

    override val selection: String =
        MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO

    override val allFolderName: Int = R.string.all_video
}
