/*
 * Implements ARouter's SerializationService by delegating every conversion to one Gson instance
 * that init creates. The three conversion methods all share that instance, so init must run before
 * any of them is called.
 */
package cn.com.talletia.router.services

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.lang.reflect.Type

@Route(path = "/ztebase/json")
class JsonServiceImpl : SerializationService {

    /**
     * Because this is lateinit, reading it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gson:Gson

    override fun init(context: Context?) {
        gson = GsonBuilder().create()
    }

    override fun <T : Any?> json2Object(input: String?, clazz: Class<T>?): T {
        return gson.fromJson(input,clazz)
    }

    override fun object2Json(instance: Any?): String {
        return gson.toJson(instance)
    }

    /**
     * Takes a Type rather than a Class, so it can parse into generic targets such as a
     * parameterized list.
     */
    override fun <T : Any?> parseObject(input: String?, clazz: Type?): T {
        return gson.fromJson(input,clazz)
    }

}
