/*
 * Checks that the log upload service, reached through its ARouter path, reports only the crash log
 * file from the crash directory. The other file written beside it is ignored.
 */
package cn.com.talletia.app.base.logger.service

import cn.com.talletia.app.base.logger.model.LogFileManager
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.router.logupload.ZTELogUploadInterface
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ZTELogUploadServicesTest {

    @Test
    fun findsOnlyTheCrashLogsWaitingForUpload() {
        val crash = File(LogFileManager.getCrashLogFilePath(BaseApp.instance))
        crash.parentFile!!.mkdirs()
        crash.writeText("java.lang.IllegalStateException")
        // A second file in the same directory that the check has to leave out.
        File(crash.parentFile, "readme.txt").writeText("not a crash")

        val service = ARouter.getInstance().build("/com_talletia_log_ztelogupload/zteloguploadservice")
            .navigation() as ZTELogUploadInterface
        assertEquals(listOf(crash.absolutePath), service.checkCrashLog().map { it.absolutePath })
    }
}
