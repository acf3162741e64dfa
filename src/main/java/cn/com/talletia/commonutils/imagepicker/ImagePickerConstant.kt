package cn.com.talletia.commonutils.imagepicker

/**
 * 图片选择结果的约定：选择页返回的结果码和结果里的键（与 [ImagePicker] 的相同）
 */
object ImagePickerConstant {

    /** 选择完成时的结果码 */
    @JvmStatic
    fun getResultCode(): Int = ImagePicker.RESULT_CODE_COMPLETE

    /** 已选图片列表（ArrayList<ImageItem>）的键 */
    @JvmStatic
    fun getResultData(): String = ImagePicker.EXTRA_SELECTED_IMAGES

    /** 是否原图的键 */
    @JvmStatic
    fun getIsOriginal(): String = ImagePicker.EXTRA_ORIGIN
}
