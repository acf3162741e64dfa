/*
 * Answers every query with a one-row, one-column cursor holding a JSON BaseResponse that reports
 * whether READ_PHONE_STATE is granted. The other ContentProvider operations change nothing: delete
 * and update return 0, and insert echoes the given uri. query logs the selection and then builds
 * the cursor; the permission check runs against the provider's own context.
 */
package cn.com.talletia.app.base.provider

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.framework.data.log.Logger2
import com.google.gson.Gson

class CheckContentProvider : ContentProvider() {
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    /**
     * An empty string is returned instead of a MIME type for every uri.
     */
    override fun getType(uri: Uri): String?  = ""

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return uri
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        Log.d("CheckContentProvider", "ContentProvider：$selection")
        Logger2.debug("CheckContentProvider", "ContentProvider：$selection")
        return buildResultCursor()
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    /**
     * 组装返回ContentProvider数据
     * @return MatrixCursor
     */
    private fun buildResultCursor():MatrixCursor{
        // Below Android M (API 23) permissions are granted at install, so the check is skipped and
        // success is reported.
        val androidVersionCode = Build.VERSION.SDK_INT
        val authMessage: String
        var baseCode = "0000"
        var baseMsg = "Success"
        val packageSupport : Boolean
        if (androidVersionCode >= Build.VERSION_CODES.M){
            val hasPermission = hasPermission(Manifest.permission.READ_PHONE_STATE)
            if (hasPermission){
                authMessage = ""
                packageSupport = true
            }else{
                // On a denied permission the response becomes code "0001" and msg "Failed",
                // isSupport is false, and this text goes into other.message.
                authMessage = "应用未打开过"
                baseCode = "0001"
                baseMsg = "Failed"
                packageSupport = false
            }
        }else{
            authMessage = ""
            packageSupport = true
        }
        // The single column is named "CheckContentProvider", and the whole JSON string is its only
        // value.
        val resultMatrixCursor = MatrixCursor(arrayOf("CheckContentProvider"))
        val code = BaseResponse.Code().also {
            it.code = baseCode
            it.msg = baseMsg
        }
        val supportData = PackageSupport(packageSupport)
        val other = BaseResponse.Other().apply {
            message = authMessage
        }
        // Gson serializes fields directly, so the private isSupport and packageName of
        // PackageSupport appear in the JSON; packageName is always "" here.
        val result = Gson().toJson(BaseResponse<PackageSupport>(code, supportData, other))
        Logger2.debug("CheckContentProvider", "CheckContentProvider return result ：${result}")
        Log.d("CheckContentProvider", "CheckContentProvider return result ：${result}")
        resultMatrixCursor.addRow(arrayOf(result))
        return resultMatrixCursor
    }

    private fun hasPermission(permission: String):Boolean{
        // context is set once the provider is attached, which happens before query can be called.
        val checkPermission = ContextCompat.checkSelfPermission(context!!, permission)
        return checkPermission == PackageManager.PERMISSION_GRANTED
    }

    companion object

    /**
     * The fields have no getters and are read only through Gson serialization.
     */
    class PackageSupport(private val isSupport: Boolean = true, private val packageName: String ="")
}
