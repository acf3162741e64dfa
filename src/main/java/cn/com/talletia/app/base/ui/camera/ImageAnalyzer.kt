/*
 * Receives camera analysis frames, throttles them, and packs the three image planes into one YUV
 * byte array. It converts that array to an ARGB bitmap with RenderScript and passes both to
 * onFrame. The RenderScript context, the conversion intrinsic and both allocations are created
 * once and reused for every frame, so the first converted frame fixes their sizes.
 */
package cn.com.talletia.app.base.ui.camera

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import cn.com.talletia.app.base.ui.BaseApp

import java.util.concurrent.TimeUnit

class ImageAnalyzer(
    private val cameraPreview: CameraPreviewInterface
) :
    ImageAnalysis.Analyzer {

    /**
     * This is updated only when onFrame returns true, so an unhandled frame lets the next one
     * through immediately. For example, if a frame is handled at 10000 ms, frames at 10500 ms are
     * skipped and the first frame from 11000 ms is analysed.
     */
    private var lastAnalyzeTime = 0L

    private var inputTypeBuilder: Type.Builder? = null
    private var outputTypeBuilder: Type.Builder? = null

    private var inputAllocation: Allocation? = null
    private var outputAllocation: Allocation? = null
    private val renderScript = RenderScript.create(BaseApp.instance)
    private val yuvToRgbScript = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript))

    override fun analyze(image: ImageProxy, rotationDegrees: Int) {
        val currentTimeMillis = System.currentTimeMillis()
        // Analyze at most one frame per second
        if (currentTimeMillis - lastAnalyzeTime >= TimeUnit.SECONDS.toMillis(1L)) {
            val data = toYuvBytes(image)
            if (cameraPreview.onFrame(data, convertToBitmap(data, image.width, image.height), rotationDegrees)) {
                lastAnalyzeTime = currentTimeMillis
            }
        }
    }

    private fun convertToBitmap(data: ByteArray, width: Int, height: Int): Bitmap {
        if (inputTypeBuilder == null) {
            // The input is a flat byte buffer sized to the first frame's packed data, for example
            // 460800 bytes if the three planes total that much.
            inputTypeBuilder = Type.Builder(renderScript, Element.U8(renderScript)).setX(data.size)
            inputAllocation = Allocation.createTyped(
                renderScript,
                inputTypeBuilder!!.create(),
                Allocation.USAGE_SCRIPT
            )
            // The output is a two-dimensional RGBA grid of width by height, which matches the
            // ARGB_8888 bitmap it is copied into.
            outputTypeBuilder = Type.Builder(renderScript, Element.RGBA_8888(renderScript)).setX(width).setY(height)
            outputAllocation = Allocation.createTyped(
                renderScript,
                outputTypeBuilder?.create(),
                Allocation.USAGE_SCRIPT
            )
        }
        // Each frame overwrites the shared input allocation, so calls must not overlap; they all
        // arrive on the single analysis thread.
        inputAllocation?.copyFrom(data)
        yuvToRgbScript.setInput(inputAllocation)
        yuvToRgbScript.forEach(outputAllocation)

        // A new Bitmap is created per frame, so a bitmap passed to onFrame is not overwritten by
        // later frames.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        outputAllocation?.copyTo(bitmap)

        return bitmap
    }

    private fun toYuvBytes(proxy: ImageProxy): ByteArray {
        val yBuffer = proxy.planes[0].buffer
        val uBuffer = proxy.planes[1].buffer
        val vBuffer = proxy.planes[2].buffer

        // remaining() counts the bytes from the buffer's current position to its limit, and the
        // get calls below advance that position.
        val ySize = yBuffer.remaining()
        val uSize = uBuffer.remaining()
        val vSize = vBuffer.remaining()

        val data = ByteArray(ySize + uSize + vSize)

        // Y plane followed by V then U (NV21 order)
        yBuffer.get(data, 0, ySize)
        vBuffer.get(data, ySize, vSize)
        uBuffer.get(data, ySize + vSize, uSize)

        return data
    }
}
