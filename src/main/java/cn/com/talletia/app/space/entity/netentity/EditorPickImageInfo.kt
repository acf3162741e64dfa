/*
 * Serializable bundle of picked images: a reassignable ArrayList of ImageItem and the isOrigin
 * flag, both printed by toString.
 */
package cn.com.talletia.app.space.entity.netentity

import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import java.io.Serializable
import java.util.ArrayList

class EditorPickImageInfo(
    var images: ArrayList<ImageItem>,
    var isOrigin: Boolean
) : Serializable {

    override fun toString(): String {
        return "EditorPickImageInfo(images=$images, isOrigin=$isOrigin)"
    }

}
