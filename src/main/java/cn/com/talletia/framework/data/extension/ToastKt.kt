/*
 * Shows a short, warning-styled Toasty toast with its icon, from either literal text or a string
 * resource.
 */
package cn.com.talletia.framework.data.extension

import android.content.Context
import android.widget.Toast
import es.dmoral.toasty.Toasty

/**
 * 显示短时提示
 */
fun showToast(ctx: Context, warning: String) {
    val toast = Toasty.warning(ctx, warning, Toast.LENGTH_SHORT, true)
    toast.show()
}

/**
 * 显示短时提示
 */
fun showToast(ctx: Context, resId: Int) {
    val toast = Toasty.warning(ctx, resId, Toast.LENGTH_SHORT, true)
    toast.show()
}
