/*
 * Keeps the created application object in a static field so getInstance can reach it from
 * anywhere.
 */
package cn.com.talletia.framework.base.templates

import android.app.Application

open class BaseApplication : Application() {


    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {

        private lateinit var instance: BaseApplication

        @JvmStatic
        fun getInstance(): BaseApplication {
            // Throws UninitializedPropertyAccessException if called before onCreate.
            return instance
        }

    }

}
