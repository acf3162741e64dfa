package cn.com.talletia.commonutils.imagepicker

import androidx.core.content.FileProvider

/**
 * Hands the camera app a content URI for the photo file (authority: see ProviderAuthority).
 */
class ImagePickerProvider : FileProvider()
