/*
 * Checks four framework rules under Robolectric with BaseApp as the application. The stored
 * language code must map to a locale and to a reconfigured context. ZipUtils must pack files,
 * unpack them and reject bad archives. The ifTrue/ifFalse/otherwise chain must evaluate exactly
 * one branch. A BasePresenter must register itself with its view and dispose its pending
 * subscriptions when that registration is destroyed. The tests share no state: the zip test writes
 * only inside the TemporaryFolder rule's directory, which JUnit removes after each test.
 */
package cn.com.talletia.framework.data

import android.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.base.mvp.BasePresenter
import cn.com.talletia.framework.base.mvp.BaseView
import cn.com.talletia.framework.base.mvp.Lifecycle
import cn.com.talletia.framework.data.extension.ifFalse
import cn.com.talletia.framework.data.extension.ifTrue
import cn.com.talletia.framework.data.extension.otherwise
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.ZipUtils
import io.reactivex.Single
import io.reactivex.SingleTransformer
import net.lingala.zip4j.exception.ZipException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class FrameworkRulesTest {

    /**
     * JUnit needs a public member for a rule, and a Kotlin property's backing field is private, so
     * the annotation targets the getter.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun languageSettingPicksTheAppLocale() {
        val app = RuntimeEnvironment.getApplication() as BaseApp
        // With nothing stored the setting reads "0", and the next line expects that to resolve to
        // English on the default test locale.
        assertEquals("0", LanguageUtils.getLanguageSetting())
        assertEquals(Locale.ENGLISH, LanguageUtils.getLocale()) // system en-US
        LanguageUtils.setLanguage("1")
        assertTrue(LanguageUtils.isSimplifiedChinese())
        LanguageUtils.setLanguage("2")
        assertTrue(LanguageUtils.isEnglish())
        // Writing an unknown code straight into the default preferences under "language" bypasses
        // setLanguage, and getLocale must then fall back to English instead of failing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", "7").commit()
        assertEquals(Locale.ENGLISH, LanguageUtils.getLocale())

        // The stored value is "7" at this point, so Chinese is set again before switching; the
        // returned context must carry simplified Chinese as its first configured locale.
        LanguageUtils.setLanguage("1")
        val switched = LanguageUtils.switchLanguage(app)
        assertEquals(Locale.SIMPLIFIED_CHINESE, switched.resources.configuration.locales[0])
    }

    @Test
    fun zipRoundTripAndBadInput() {
        val a = tmp.newFile("a.txt").apply { writeText("alpha") }
        val b = tmp.newFile("b.log").apply { writeText("beta") }
        val zip = File(tmp.root, "out.zip")
        // An empty file list must report false, and the same target path is then reused for the
        // real archive.
        assertFalse(ZipUtils.zip(zip, emptyList()))
        assertTrue(ZipUtils.zip(zip, listOf(a, b)))

        val dest = File(tmp.root, "unpacked")
        // The destination directory does not exist yet; entries must come out at its top level
        // under their own names.
        ZipUtils.unzip(zip, dest)
        assertEquals("alpha", File(dest, "a.txt").readText())
        assertEquals("beta", File(dest, "b.log").readText())

        // A missing archive must return quietly, with no exception and no destination directory
        // created.
        ZipUtils.unzip(File(tmp.root, "missing.zip"), File(tmp.root, "none"))
        assertFalse(File(tmp.root, "none").exists())
        // Unlike a missing file, content that is not an archive must raise zip4j's ZipException;
        // the empty catch is the passing path.
        try {
            ZipUtils.unzip(tmp.newFile("broken.zip").apply { writeText("not a zip") }, dest)
            fail("a broken archive must not unpack")
        } catch (expected: ZipException) {
        }
    }

    @Test
    fun booleanBranchesRunOneSide() {
        // Each line checks that the chain returns the value of the block that ran: ifTrue's block
        // for true and otherwise's for false, and the reverse for ifFalse.
        assertEquals(1, true.ifTrue { 1 } otherwise { 2 })
        assertEquals(2, false.ifTrue { 1 } otherwise { 2 })
        assertEquals(3, false.ifFalse { 3 } otherwise { 4 })
        assertEquals(4, true.ifFalse { 3 } otherwise { 4 })
    }

    @Test
    fun presenterRegistersWithItsViewAndCancelsWorkOnDestroy() {
        val registered = ArrayList<Lifecycle>()
        val view = object : BaseView {
            override fun showProgress() {}
            override fun hideProgress() {}
            override fun showToast(resId: Int) {}
            override fun addDestroyable(destroyable: Lifecycle) { registered.add(destroyable) }
        }
        var disposed = false
        val results = ArrayList<Int>()
        // The anonymous subclass wraps subscribe in a callable method, and the identity
        // transformer passes the Single through unchanged, so only the subscription bookkeeping is
        // under test.
        val presenter = object : BasePresenter<BaseView>(view) {
            fun load(single: Single<Int>) = subscribe(single, { results.add(it) }, { }, SingleTransformer { it })
        }
        // Building the presenter alone must register it exactly once; single() throws if the list
        // is empty or holds more than one item.
        assertTrue(registered.single() === presenter)

        // Single.just emits at once, so 5 arrives synchronously, while Single.never stays pending,
        // so only disposal can set the flag.
        presenter.load(Single.just(5))
        presenter.load(Single.never<Int>().doOnDispose { disposed = true })
        assertEquals(listOf(5), results)
        // The destroy goes through the registered Lifecycle, as a view would call it, and the test
        // expects both the disposal and the cleared view reference.
        registered.single().destroy()
        assertTrue(disposed)
        assertNull(presenter.getView())
    }
}
