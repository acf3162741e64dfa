/*
 * Opens search screens through ARouter, maps errors to messages, and sets up the search module's
 * encrypted Realm store. The route annotation lets other modules look the class up through the
 * router by path. init must run before the search database is read through RealmConfigStore,
 * because init registers the module's configuration there. Before that, it removes any older
 * unencrypted file, but only once.
 */
package cn.com.talletia.app.ztesearch.service

import android.content.Context
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.ztesearch.db.ZTESearchRealmModule
import cn.com.talletia.app.ztesearch.utils.exception.ErrorMessageMapper
import cn.com.talletia.framework.data.extension.Migrations
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.key.RealmKey
import cn.com.talletia.router.search.From
import cn.com.talletia.router.search.ZTESearchService
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.vicpin.krealmextensions.RealmConfigStore
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmMigration

@Route(path = "/cn_com_talletia_app_ztesearch/searchService")
class SearchRouterService : ZTESearchService {

    override fun startSearchActivity(from: From, hintPlaceholder: String?) {
        Logger2.info("Router", "[startNavigation]: /appglobalsearch/globalSearch, ${StackTraceUtils.formatStackTrace(3)}")
        val build = ARouter.getInstance().build("/appglobalsearch/globalSearch")
        build.withInt("extra_from", from.from)
        build.withString("extra_placeHolder", hintPlaceholder)
        // Passing null as both the context and the callback leaves ARouter to start the screen
        // from its own application context, with no arrival or lost callback.
        build.navigation(null, null)
    }

    override fun startSearchSpaceActivity(spaceId: String, hintPlaceholder: String?) {
        Logger2.info("Router", "[startNavigation]: /appsearch/spaceSearch, ${StackTraceUtils.formatStackTrace(3)}")
        val build = ARouter.getInstance().build("/appsearch/spaceSearch")
        build.withString("extra_space_id", spaceId)
        build.withString("extra_placeHolder", hintPlaceholder)
        build.navigation(null, null)
    }

    override fun startSearchServiceActivity(hintPlaceholder: String?) {
        Logger2.info("Router", "[startNavigation]: /appservice/spaceSearch, ${StackTraceUtils.formatStackTrace(3)}")
        val build = ARouter.getInstance().build("/appservice/spaceSearch")
        build.withString("extra_placeHolder", hintPlaceholder)
        build.withInt("extra_from", From.ENTER_FROM_SERVICE.from)
        build.navigation(null, null)
    }

    override fun startBigZeeActivity() {

    }

	override fun trackBigZeeRequest(trackId: String, totalCount: Int) {
	}

	override fun trackBigZeeResponse(trackId: String, responseCode: Int, resultIds: List<String>, sources: List<String>, bigzeeRequestTime: Long) {
	}

	override fun trackBigzeeClick(trackId: String, itemId: String, index: Int, sources: List<String>) {
	}

	override fun trackStayerTime() {
	}

    override fun getErrorMsg(throwable: Throwable): String? {
        return ErrorMessageMapper().getErrorMessage(throwable)
    }

    override fun init(context: Context?) {
        val migration: RealmMigration = Migrations.migration

        val sSwitchFeild = "has_old_non_encrypt_file_deleted"
        val configFileName = "ztesearch.realm"
        // The flag key is the field name followed by the file name. Once that flag is true, the
        // deletion below is skipped on every later init.
        if (!MmkvUtils.getBoolean("$sSwitchFeild$configFileName", false, "delete_ream_switch_file")) {
            RealmConfiguration.Builder()
                .name("ztesearch.realm")
                .modules(Class.forName("cn.com.talletia.app.ztesearch.db.ZTESearchRealmModule").newInstance() as ZTESearchRealmModule)
                .migration(migration)
                .schemaVersion(4L)
                .deleteRealmIfMigrationNeeded()
                .build().also {
                    // This configuration has no encryption key and is built only to locate the
                    // file. deleteRealm removes the file under that name, so a file written
                    // unencrypted never meets the encrypted configuration below.
                    Realm.deleteRealm(it)
                }
            // The flag is written only after the deletion returns. If deleteRealm throws, the flag
            // stays unset and the deletion is tried again on the next init.
            MmkvUtils.put("$sSwitchFeild$configFileName", true, "delete_ream_switch_file")
        }

        // Registers the configuration for the module class. It shares the name, module, migration
        // and schema version 4 of the deletion config, and adds the key from RealmKey as bytes.
        RealmConfigStore.initModule(
            ZTESearchRealmModule::class.java,
            RealmConfiguration.Builder()
                .name("ztesearch.realm")
                .encryptionKey(RealmKey.getRealmKey().toByteArray())
                .modules(Class.forName("cn.com.talletia.app.ztesearch.db.ZTESearchRealmModule").newInstance() as ZTESearchRealmModule)
                .migration(migration)
                .schemaVersion(4L)
                .deleteRealmIfMigrationNeeded()
                .build()
        )
    }

    override fun onDestroy() {
    }
}
