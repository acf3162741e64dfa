package cn.com.talletia.scan

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import cn.com.talletia.framework.data.extension.showToast
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.html.IHtmlInterfce
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.uac.UacInterface
import cn.com.talletia.router.urltransit.UrlTransitInterface
import cn.com.talletia.scan.view.ViewfinderView
import cn.com.talletia.scan.view.ZteCustomScanView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.cameraview.AspectRatio
import kotlinx.android.synthetic.main.scan_activity.*
import java.io.IOException
import java.lang.ref.WeakReference
import pub.devrel.easypermissions.EasyPermissions

/**
 * 二维码 扫描页面
 */
class ScanActivity : AppCompatActivity(),
        MediaPlayer.OnErrorListener,
        View.OnClickListener,
        ScanCallback,
        ViewfinderView.ViewfinderCallback,
        ZteCustomScanView.ScanCallback,
        EasyPermissions.PermissionCallbacks {

    private val className = javaClass.simpleName

    //蜂鸣器 媒体播放器类
    private var beepPlayer: MediaPlayer? = null

    //条形扫描，一次处理时间点
    private var lastResumeTime: Long = 0

    //条形扫描防止多次 走处理
    private var scanHandled = false

    /**
     * Wraps the incoming context through LanguageUtils before it is attached, so resources resolve
     * in the selected language; a null context is passed on as null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { LanguageUtils.switchLanguage(it) })
    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        LanguageUtils.applyLocale(application)

        setContentView(R.layout.scan_activity)

        initViews()

        //蜂鸣器 加载
        beepPlayer = createBeepPlayer()
    }

    private fun initViews() {

        //后退
        iv_left.setOnClickListener(this)

        dynamic_code.setOnClickListener(this)
        //相册
        gallery.setOnClickListener(this)
        //闪光灯
        ivFlash.setOnClickListener(this)

        //设置标题
        tv_title.setText(resources.getString(R.string.scan_title))

        // Registers this activity for the scanner view's callbacks and for the viewfinder's
        // callback, which lets it sync the decode area with the drawn frame.
        zteScanview.mCallback = this
        viewfinderView.setCallback(this)
    }

    override fun onResume() {
        super.onResume()
        // Re-arms the one-shot latch and restarts the clock on every resume. Returning from a
        // handled result therefore allows a new scan, and the elapsed time sent with TwoDIMAuth
        // codes counts from this point.
        scanHandled = false
        lastResumeTime = System.currentTimeMillis()

        // 初始化时，优先设置比例
        zteScanview.setAspectRatio(AspectRatio.parse("16:9"))

        // 照相机 权限
        requestCameraPermission()
    }

    /**
     * 配置并启动扫描
     */
    private fun startCamera() {
        // Selects the older camera API, turns on barcode scanning and autofocus, and sets flash
        // mode 0, which onClick treats as off; QR mode is switched on only after start().
        zteScanview.setUsingCamera2Api(false)
        zteScanview.setShouldScanBarCodes(true)
        // 是否自动对焦
        zteScanview.setAutoFocus(true)
        // 闪光灯模式
        zteScanview.setFlash(0)
        zteScanview.start()

        zteScanview.setQrCodeMode(true)
    }

    override fun onPause() {
        super.onPause()
        // The camera is stopped on every pause; onResume starts it again once permission is
        // confirmed.
        zteScanview.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A safe call is used because onError may already have released and cleared the player.
        beepPlayer?.release()
        beepPlayer = null
    }

    /**
     * 请求照相机的权限
     * 注意：摄像头、存储 同时申请权限，若多次申请，后续是无效的！
     */
    private fun requestCameraPermission() {
        // Both requests use request code 1. Any grant reaches onPermissionsGranted, which starts
        // the camera once the camera permission is held.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, getString(R.string.tip_camera_permission), 1, Manifest.permission.CAMERA)
        } else {
            startCamera()
        }

        //相册
        if (!EasyPermissions.hasPermissions(this,Manifest.permission.READ_EXTERNAL_STORAGE)){
            // The storage request is issued independently of the camera result, and it reuses
            // request code 1 and the camera tip text.
            EasyPermissions.requestPermissions(this, getString(R.string.tip_camera_permission), 1, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * 处理 二维码扫描 结果
     * @param data 扫描结果
     */
    private fun dispatchScanResult(data: String) {
        // URL-transit gets the first chance. If it claims the string, its activity opens and this
        // screen stays open, unlike the other branches, which finish.
        val urlTransitProvider = ARouter.getInstance().build("/cn_com_talletia_url_transit/urltransitService").navigation()
        // Each lookup logs the resolved provider class, or "null" when nothing resolves, with a
        // formatted stack trace, before the result is cast to its interface.
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_url_transit/urltransitService = ${urlTransitProvider?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        val urlTransitService = urlTransitProvider as UrlTransitInterface

        if (urlTransitService.isHandleUrl(data)) {
            urlTransitService.startUrlTransitActivity(data, this)

        } else if (data.startsWith("moa://")) {
            val messageProvider = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = ${messageProvider?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
            (messageProvider as IMessageInterface).parseMoaQRCode(data)
            finish()
        } else if (data.contains("TwoDIMAuth")) {
            val timeConsuming = (System.currentTimeMillis() - lastResumeTime).toString()
            val weakActivity = WeakReference<Activity>(this)
            val uacProvider = ARouter.getInstance().build("/cn_com_talletia_uac/uacService").navigation()
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_uac/uacService = ${uacProvider?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
            val uacService = uacProvider as UacInterface
            uacService.handleResult(
                    weakActivity,
                    data,
                    timeConsuming)
        } else {
            //其他所有情况统一交给html2模块处理
            openHtmlScanResult(data)
        }
    }

    /**
     * 交给html2模块展示扫描结果
     */
    private fun openHtmlScanResult(data: String) {
        // Every string no earlier handler claimed ends here: the HTML module shows it as a scan
        // result and the scan screen finishes.
        val htmlProvider = ARouter.getInstance().build("/cn_com_talletia_html2/htmlService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_html2/htmlService = ${htmlProvider?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        (htmlProvider as IHtmlInterfce).startScanResultActivity(data)
        finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_left -> onBackPressed()
            R.id.dynamic_code -> {
                val uacProvider = ARouter.getInstance().build("/cn_com_talletia_uac/uacService").navigation()
                Logger2.info("Router", "[getRouterService]: /cn_com_talletia_uac/uacService = ${uacProvider?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
                (uacProvider as UacInterface).startDynamicActivity()
            }
            //打开相册
            R.id.gallery -> {
                // Replaces this activity's own intent with one carrying isFromRN=true before the
                // picker opens. The picker uses request code 1001, which onActivityResult matches.
                val fromRnIntent = Intent()
                fromRnIntent.putExtra("isFromRN",true)
                this.setIntent(fromRnIntent)
                val messageProvider = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
                Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = ${messageProvider?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
                (messageProvider as IMessageInterface).openSelectImageActivity(this, 1001, 1)
            }
            //闪光灯-开关
            R.id.ivFlash -> {
                // Flash toggles between mode 0 and mode 2, and the button's selected state mirrors
                // it. Any non-zero mode counts as on and switches back to 0.
                if (zteScanview.getFlash() == 0) {//默认 是 关闭的
                    ivFlash.isSelected = true
                    zteScanview.setFlash(2)//开启
                } else {//如果 是 开启的
                    ivFlash.isSelected = false
                    zteScanview.setFlash(0)//关闭
                }
            }
        }

    }

    //权限处理
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the raw result to EasyPermissions, which reports it through onPermissionsGranted
        // or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 二维码 授权成功，开始 扫描
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // This fires for any grant, including storage alone, so the camera starts only when camera
        // permission is actually held. That avoids a start when only the gallery permission
        // changed.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            startCamera()
        }
    }

    /**
     * 请求权限失败，提示用户
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Shown for any denial, storage included, always with the camera-denied message.
        showToast(this, getString(R.string.camera_permission_denied))

    }

    override fun onScanStart() {
        showToast(this, R.string.app_open_fail)
    }

    override fun onScanFinish() {
        finish()
    }

    override fun onScanError() {
        showToast(this, R.string.scan_error_short_link_invalid)
    }

    //选择图片后进入回调并进行处理
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the gallery picker (1001) is handled. A null intent, or a missing
        // or empty selectedImgs array, returns without feedback.
        if(resultCode == Activity.RESULT_OK && requestCode == 1001){
            data ?:return
            val selectedImages = data.getStringArrayExtra("selectedImgs") ?: return
            if(selectedImages.size==0){
                return
            }
            // Only the first selected image is decoded. A null result or empty text shows a
            // decode-failed toast; otherwise the text goes through onCodeScanned exactly like a
            // live scan, latch included.
            val path=selectedImages[0]
            val result = ScanUtil.decodeFile(path)
            if (result!=null && result.text.isNotEmpty()){
                onCodeScanned(result.text)
            }else{
                Toast.makeText(this@ScanActivity, R.string.decode_failed, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun syncViewfinderScale() {
        //同步扫码区域位置.
        zteScanview.setWidthScale(viewfinderView.getFrameWidthScale())
        zteScanview.setHeightScale(viewfinderView.getFrameHeightScale())
    }

    override fun onCodeScanned(data: String?) {
        data ?: return
        // Results arriving after the first accepted one since the last resume are dropped here.
        if (scanHandled) {
            return
        }

        // The beep plays only in normal ringer mode, not silent or vibrate, and only while a
        // prepared player exists.
        val audioService = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioService.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            if (beepPlayer != null) {
                beepPlayer!!.start()
            }
        }

        // The latch is set before dispatch, so any result reported while handlers run, or later,
        // is ignored until the next onResume.
        scanHandled = true

        if (data.contains("TwoDIMAuth")) {
            // Milliseconds since the last onResume, sent as a string; for example, a resume at
            // 1000 and a scan at 3500 send "2500".
            val timeConsuming = (System.currentTimeMillis() - lastResumeTime).toString()
            val weakActivity = WeakReference<Activity>(this)
            val uacProvider = ARouter.getInstance().build("/cn_com_talletia_uac/uacService").navigation()
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_uac/uacService = ${uacProvider?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
            val uacService = uacProvider as UacInterface
            uacService.handleResult(
                    weakActivity,
                    data,
                    timeConsuming)
        } else {
            // ScanDispatcher is a shared instance that is given this activity as its callback on
            // each scan. It reports whether it consumed the string; false falls through to
            // dispatchScanResult.
            val isHandle = ScanDispatcher.instance
                    .setCallback(this)
                    .handleScan(data)
            if (!isHandle) {//若没有被处理
                //处理 二维码扫描 结果
                dispatchScanResult(data)
            }
        }
    }

    /**
     * Prepares the raw beep resource once: non-looping, on the music stream, at BEEP_VOLUME on
     * both channels. On IOException the partly set up player is released and null is returned, so
     * later scans stay silent.
     */
    private fun createBeepPlayer(): MediaPlayer? {
        val mediaPlayer = MediaPlayer()
        try {
            // use closes the asset file descriptor once the block ends, after prepare has run.
            resources.openRawResourceFd(R.raw.beep).use { file ->
                mediaPlayer.setDataSource(
                        file.fileDescriptor, file.startOffset,
                        file.length
                )
                mediaPlayer.setOnErrorListener(this)
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mediaPlayer.isLooping = false
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME)
                mediaPlayer.prepare()
            }
            return mediaPlayer
        } catch (e: IOException) {
            mediaPlayer.release()
            return null
        }

    }

    /**
     * Any playback error releases the player for the rest of the activity's life. Returning true
     * marks the error as handled, so MediaPlayer does not go on to call a completion listener.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (beepPlayer != null) {
            beepPlayer!!.release()
            beepPlayer = null
        }
        return true
    }

    companion object {

        /** 蜂鸣音量 */
        private const val BEEP_VOLUME = 1.0f
    }
}
