/*
 * A ContentProvider used only to receive the application Context at startup and hand it to
 * AppContext. Its data methods return null or zero and store nothing.
 */
package cn.com.talletia.framework.base

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log

/**
 * 提供application对象
 */
class ContextProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        Log.i("ContextProvider", " onCreate...")
        // Providers are created before Application.onCreate, so AppContext is ready early. The !!
        // throws if no context is attached.
        context!!.let {
            AppContext.init(it)
        }
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?
                       , selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?
                        , selectionArgs: Array<out String>?): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun getType(uri: Uri): String? = null
}
