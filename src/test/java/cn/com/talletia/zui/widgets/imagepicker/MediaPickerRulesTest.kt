/*
 * Robolectric tests of the media picker's folder loaders and grid adapter. The loader test feeds a
 * MatrixCursor straight into onLoadFinished and keeps whatever FolderCallback receives. The grid
 * test creates and binds cells through the adapter's own view holder methods and clicks them. It
 * then checks the selection, the toasts, the click types passed to the listener, and the number of
 * messages the adapter sent to a main-looper Handler. The limits in force are a count of 2 and a
 * size of 1000, as the toasts confirm.
 */
package cn.com.talletia.zui.widgets.imagepicker

import android.database.MatrixCursor
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore.Files.FileColumns
import android.view.View
import android.widget.FrameLayout
import androidx.loader.content.CursorLoader
import cn.com.talletia.zui.widgets.imagepicker.adapter.MediaGridAdapter
import cn.com.talletia.zui.widgets.imagepicker.data.FolderCallback
import cn.com.talletia.zui.widgets.imagepicker.data.MediaLoader
import cn.com.talletia.zui.widgets.imagepicker.data.VideoLoader
import cn.com.talletia.zui.widgets.imagepicker.entity.Folder
import cn.com.talletia.zui.widgets.imagepicker.entity.Media
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MediaPickerRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs the loader against a given cursor; the folders come from the callback, so an empty list
     * means onFolderLoaded never ran.
     */
    private fun load(loader: (FolderCallback) -> MediaLoader, cursor: MatrixCursor?): List<Folder> {
        var folders: List<Folder> = emptyList()
        loader(object : FolderCallback {
            override fun onFolderLoaded(list: ArrayList<Folder>) { folders = list }
        }).onLoadFinished(CursorLoader(app), cursor)
        return folders
    }

    @Test
    fun loaderPutsEveryItemFirstThenOneFolderPerDirectory() {
        // Rows are added newest first; MediaStore's media type 1 is an image and 3 a video.
        val cursor = MatrixCursor(arrayOf(FileColumns.DATA, FileColumns.DISPLAY_NAME, FileColumns.DATE_ADDED,
            FileColumns.MEDIA_TYPE, FileColumns.SIZE, FileColumns._ID))
        cursor.addRow(arrayOf("/sdcard/DCIM/a.jpg", "a.jpg", 3L, 1, 10L, 1))
        cursor.addRow(arrayOf("/sdcard/Download/b.mp4", "b.mp4", 2L, 3, 20L, 2))
        cursor.addRow(arrayOf("/sdcard/DCIM/c.jpg", "c.jpg", 1L, 1, 30L, 3))

        val folders = load({ MediaLoader(app, it) }, cursor)
        // The first folder holds every row in cursor order; the others are named after each parent
        // directory, in order of first appearance.
        assertEquals(listOf("All pictures and videos", "DCIM", "Download"), folders.map { it.name })
        assertEquals(listOf("/sdcard/DCIM/a.jpg", "/sdcard/Download/b.mp4", "/sdcard/DCIM/c.jpg"), folders[0].medias.map { it.path })
        assertEquals(listOf("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"), folders[1].medias.map { it.path })
        // Download's single item is the video row, with media type 3.
        assertEquals(3, folders[2].medias.single().mediaType)

        // nothing readable still gives the (empty) first folder that the picker needs
        val none = load({ VideoLoader(app, it) }, null)
        assertEquals(listOf("All videos"), none.map { it.name })
        assertEquals(0, none[0].medias.size)
    }

    private var changes = 0
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) { changes++ }
    }
    private val camera = Media("", "", 0, 0, 0, 0, "")
    private val small1 = Media("/p/1.jpg", "1.jpg", 1, 1, 100, 1, "p")
    private val small2 = Media("/p/2.jpg", "2.jpg", 2, 1, 100, 2, "p")
    private val small3 = Media("/p/3.jpg", "3.jpg", 3, 1, 100, 3, "p")
    /**
     * Size 5000 is above the 1000 limit passed to the adapter, so this video can never be
     * selected.
     */
    private val big = Media("/p/big.mp4", "big.mp4", 4, 3, 5000, 4, "p")

    /** Taps the cell at [position] as the grid shows it. */
    private fun tap(adapter: MediaGridAdapter, position: Int) {
        // Creates and binds a holder for the cell as the RecyclerView would, so the click listener
        // bound there is the one that runs.
        val holder = adapter.onCreateViewHolder(FrameLayout(app), adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        holder.itemView.performClick()
        // Idles the looper so toasts and handler messages from the click are processed before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun paths(adapter: MediaGridAdapter) = adapter.getSelectedMedias().map { it.path }

    @Test
    fun gridSelectionKeepsToTheCountAndSizeLimits() {
        val clicks = ArrayList<Int>()
        // The initial selection is a separate Media object with 3.jpg's path; after it come a
        // count limit of 2, a size limit of 1000, single mode off and the counting handler.
        val adapter = MediaGridAdapter(arrayListOf(camera, big, small1, small2, small3), app,
            arrayListOf(Media("/p/3.jpg", "3.jpg", 3, 1, 100, 3, "p")), 2, 1000, 3, false, handler)
        adapter.setOnItemClickListener(object : MediaGridAdapter.MediaItemClickListener {
            override fun onItemClick(view: View?, type: Int, item: Media?, list: ArrayList<Media>?) { clicks.add(type) }
        })

        // a default selection counts by path; a tap on it unselects it
        tap(adapter, 4)
        // The preset entry is a different object, yet tapping position 4 unselects it, so
        // selection matches by path.
        assertEquals(emptyList<String>(), paths(adapter))
        // too large
        tap(adapter, 1)
        // The 1000 limit shows in the toast as 1.0K.
        assertEquals("Each file must be smaller than 1.0K", ShadowToast.getTextOfLatestToast())
        tap(adapter, 2)
        tap(adapter, 3)
        // the third is over the count
        tap(adapter, 4)
        assertEquals("You can select at most 2 items", ShadowToast.getTextOfLatestToast())
        // After the refused third pick, the two small files stay selected in tap order.
        assertEquals(listOf("/p/1.jpg", "/p/2.jpg"), paths(adapter))
        // the camera cell selects nothing and is told as type 1; refused taps are not told
        tap(adapter, 0)
        // The three 0s are the unselect at 4 and the picks at 2 and 3; those same three taps sent
        // the three handler messages.
        assertEquals(listOf(0, 0, 0, 1), clicks)
        assertEquals(3, changes)

        // select all skips the camera cell and the large file and stops at the count
        adapter.setSelectedMedias(null)
        adapter.selectAll()
        // camera and big are skipped, and the limit of 2 leaves 3.jpg out.
        assertEquals(listOf("/p/1.jpg", "/p/2.jpg"), paths(adapter))

        // single mode: a tap replaces the selection
        val single = MediaGridAdapter(arrayListOf(small1, small2), app, arrayListOf(small1), 2, 1000, 3, true, handler)
        // With small1 preset in single mode, tapping small2 drops small1 instead of adding to it.
        tap(single, 1)
        assertEquals(listOf("/p/2.jpg"), paths(single))
    }
}
