/*
 * Implements IMmkv on the MMKV library for one file chosen by fileName and optionally encrypted
 * with cryptKey. Each read, write and removal first resolves the MMKV instance through getMmmkv
 * using the constructor's values. It then hands off to the matching encode, decode or remove call.
 * MMKV requires init to run before any other method.
 */
package cn.com.talletia.android.util.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable
import android.text.TextUtils

import com.tencent.mmkv.MMKV

class MmkvImpl(val fileName: String, private val cryptKey: String? = null) : IMmkv {

     /**
      * Returns the root directory where MMKV keeps its files.
      */
     override fun init(context:Context): String{
        return MMKV.initialize(context);
      }

    // An empty file name selects the default instance; mode 1 is single-process
    private fun getMmmkv(fileName:String, cryptKey:String?): MMKV{
        return if (TextUtils.isEmpty(fileName)){
            MMKV.defaultMMKV(1,cryptKey)
        }else{
            MMKV.mmkvWithID(fileName,1,cryptKey)
        }

    }
    /**
     * The result is MMKV's report of whether the write succeeded.
     */
    override fun put(key: String, value: String):Boolean {
        return getMmmkv(fileName,cryptKey).encode(key, value)

    }

    override fun put(key: String, value: Boolean):Boolean {
        val mmkv = getMmmkv(fileName,cryptKey)
        return mmkv!!.encode(key, value)

    }

    override fun put(key: String, value: Float):Boolean {
        return getMmmkv(fileName,cryptKey)!!.encode(key, value)

    }

    override fun put(key: String, value: Long):Boolean {
        return getMmmkv(fileName,cryptKey)!!.encode(key, value)

    }


    override fun put(key: String, value: Parcelable):Boolean {
        val mmkv = getMmmkv(fileName, cryptKey)
        return mmkv.encode(key, value)
    }

    override fun put(key: String, value: Double):Boolean {
        return getMmmkv(fileName, cryptKey)!!.encode(key, value)
    }

    override fun put(key: String, value: Int):Boolean {
        val mmkv = getMmmkv(fileName,cryptKey)
        return mmkv!!.encode(key, value)
    }

    override fun getString(key: String, defaultValue: String):String {
        return getMmmkv(fileName,cryptKey)!!.decodeString(key, defaultValue)
    }

    override fun getBoolean(key: String, defaultValue: Boolean):Boolean {
        return getMmmkv(fileName,cryptKey)!!.decodeBool(key, defaultValue)
    }

    override fun getDouble(key: String, defaultValue: Double):Double {
        return getMmmkv(fileName,cryptKey)!!.decodeDouble(key, defaultValue)
    }

    override fun getFloat(key: String, defaultValue: Float):Float {
        return getMmmkv(fileName,cryptKey)!!.decodeFloat(key, defaultValue)
    }

    override fun getInt(key: String, defaultValue: Int):Int {
        return getMmmkv(fileName,cryptKey)!!.decodeInt(key, defaultValue)
    }

    /**
     * If the key is missing, MMKV hands back defaultValue.
     */
    override fun getLong(key: String, defaultValue: Long):Long {
        val mmkv = getMmmkv(fileName,cryptKey)
        return mmkv.decodeLong(key, defaultValue)
    }


    override fun getParcelable(key: String, clazz: Class<out Parcelable>):Parcelable? {
        var mmkv = getMmmkv(fileName,cryptKey)
        return mmkv.decodeParcelable(key, clazz)
    }


    /**
     * Uses its own fileName argument rather than the property, and passes no crypt key. Calling
     * clearAll() with the interface default "" therefore clears the default instance, whichever
     * file this object was built for.
     */
    override fun clearAll(fileName: String) {
        getMmmkv(fileName,null).clearAll()
    }

    /**
     * Copies every entry of preferences into this file; the count MMKV returns is dropped.
     */
    override fun importFromSharedPreferences(preferences: SharedPreferences){
        getMmmkv(fileName,cryptKey)
            .importFromSharedPreferences(preferences)
    }



    override fun removeValueForKey(key: String){
        getMmmkv(fileName,cryptKey)!!.removeValueForKey(key)
    }

    /**
     * Also deletes the key; this is the SharedPreferences.Editor form, and the editor it returns
     * is ignored.
     */
    override fun remove(key: String) {
        getMmmkv(fileName,cryptKey)!!.remove(key)
    }

}
