/*
 * Registers this module's Realm database during onAppInit and otherwise answers app lifecycle
 * callbacks, mostly by logging. At first start it deletes the file at appconfig.realm through a
 * configuration without an encryption key, then records that in MMKV so the delete never repeats.
 * It then builds an encrypted configuration with the same file name, module, migration and schema
 * version 2, and hands it to RealmConfigStore under AppConfigRealmModule. A language change or a
 * logout asks AppConfigRepository for the config again.
 */
package cn.com.talletia.app

import android.app.Application
import android.content.res.Configuration
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.ui.delegate.BaseAppDelegate
import cn.com.talletia.app.base.ui.delegate.Module
import cn.com.talletia.app.db.AppConfigRealmModule
import cn.com.talletia.app.repository.AppConfigRepository
import cn.com.talletia.framework.data.extension.Migrations
import cn.com.talletia.framework.data.utils.key.RealmKey
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmMigration

/**
 * <p>
 * AppConfigLifecycle
 *
 * 应用配置模块对外提供的Lifecycle
 */
class AppConfigLifecycle : BaseAppDelegate() {

    private val moduleName = "appconfig"
    /**
     * The same name is used for the one-time delete, the encrypted configuration and the MMKV flag
     * key, so all three refer to one database file.
     */
    private val realmFileName = "appconfig.realm"

    /**
     * Left empty: nothing happens before the base context is attached, and all setup waits for
     * onAppInit.
     */
    override fun attachBaseContext(base: Application) {
    }

    override fun onAppInit(base: Application) {
        super.onAppInit(base)
        AppConfigLogger.logMessage("AppConfigLifecycle onCreate")
        // 注册Realm
        // ---------------------------------------------------
        val realmConfigHolder = com.vicpin.krealmextensions.RealmConfigStore
        // This one migration object is given to both the old and the encrypted configurations.
        val migration: RealmMigration = Migrations.migration
        //添加版本升级的时候需要判断版本号递增
        //数据库版本 最新结构有变的时候数据库版本需要手动递增
        var schemaVersion = 2L


        //旧的未加密数据库文件不做迁移，直接删除，只执行一次
        var delete_ream_switch_file = "has_old_non_encrypt_file_deleted";
        // The flag key is the prefix joined to the realm file name, for example
        // has_old_non_encrypt_file_deleted followed by appconfig.realm. It defaults to false, so
        // the delete branch runs whenever no flag has been saved.
        val deleteResult =
            MmkvUtils.getBoolean("${delete_ream_switch_file}${realmFileName}", false, "delete_ream_switch_file");

        if (!deleteResult) {

            //切换加解密方式，直接删除缓存数据
            val oldRealmConfig = RealmConfiguration.Builder().name(realmFileName)
                .modules(Class.forName(AppConfigRealmModule::class.java.name).newInstance() as AppConfigRealmModule)
                .migration(migration)
                .schemaVersion(schemaVersion)
            //版本升级 直接重建数据 否则无法直接升级操作
            oldRealmConfig.deleteRealmIfMigrationNeeded()
            // deleteRealm removes the files for that name without opening them, so the missing
            // encryption key does not stop the delete.
            Realm.deleteRealm(oldRealmConfig.build())
            // The flag is written only after deleteRealm returns; if the delete throws, the flag
            // stays false and the delete runs again at the next start.
            MmkvUtils.put("${delete_ream_switch_file}${realmFileName}", true, "delete_ream_switch_file");
        }

        //注册Realm数据库
        val realmConfig = RealmConfiguration.Builder().name(realmFileName)
            .encryptionKey(RealmKey.getRealmKey().toByteArray())
            .modules(Class.forName(AppConfigRealmModule::class.java.name).newInstance() as AppConfigRealmModule)
            .migration(migration)
            .schemaVersion(schemaVersion)
        //版本升级 直接重建数据 否则无法直接升级操作
        realmConfig.deleteRealmIfMigrationNeeded()
        // Because of deleteRealmIfMigrationNeeded, a schema change with a raised version recreates
        // the file empty instead of keeping old rows.
        realmConfigHolder.initModule(
            AppConfigRealmModule::class.java,
            realmConfig.build()
        )
        // ---------------------------------------------------

    }

    /**
     * Marks the module ready at once and returns the same instance, with no further check.
     */
    override fun checkModule(module: Module): Module {
        module.markReady()
        return module
    }

    override fun onChangeLanguage(base: Application) {
        AppConfigLogger.logMessage("AppConfigLifecycle onChangeLanguage")
        // Requests the app config again after the language switch.
        AppConfigRepository.getAppConfig()
    }

    override fun onConfigurationChanged(base: Application, newConfig: Configuration?) {
        AppConfigLogger.logMessage("AppConfigLifecycle onConfigurationChanged")
    }

    override fun onLowMemory(base: Application) {
        AppConfigLogger.logMessage("AppConfigLifecycle onLowMemory")
    }

    override fun onTrimMemory(base: Application, level: Int) {
        AppConfigLogger.logMessage("AppConfigLifecycle onTrimMemory")
    }

    override fun onTerminate(base: Application) {
        AppConfigLogger.logMessage("AccountAppLifecycle onTerminate")
    }

    override fun onLogout(base: Application) {
        AppConfigLogger.logMessage("AppConfigLifecycle onLogout")
        // Requests the config again after logout, the same step as on a language change.
        AppConfigRepository.getAppConfig()
    }

    override fun onUserLogin(base: Application) {
        AppConfigLogger.logMessage("AppConfigLifecycle onUserLogin")
        // Logs before handing on to the base class.
        super.onUserLogin(base)
    }
}
