/*
 * Open activity base for subclasses that extends BaseActivity and reads the device SDK level
 * during onCreate.
 */
package cn.com.talletia.html.activity

import android.os.Build
import android.os.Bundle
import cn.com.talletia.framework.base.templates.BaseActivity

open class BaseScanActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val api = Build.VERSION.SDK_INT
    }

}
