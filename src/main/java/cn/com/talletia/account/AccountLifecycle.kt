/*
 * Connects the account module to the app's lifecycle delegate. It marks the module ready, tracks
 * login state from account events, and sets up the module's encrypted Realm database when the app
 * is created. At init, a stored flag decides whether an unencrypted database file with the same
 * name is deleted first. After that, the encrypted configuration is registered with
 * RealmConfigStore for AccountRealmModule. The event observer keeps hasLogin in step with Success
 * and Cancel statuses, and the other callbacks only log.
 */
package cn.com.talletia.account

import android.app.Application
import android.content.res.Configuration

import cn.com.talletia.account.db.AccountRealmModule
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.ui.delegate.BaseAppDelegate
import cn.com.talletia.app.base.ui.delegate.Module
import cn.com.talletia.framework.data.extension.Migrations
import cn.com.talletia.framework.data.utils.key.RealmKey

import com.jeremyliao.liveeventbus.LiveEventBus
import com.vicpin.krealmextensions.RealmConfigStore

import io.realm.Realm
import io.realm.RealmConfiguration

const val ACCOUNT_DB_NAME: String = "account.realm"
const val TAG: String = "account"

/**
 * @function Module的初始化。
 * @FilePath：cn.com.talletia.account.AccountLifecycle
 */
class AccountLifecycle : BaseAppDelegate() {

    /**
     * Becomes true on a Success event and is cleared by the first Cancel that follows; a Cancel
     * without an earlier Success leaves it false.
     */
    var hasLogin: Boolean = false

    /**
     * Every module passed in is marked ready without any check, and the same instance is returned.
     */
    override fun checkModule(module: Module): Module {
        module.markReady()
        return module
    }

    override fun attachBaseContext(base: Application) {
    }

    override fun startObserve(base: Application) {
        super.startObserve(base)
        // observeForever has no lifecycle owner, so this observer stays registered until it is
        // removed explicitly.
        LiveEventBus.get<AccountEvent>(AccountEvent::class.java).observeForever {
            val data = it.accountStatus
            AccountLogger.d(TAG, "Account changed: ${data.status}, ${data.data},hasLogin:$hasLogin")
            // Only Success and Cancel change state; any other status is logged and ignored.
            when (data.status) {
                is LoginStatus.Success -> {
                    hasLogin = true

                }
                is LoginStatus.Cancel -> {
                    // Because of this guard, two Cancels in a row log the login message only once.
                    if (hasLogin) {
                        hasLogin = false
                        AccountLogger.d(TAG, "AccountEvent start Login Activity")
                    }
                }
                else -> {}
            }
        }
    }
    /**
     * 在application的onCreat阶段回调
     * */
    override fun onAppInit(base: Application) {
        super.onAppInit(base)
        AccountLogger.d("AccountLifecycle onCreate")

        //配置Realm数据库
        val configHolder = RealmConfigStore
        // The same migration object is shared by the deletion config and the encrypted config.
        val migration = Migrations.migration

        // 判断如果老版本存在，那么删除起unencrypt 文件，重新创建
        val isDeletedKey = "has_old_non_encrypt_file_deleted$ACCOUNT_DB_NAME"
        // The flag lives in its own MMKV file and is keyed by the database name; it is written
        // after the deletion, so later launches skip this block.
        val isDeleted = MmkvUtils.getBoolean(isDeletedKey, false, "delete_ream_switch_file")
        if (!isDeleted) {
            // This config has no encryption key and uses the same name, so Realm.deleteRealm
            // removes the plain file left under account.realm.
            val config = RealmConfiguration.Builder()
                    .name(ACCOUNT_DB_NAME)
                    .modules(Class.forName(AccountRealmModule::class.java.name).newInstance() as AccountRealmModule)
                    .migration(migration)
                    .schemaVersion(3)
                    .deleteRealmIfMigrationNeeded()
                    .build()
            // 删除非加密文件
            Realm.deleteRealm(config)
            // 标记删除标志 防止多次删除
            MmkvUtils.put(isDeletedKey, true, "delete_ream_switch_file")
        }

        // The module is created reflectively from its own class name, which amounts to calling its
        // no-argument constructor. Realm rejects encryption keys that are not 64 bytes long, so
        // the bytes from RealmKey must have that length or build() throws.
        val configuration = RealmConfiguration.Builder()
            .name(ACCOUNT_DB_NAME)
            .encryptionKey(RealmKey.getRealmKey().toByteArray())
            .modules(Class.forName(AccountRealmModule::class.java.name).newInstance() as AccountRealmModule)
            .migration(migration)
            .schemaVersion(3)
            .deleteRealmIfMigrationNeeded()
            .build()

        //负责初始化 AccountRealmModule 这个Module的 Realm
        configHolder.initModule(
            AccountRealmModule::class.java,
            configuration
        )
    }

    /**
     * 在application的onConfigurationChanged方法中回调
     * */
    override fun onConfigurationChanged(
        base: Application,
        newConfig: Configuration?
    ) {
        AccountLogger.d("AccountLifecycle onConfigurationChanged")
    }

    /**
     * 在application的onLowMemory方法中回调
     * */
    override fun onLowMemory(base: Application) {
        AccountLogger.d("AccountLifecycle onLowMemory")
    }

    /**
     * 在application的onTrimMemory方法中回调
     * */
    override fun onTrimMemory(base: Application, level: Int) {
        AccountLogger.d("AccountLifecycle onTrimMemory")
    }

    /**
     * 在application的onTerminate方法中回调
     * */
    override fun onTerminate(base: Application) {
        AccountLogger.d("AccountAppLifecycle onTerminate")
    }

    /**
     * This only logs; hasLogin is not reset here and changes only through account events.
     */
    override fun onLogout(base: Application) {
        AccountLogger.d("AccountLifecycle onLogout")
    }
}
