/*
 * Maps image-picker items and compressed-file parameters to and from the picker response beans,
 * and builds the JSON string returned for an election-result Intent. A null item or parameter
 * yields null, and a null or empty list yields an empty list.
 */
package cn.com.talletia.html.utils

import android.content.Intent
import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.commonutils.imagepicker.bean.CompressFileParam
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.html.bean.ChooserPicResponse
import org.json.JSONObject

object ChooserPicConverter {
    fun toChooserPicResponse(item: ImageItem?) = item?.let {
        ChooserPicResponse().apply {
            path = it.path
            name = it.name
            mimeType = it.mimeType
            size = it.size
            // Width and height go through DisplayUtil.dip2px with the application context and are
            // then truncated to Int, so the response holds converted values, not the item's own.
            width = DisplayUtil.dip2px(BaseApp.instance, it.width).toInt()
            height = DisplayUtil.dip2px(BaseApp.instance, it.height).toInt()

        }
    }

    fun toChooserPicResponses(list: List<ImageItem>?): MutableList<ChooserPicResponse>{
        return mutableListOf<ChooserPicResponse>().apply {
            if (list!=null && list.isNotEmpty()){
                for (item in list) {
                    toChooserPicResponse(item)?.let {this.add(it)}
                }
            }
        }
    }

    fun toImageItem(param: CompressFileParam?) = param?.run{
        ImageItem().apply {
            name = this@run.name
            width = this@run.width
            path = this@run.path
            mimeType = this@run.mimeType
            size = this@run.size
            height = this@run.height
        }
    }

    fun buildElectionResult(data: Intent?): String {
        val jo = JSONObject()
        // Code 10000 marks an Intent that arrived and 10007 a missing one, and a missing Intent
        // leaves only the code in the object.
        jo.putOpt("code", if (data != null) 10000 else 10007)
        if (data != null){
            jo.putOpt("bo", data.getStringExtra("ELECTION_RESULTS_JSON"))
        }
        return jo.toString()
    }
}
