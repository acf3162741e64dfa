/*
 * Hosts a CameraX camera screen: once the layout's TextureView has been posted to, it checks the
 * camera permission and then binds a preview, a max-quality still capture and a frame analysis to
 * the fragment's lifecycle. Preview output is drawn into the TextureView and counter-rotated to
 * the display rotation whenever the view's layout changes. Analysis frames are delivered on a
 * dedicated HandlerThread, and subclasses receive them through onFrame. Subclasses also receive
 * onCameraReady after binding and onPictureTaken for saved stills.
 */
package cn.com.talletia.app.base.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Rational
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup

import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageAnalysisConfig
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureConfig
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig

import cn.com.talletia.app.base.R
import cn.com.talletia.framework.base.templates.BaseFragment

import java.io.File

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
@SuppressLint("RestrictedApi")
abstract class BaseCameraFragment : BaseFragment(), CameraPreviewInterface {

    /**
     * Read from screenSize on first use, which is in startCamera, so a subclass override is read
     * once; for 1080x2160 pixels every use case targets a 1080:2160 ratio.
     */
    private val previewSize: Size by lazy(LazyThreadSafetyMode.NONE) { screenSize }
    private lateinit var imageCapture: ImageCapture
    /**
     * Kept so a repeated startCamera can stop the earlier analysis thread and onDestroy can stop
     * the last one.
     */
    private var analyzeThread: HandlerThread? = null

    /**
     * Subclasses can override this to choose the target resolution; by default it is the display
     * size in pixels.
     */
    open val screenSize: Size
        get() = resources.run {
            Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_camera, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Posting defers the start until the view has been attached and laid out, so the
        // TextureView already has a size and a display when preview output arrives.
        requireView().findViewById<TextureView>(R.id.textureView).post {
            startCameraWithPermissionCheck()
        }
        // Any change to the view's bounds re-applies the rotation, because centerX and centerY
        // depend on the current width and height.
        requireView().findViewById<TextureView>(R.id.textureView).addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateTextureTransform()
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    fun startCamera() {
        val previewConfig = PreviewConfig.Builder().apply {
            setTargetAspectRatio(Rational(previewSize.width, previewSize.height))
            setTargetResolution(previewSize)
        }.build()
        val preview = Preview(previewConfig)
        // This runs each time the preview output changes, and it swaps the new SurfaceTexture into
        // the TextureView.
        preview.setOnPreviewOutputUpdateListener {
            val textureView = requireView().findViewById<TextureView>(R.id.textureView)
            textureView.parent.run {
                // Re-attach the view so the new surface texture is picked up
                val parent = this as ViewGroup
                parent.removeView(textureView)
                // Index 0 restores the view as the first child of its parent, so it draws behind
                // any sibling overlays.
                parent.addView(textureView, 0)
            }
            requireView().findViewById<TextureView>(R.id.textureView).surfaceTexture = it.surfaceTexture
            updateTextureTransform()
        }

        imageCapture = ImageCapture(
            ImageCaptureConfig.Builder().apply {
                setTargetAspectRatio(Rational(previewSize.width, previewSize.height))
                setCaptureMode(ImageCapture.CaptureMode.MAX_QUALITY)
            }.build()
        )

        val analysisConfig = ImageAnalysisConfig.Builder().apply {
            // A previous analysis thread is stopped before its replacement is created, so a second
            // call does not leave a looper running.
            analyzeThread?.quitSafely()
            val thread = HandlerThread("ImageAnalysis").also { it.start() }
            analyzeThread = thread
            setCallbackHandler(Handler(thread.looper))
            setTargetAspectRatio(Rational(previewSize.width, previewSize.height))
            setTargetResolution(previewSize)
            // Frames that queue up while onFrame is still busy are dropped in favour of the newest
            // one.
            setImageReaderMode(ImageAnalysis.ImageReaderMode.ACQUIRE_LATEST_IMAGE)
        }.build()
        val imageAnalysis = ImageAnalysis(analysisConfig).apply { setAnalyzer(ImageAnalyzer(this@BaseCameraFragment)) }

        CameraX.bindToLifecycle(this, preview, imageCapture, imageAnalysis)
        // Subclasses are notified only after all three use cases are bound.
        onCameraReady()
    }

    /**
     * Rotates the preview around the view's centre, opposite to the display rotation; for
     * ROTATION_90 the matrix rotates -90 degrees about (width/2, height/2), and an unrecognised
     * rotation value leaves the transform unchanged.
     */
    fun updateTextureTransform() {
        val matrix = Matrix()
        val centerX = requireView().findViewById<TextureView>(R.id.textureView).width / 2f
        val centerY = requireView().findViewById<TextureView>(R.id.textureView).height / 2f
        val rotationDegrees = when (requireView().findViewById<TextureView>(R.id.textureView).display.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> return
        }.toFloat()

        matrix.postRotate(-rotationDegrees, centerX, centerY)
        requireView().findViewById<TextureView>(R.id.textureView).setTransform(matrix)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the analysis looper after its pending messages are processed, so no analyzer
        // callbacks outlive the fragment.
        analyzeThread?.quitSafely()
        analyzeThread = null
    }

    abstract fun onCameraReady()

    /**
     * throwable is null when the picture was saved; otherwise it carries the failure (see
     * PictureSavedListener).
     */
    abstract fun onPictureTaken(outputFile: File, throwable: Throwable?)

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The results are also routed to the dispatcher extension, which starts the camera when
        // the camera request was granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
