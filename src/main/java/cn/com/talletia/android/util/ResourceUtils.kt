package cn.com.talletia.android.util

import android.content.Context

/**
 * Resource ids by name.
 */
object ResourceUtils {

    /** The id of the anim resource with this name in the app's package, 0 when there is none. */
    fun getAnimIdByName(context: Context?, name: String): Int =
        context?.resources?.getIdentifier(name, "anim", context.packageName) ?: 0
}
