package cn.com.talletia.app.space

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import server.ServerRunner
import java.io.File

@RunWith(ServerRunner::class)
class EditorPageTest {

    /** The editor's page is packed with the app and holds each function RichEditor calls on it. */
    @Test
    fun theEditorPageShipsWithTheAppAndAnswersEachCallOfTheEditor() {
        val context = RuntimeEnvironment.getApplication()
        val page = context.assets.open("editor/index.html").bufferedReader().readText()
        val editor = File("src/main/java/cn/com/talletia/app/space/ui/view/RichEditor.kt").readText()
        val called = Regex("""javascript: (\w+)\(""").findAll(editor).map { it.groupValues[1] }.toSet()
        assertTrue(called.size > 20)
        for (name in called) assertTrue("the page has no function $name", page.contains("function $name("))
        // it answers through the bridge with what EditorJsBridge reads
        for (answer in listOf("setAtIdInfo", "setTitleAndContent", "enablePublish", "popRootSelectMenu", "autoMerge")) {
            assertTrue(answer, page.contains("'$answer'"))
        }
    }
}
