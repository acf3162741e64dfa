/*
 * Routed implementation of ApprovalInterface that opens the approval main screen and prepares the
 * module's two Realm databases. showApprovalMain logs the navigation request with a formatted
 * caller stack trace, then hands the bundle to ARouter. init must run first: it sets the shared
 * logger, and for each database file it deletes the old unencrypted copy once and registers an
 * encrypted configuration with RealmConfigStore, keyed by module class. onDestroy only logs
 * through that logger.
 */
package cn.com.talletia.approval.service

import android.content.Context
import android.os.Bundle
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule
import cn.com.talletia.approval.entity.ApprovalRealmModule
import cn.com.talletia.approval.entity.ApprovalUserRealmModule
import cn.com.talletia.framework.data.extension.Migrations
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.key.RealmKey
import cn.com.talletia.router.approval.ApprovalInterface
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.vicpin.krealmextensions.RealmConfigStore
import io.realm.Realm
import io.realm.RealmConfiguration
import kotlin.text.Charsets

@Route(path = "/cn_com_talletia_approval/approvalService")
class ApprovalService : ApprovalInterface {

    /**
     * Computed on first use; onDestroy uses it as the log tag.
     */
    private val tag by lazy { ApprovalService::class.java.simpleName }

    override fun showApprovalMain(data: Bundle) {
        // The stack trace lets the log show which caller started this navigation.
        Logger2.info(
            "Router",
            "[startNavigation]: /cn_com_talletia_approval/approvalMainActivity, ${StackTraceUtils.formatStackTrace(3)}"
        )
        ARouter.getInstance().build("/cn_com_talletia_approval/approvalMainActivity").with(data).navigation()
    }

    override fun init(context: Context?) {
        // Assigns the companion logger; calling onDestroy before this throws
        // UninitializedPropertyAccessException because the property is lateinit.
        logger = LogManager2.getModule("/cn_com_talletia_approval")
        val migration = Migrations.migration

        //旧的未加密数据库文件只删除一次
        val deletedKey = "has_old_non_encrypt_file_deleted" + "approval.realm"
        // The flag defaults to false, so the first run deletes the file and stores true; later
        // runs skip this. Deleting first keeps the encrypted open below from meeting the old plain
        // file.
        if (!MmkvUtils.getBoolean(deletedKey, false, "delete_ream_switch_file")) {
            val oldConfig = RealmConfiguration.Builder().name("approval.realm")
                .modules(
                    ApprovalRealmModule()
                )
                .migration(migration)
                .schemaVersion(1).deleteRealmIfMigrationNeeded().build()
            // Realm throws IllegalStateException here if this file is still open.
            Realm.deleteRealm(oldConfig)
            MmkvUtils.put(deletedKey, true, "delete_ream_switch_file")
        }

        //构造一个加密的Realm配置
        var config = RealmConfiguration.Builder().name("approval.realm")
            .encryptionKey(RealmKey.getRealmKey().toByteArray(Charsets.UTF_8))
            .modules(
                ApprovalRealmModule()
            )
            .migration(migration)
            .schemaVersion(1).deleteRealmIfMigrationNeeded().build()

        // With deleteRealmIfMigrationNeeded, a schema mismatch wipes the data rather than
        // migrating it. The key is RealmKey's string as UTF-8 bytes.
        RealmConfigStore.initModule(ApprovalRealmModule::class.java, config)

        val userMigration = Migrations.migration

        //旧的未加密数据库文件只删除一次
        val userDeletedKey = "has_old_non_encrypt_file_deleted" + "approvaluser.realm"
        // This uses its own flag key, so each file's one-time deletion is tracked separately.
        if (!MmkvUtils.getBoolean(userDeletedKey, false, "delete_ream_switch_file")) {
            val oldUserConfig = RealmConfiguration.Builder().name("approvaluser.realm")
                .modules(
                    ApprovalUserRealmModule()
                )
                .migration(userMigration)
                .schemaVersion(1).deleteRealmIfMigrationNeeded().build()
            Realm.deleteRealm(oldUserConfig)
            MmkvUtils.put(userDeletedKey, true, "delete_ream_switch_file")
        }

        //构造一个加密的Realm配置
        val userConfig = RealmConfiguration.Builder().name("approvaluser.realm")
            .encryptionKey(RealmKey.getRealmKey().toByteArray(Charsets.UTF_8))
            .modules(
                ApprovalUserRealmModule()
            )
            .migration(userMigration)
            .schemaVersion(1).deleteRealmIfMigrationNeeded().build()

        RealmConfigStore.initModule(ApprovalUserRealmModule::class.java, userConfig)
    }

    override fun onDestroy() {
        logger.debug(tag, "onDestroy")
    }

    companion object {
        lateinit var logger: LogModule
    }
}
