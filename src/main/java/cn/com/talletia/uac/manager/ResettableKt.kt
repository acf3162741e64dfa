/*
 * Factory helpers: createManager makes a new manager, and createManagedLazy binds an initializer
 * to that manager as a resettable delegate.
 */
package cn.com.talletia.uac.manager

fun <PROPTYPE> createManagedLazy(manager: ResettableManager, init: () -> PROPTYPE): ResettableLazy<PROPTYPE> =
    ResettableLazy(manager, init)

fun createManager(): ResettableManager =
    ResettableManager()
