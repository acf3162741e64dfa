/*
 * Property delegate that computes its value on first read and registers itself with the manager at
 * that moment; resetAll later swaps in a fresh Lazy so the next read computes again.
 */
package cn.com.talletia.uac.manager

import kotlin.reflect.KProperty

class ResettableLazy<PROPTYPE>(
        val manager: ResettableManager,
        val init: () -> PROPTYPE
) : Resettable {

    @Volatile
    private var value = createLazy()

    operator fun getValue(thisRef: Any?, property: KProperty<*>): PROPTYPE {
        return value.value
    }

    override fun reset() {
        value = createLazy()
    }

    fun createLazy(): Lazy<PROPTYPE> {
        return lazy {
            // Registering inside the initializer means a reset delegate rejoins the manager's list
            // only once it is read again.
            manager.register(this)
            init()
        }
    }
}
