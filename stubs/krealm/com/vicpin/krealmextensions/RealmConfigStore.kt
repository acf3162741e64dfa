// Stand-in for KRealmExtensions' RealmConfigStore (not served: JitPack only): which RealmConfiguration each model class is stored under.
package com.vicpin.krealmextensions

import io.realm.RealmConfiguration
import io.realm.RealmModel
import io.realm.annotations.RealmModule
import java.util.concurrent.ConcurrentHashMap

class RealmConfigStore {
    companion object {
        private val configurations = ConcurrentHashMap<Class<*>, RealmConfiguration>()

        /** Objects of the model class go to the Realm of realmCfg. */
        fun <T : RealmModel> init(modelClass: Class<T>, realmCfg: RealmConfiguration) {
            configurations[modelClass] = realmCfg
        }

        /** Objects of every model class that the @RealmModule class lists go to the Realm of realmCfg. */
        fun <T : Any> initModule(cls: Class<T>, realmCfg: RealmConfiguration) {
            val module = cls.getAnnotation(RealmModule::class.java) ?: return
            module.classes.forEach { configurations[it.java] = realmCfg }
        }

        /** The configuration registered for the model class, or null (the default Realm). */
        fun <T : RealmModel> fetchConfiguration(modelClass: Class<T>): RealmConfiguration? = configurations[modelClass]
    }
}
