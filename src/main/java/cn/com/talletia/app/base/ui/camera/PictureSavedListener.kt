/*
 * Adapts CameraX save callbacks to BaseCameraFragment.onPictureTaken. On success it passes the
 * saved file with a null throwable. On failure it passes the intended file with the cause, or with
 * an Exception built from the error and the message.
 */
package cn.com.talletia.app.base.ui.camera

import androidx.camera.core.ImageCapture

import java.io.File

class PictureSavedListener(
    private val fragment: BaseCameraFragment,
    private val outputFile: File
) : ImageCapture.OnImageSavedListener {
    override fun onError(
        useCaseError: ImageCapture.UseCaseError,
        message: String,
        cause: Throwable?
    ) {
        fragment.onPictureTaken(outputFile, cause ?: Exception("$useCaseError: $message"))
    }

    override fun onImageSaved(file: File) {
        fragment.onPictureTaken(file,null)
    }
}
