/*
 * LiveData observer that runs the action only for non-null values and skips nulls.
 */
package cn.com.talletia.framework.data.extension

import androidx.lifecycle.Observer

class NonNullObserver<T>(private val action: (T) -> Unit) : Observer<T?> {

    override fun onChanged(t: T?) {
        t?.apply { action(this) }
    }
}
