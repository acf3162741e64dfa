package cn.com.talletia.app.base.logger.model

import cn.com.talletia.app.base.ui.BaseApp
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class LogTaskTest {

    /** A task read from the server's JSON keeps its empty app id and takes other files. */
    @Test
    fun taskReadFromJsonTakesOtherFiles() {
        val task = Gson().fromJson("""{"modules":["all"],"task_id":"7","begin_time":1,"end_time":2}""", LogTask::class.java)
        task.otherFiles.add(File("readme.txt"))
        assertEquals("", task.appId)
        assertEquals("7", task.taskId)
        assertEquals(1, task.otherFiles.size)
    }
}
