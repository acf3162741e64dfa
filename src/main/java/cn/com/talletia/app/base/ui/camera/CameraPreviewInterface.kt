package cn.com.talletia.app.base.ui.camera

import android.graphics.Bitmap

/**
 * onFrame is called on the analysis handler thread, not the main thread.
 */
interface CameraPreviewInterface{
    /**
     * 实时图像刷新，可用于图片识别
     * @param data ByteArray 实时图像数据
     * @param bitmap Bitmap 实时图像实体类
     * @param rotationDegrees Int 实时图像旋转角度
     * @return Boolean 是否已处理此帧，返回 true 时下一帧至少间隔一秒再分析
     */
    fun onFrame(data: ByteArray, bitmap: Bitmap, rotationDegrees: Int): Boolean
}
