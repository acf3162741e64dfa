package cn.com.talletia.commonutils.imagepicker.ui

import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import cn.com.talletia.commonutils.imagepicker.utils.LocaleWrapper

/**
 * Base of the picker screens: shown in the app's chosen language, with a permission check.
 */
open class ImageBaseActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase))
    }

    fun checkPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}
