/*
 * Sets up document storage and a React Native host when constructed, and keeps the results in
 * companion fields. The constructor records the channel type and deletes the old unencrypted Realm
 * file while an MMKV flag is unset. It then registers an encrypted configuration for
 * DocumentRealmModule with RealmConfigStore and builds a ReactNativeHost. Constructing it again
 * overwrites both companion fields.
 */
package cn.com.talletia.android.document

import android.app.Application
import cn.com.talletia.android.document.rnmanager.CommPackage
import cn.com.talletia.android.document.rnmanager.webviewmodule.CustomWebViewPackage
import cn.com.talletia.android.document.upload.entity.DocumentRealmModule
import cn.com.talletia.android.document.webview.RNCWebViewPackage
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.framework.data.extension.Migrations
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.key.RealmKey
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.shell.MainReactPackage
import com.reactnativecommunity.netinfo.NetInfoPackage
import com.vicpin.krealmextensions.RealmConfigStore
import io.realm.Realm
import io.realm.RealmConfiguration

class DocumentHelper(application: Application, channelType: Int) {

    init {

        versionType = channelType
        Logger2.warn(javaClass.simpleName, "---【打包的渠道是：】---$versionType")

        val realmMigration = Migrations.migration
        //删除旧的未加密数据库文件，只执行一次
        val oldDeleteFileKey = "has_old_non_encrypt_file_deleted" + "zte-document.realm"
        // This block runs only while the flag in the named MMKV store is unset; the flag is set
        // right after the deletion, so later launches skip it.
        if (!MmkvUtils.getBoolean(
                oldDeleteFileKey, false, "delete_ream_switch_file"
            )){
            val oldDeleteFileConfig = RealmConfiguration.Builder()
                .name("zte-document.realm")
                .modules(
                    Class.forName(DocumentRealmModule::class.java.name)
                        .newInstance() as DocumentRealmModule
                )
                .migration(realmMigration)
                .schemaVersion(1)
                .apply {
                    deleteRealmIfMigrationNeeded()
                }
            // Deletes the file with this name so that the encrypted configuration below starts
            // from a fresh file.
            Realm.deleteRealm(oldDeleteFileConfig.build())
            MmkvUtils.put(oldDeleteFileKey, true, "delete_ream_switch_file")
        }

        // Uses the same name, module, migration and schema version as the deletion config, plus an
        // encryption key from RealmKey.
        val realmConfiguration = RealmConfiguration.Builder()
            .name("zte-document.realm")
            .encryptionKey(RealmKey.getRealmKey().toByteArray())
            .modules(
                Class.forName(DocumentRealmModule::class.java.name)
                    .newInstance() as DocumentRealmModule
            )
            .migration(realmMigration)
            .schemaVersion(1)
            .apply {
                deleteRealmIfMigrationNeeded()
            }.build()
        // Associates this configuration with DocumentRealmModule in RealmConfigStore.
        RealmConfigStore.initModule(DocumentRealmModule::class.java, realmConfiguration)

        documentReactNativeHost = object : ReactNativeHost(application) {
            // Returning false turns off React Native developer support for this host.
            override fun getUseDeveloperSupport(): Boolean {
                return false
            }

            override fun getPackages(): List<ReactPackage> {
                return listOf(
                    MainReactPackage(),
                    CommPackage(),
                    CustomWebViewPackage(),
                    RNCWebViewPackage(),
                    NetInfoPackage()
                )
            }
        }
    }

    companion object {
        /**
         * Both fields stay at their defaults until a DocumentHelper is constructed.
         */
        var versionType: Int = 0
        var documentReactNativeHost: ReactNativeHost? = null
    }

}
