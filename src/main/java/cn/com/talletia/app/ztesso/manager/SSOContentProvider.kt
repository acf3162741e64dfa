/*
 * Exposes single sign-on data to other apps through a content provider whose authority is the host
 * package name plus ".SSOContentProvider". insert hands a token string to MsgCodeDataSource for
 * writing to a file, query answers only a package-name lookup, and getType is used to hand out a
 * FileProvider URI to the SSO file, granting access to the package named in the request when its
 * signature matches. Delete and update do nothing.
 */
package cn.com.talletia.app.ztesso.manager

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.UriMatcher
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import androidx.core.content.FileProvider

import cn.com.talletia.app.ztesso.http.HttpConstant
import cn.com.talletia.app.ztesso.util.SSOLogger

import java.io.File

/**
 * 作用：通过provider实现数据源共享的方式。
 */
class SSOContentProvider : ContentProvider() {
    /**
     * The authority suffixes are appended to the host package name, so every app embedding this
     * code gets its own authority.
     */
    companion object {
        const val TAG:String = "SSOContentProvider"
        const val AUTHORITY_NAME:String = ".SSOContentProvider"
        const val FILE_PROVIDER_NAME:String = ".SSOFileProvider"

        const val SSO_CODE:Int = 1001
        const val SSO_INSERT_KEY:String = "sso_token"
        const val SSO_PACKAGE_NAME:String = "package_name"
        const val SSO_QUERY_KEY:String = "sso_query"
        const val SSO_SEPARATOR:String = "/sso/"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        values?.let {
            // The uri is ignored; only the sso_token value is written, and with no values or no
            // such key nothing is written yet a URI is still returned.
            val data = it.getAsString(SSO_INSERT_KEY)
            data?.let {
                SSOLogger.i( "SSOContentProvider insert sso info")
                MsgCodeDataSource.writeDataToFile(context, data)
            }
        }

        val resultUri = Uri.parse("content://${context?.packageName}${AUTHORITY_NAME}${SSO_SEPARATOR}")
        return ContentUris.withAppendedId(resultUri,1)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {

        // The matcher is rebuilt on each call from the current package name; any uri not of the
        // form authority/sso/<one segment> gets null.
        var code = getUriMatcher(context!!).match(uri)
        if (code != SSO_CODE){
            return null
        }
        return queryResult(selection)
    }

    private fun queryResult(selection: String?): MatrixCursor? {
        var resultCursor: MatrixCursor? = null
        // Only the selection "package_name" yields a cursor, one column and one row holding this
        // app's package name; any other or null selection returns null.
        when(selection){
            SSO_PACKAGE_NAME ->{
                resultCursor = MatrixCursor(arrayOf(SSO_PACKAGE_NAME))
                resultCursor!!.addRow(arrayOf(context!!.packageName))
            }
        }
        return resultCursor
    }

    override fun getType(uri: Uri): String? {
        var code = getUriMatcher(context!!).match(uri)
        if (code != SSO_CODE){
            // A non-matching uri gives an empty string rather than null.
            return ""
        }
        /**
         * B: 解析文件     getType   uriPermission
         */
        val permissionUri = FileProvider.getUriForFile(context!!, context?.packageName + FILE_PROVIDER_NAME,
            File(MsgCodeDataSource.getSSOFilePath(context), HttpConstant.getSSOFileName())
        )
        SSOLogger.i("SSOContentProvider getType  $permissionUri")
        // only the company's apps, signed as this one is, get the token file
        if (context!!.packageManager.checkSignatures(context!!.packageName, uri.lastPathSegment!!) == PackageManager.SIGNATURE_MATCH) {
            granUriPermission(context!!,uri.lastPathSegment!!,permissionUri)
        }
        // The result is the file URI string, not a MIME type.
        return permissionUri.toString()
    }

    /**
     * Both read and write are granted, and such grants last until revoked or the device restarts.
     */
    private fun granUriPermission(context: Context, pkgName:String ,uri: Uri) {
        context.grantUriPermission(pkgName,uri,Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    private fun getUriMatcher(context: Context):UriMatcher{
        val urimMatcher = UriMatcher(UriMatcher.NO_MATCH)
        urimMatcher.addURI("${context.packageName}$AUTHORITY_NAME",
            /*路由*/"$SSO_SEPARATOR*", SSO_CODE)
        return urimMatcher
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    /**
     * No setup is needed, since every method derives what it uses from context at call time.
     */
    override fun onCreate(): Boolean {
        return true
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
