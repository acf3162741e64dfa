/*
 * Gives React Native scripts file removal, UUID generation, QR image decoding and zip extraction.
 * removeFileWithPath resolves a code/msg/data map, with code "1000" when the path is gone
 * afterwards and "2000" otherwise. getUUID and decode resolve a bare string. decodeFileForEPMS
 * takes no promise and reports nothing back.
 */
package cn.com.talletia.rn.bridge.rnmodel

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.commons.deleteFile
import cn.com.talletia.rn.R
import cn.com.talletia.rn.services.RnContanierService
import cn.com.talletia.rn.util.UnzipUtil
import cn.com.talletia.scan.ScanUtil
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.File
import java.util.UUID

/**
 * RN util manager
 */
class RNUtilManager(private val reactContext: ReactApplicationContext?) : ReactContextBaseJavaModule(reactContext!!){

    private val moduleName = "RNUtilManager"

    override fun getName(): String {
        return moduleName
    }

    @ReactMethod
    fun removeFileWithPath(removeFilePath: String, promise: Promise){
        val dirPath = File(removeFilePath)
        if (!dirPath.exists()) {
            return
        }
        // After a plain file is deleted here, listFiles returns null, the elvis yields an empty
        // array, and the loop is skipped.
        if (dirPath.isFile) {
            dirPath.delete()
        }
        val files = dirPath.listFiles() ?: emptyArray()
        // Child files are deleted directly and subdirectories go to deleteFile, so the directory
        // is empty before its own delete below.
        for (childFile in files) {
            if (childFile.isFile) {
                //when is file, call delete
                childFile.delete()
            } else if (childFile.isDirectory) {
                //when is dir, delete it recursively
                childFile.deleteFile()
            }
        }
        // Counts as removed if this delete succeeds or the path is already gone; e.g. a file
        // removed at the isFile step makes delete return false but exists also false, so code is
        // "1000".
        val isDelete = dirPath.delete() || !dirPath.exists()
        val data = Arguments.createMap()
        // msg carries the success string even when code is "2000".
        data.putString("msg",BaseApp.instance.getString(R.string.str_success))
        if (isDelete){
            data.putString("code","1000")
        }else if (! isDelete){
            data.putString("code","2000")
        }
        data.putString("data","")
        RnContanierService.logger.debug(moduleName,"removeFileWithPath-->$data")
        promise.resolve(data)
    }

    @ReactMethod
    fun getUUID(promise: Promise){
        // randomUUID gives a type 4 UUID, which toString renders in the 36-character hyphenated
        // form.
        val uuid = UUID.randomUUID().toString()
        val map = Arguments.createMap()
        map.putString("msg",BaseApp.instance.getString(R.string.str_success))
        map.putString("code","1000")
        map.putString("data",uuid)
        promise.resolve(uuid)
    }

    //扫描结果处理：读取二维码中的文字
    @ReactMethod
    fun decode(path: String,promise: Promise){
        val result = ScanUtil.decodeFile(path)
        // An empty decoded text is rejected the same way as no result.
        if (result!=null && result.text.isNotEmpty())
            promise.resolve(result.text)
        else
            promise.reject(Exception("result is null"))
    }

    // unzips the given file into the target folder
    @ReactMethod
    fun decodeFileForEPMS(fileName:String,unZipFolder:String){
        // Nothing here catches exceptions from UnzipUtil, and scripts receive no result.
        UnzipUtil.unzip(fileName,unZipFolder)
    }
}
