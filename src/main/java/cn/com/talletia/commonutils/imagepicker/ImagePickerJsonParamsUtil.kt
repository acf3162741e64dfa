package cn.com.talletia.commonutils.imagepicker

/**
 * 图片选择结果的参数名：选择页返回的结果码和结果里的字段（与 [ImagePicker] 的相同）
 */
object ImagePickerJsonParamsUtil {

    /** 选择完成时的结果码 */
    const val RESULTCODE_IMAGE = ImagePicker.RESULT_CODE_COMPLETE

    /** 已选图片列表（ArrayList<ImageItem>） */
    const val FIELD_IMAGE_LIST = ImagePicker.EXTRA_SELECTED_IMAGES

    /** 是否原图 */
    const val FIELD_ORIGIN_PICTURE = ImagePicker.EXTRA_ORIGIN
}
