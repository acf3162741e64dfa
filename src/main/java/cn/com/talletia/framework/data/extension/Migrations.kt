/*
 * Realm migration that ignores the realm and both versions and only prints a line.
 */
package cn.com.talletia.framework.data.extension

import io.realm.RealmMigration

/**
 * 不执行任何migration
 */
object Migrations {
val migration: RealmMigration = RealmMigration { _, _, _ ->
    println("do nothing.")
}
}
