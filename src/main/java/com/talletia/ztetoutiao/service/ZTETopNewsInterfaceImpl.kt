/*
 * Registers with ARouter as the news module's service and implements the router interface that
 * other modules call. It hands out the main fragment and refreshes the channel list only when a
 * network is connected. It also forwards two tracking events, clears cached menus and news, and
 * opens the search screen by route path. init sets up the encrypted Realm configuration for
 * ZTENewItemRealmModule. On the first run it deletes an older unencrypted database file with the
 * same name, and an MMKV flag marks that deletion as done.
 */
package com.talletia.ztetoutiao.service

import android.content.Context
import android.net.ConnectivityManager
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.extension.Marker
import cn.com.talletia.framework.data.extension.Migrations
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.key.RealmKey
import cn.com.talletia.router.topnews.ZTETopNewsInterface
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.vicpin.krealmextensions.RealmConfigStore
import com.talletia.ztetoutiao.db.clearMenus
import com.talletia.ztetoutiao.db.clearNews
import com.talletia.ztetoutiao.db.ZTENewItemRealmModule
import com.talletia.ztetoutiao.source.respository.ChannelRepository
import com.talletia.ztetoutiao.track.EventType
import com.talletia.ztetoutiao.track.TrackManager
import com.talletia.ztetoutiao.view.main.MainFragment
import io.realm.Realm
import io.realm.RealmConfiguration
import me.yokeyword.fragmentation.ISupportFragment

@Route(path = "/cn_com_talletia_topNews/TopNewsService")
class ZTETopNewsInterfaceImpl : ZTETopNewsInterface {
    override fun getZTETopNewsFragment(): ISupportFragment {

        return  MainFragment()
    }

    override fun resetMenuInfoList() {
       var context = BaseApp.instance
        // False when the connectivity service is missing, there is no active network, or that
        // network is not connected.
        val result = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected ?: false
        if (result) {
            ChannelRepository().loadChannelList()
        }
    }

    override fun trackClickDiscover() {
        TrackManager.trackNormal(EventType.MENU_DISCOVER_CLICK)
    }

    override fun trackClickZTENews() {
        TrackManager.trackNormal(EventType.VIEW_ZTE_NEWS)
    }

    /**
     * 清理数据库的热点资讯、我的频道、全部频道缓存
     */
    override fun clearDataBaseCache() {
        clearMenus()
        clearNews()
    }



    override fun init(context: Context?) {

        val migration = Migrations.migration
        // The flag lives in its own MMKV file and defaults to false, so the old file is deleted on
        // the first init only.
        if (!MmkvUtils.getBoolean("has_old_non_encrypt_file_deleted" + "zte_news_realm_db", false, "delete_ream_switch_file")) {

            //(1) 数据库未使用加密，旧数据中会存在生成的非加密文件，判断一个标志，删除该数据库文件，解决历史问题
            val config = RealmConfiguration.Builder()
                    .name("zte_news_realm_db")
                    .modules(Class.forName(ZTENewItemRealmModule::class.java.name).newInstance() as ZTENewItemRealmModule as Marker)
                    .migration(migration)
                    .schemaVersion(1)
                    .deleteRealmIfMigrationNeeded()
                    .build()
            // This configuration has no encryption key because it only has to locate the old
            // unencrypted file under the same name.
            Realm.deleteRealm(config)
            // Set only after deletion returns, so an exception above leaves the flag false and the
            // deletion is tried again on the next init.
            MmkvUtils.put("has_old_non_encrypt_file_deleted" + "zte_news_realm_db", true, "delete_ream_switch_file")

        }
        // Same name, module and schema version as above, plus the encryption key taken from
        // RealmKey's bytes.
        val builder = RealmConfiguration.Builder()
                .name("zte_news_realm_db")
                .encryptionKey(RealmKey.getRealmKey().toByteArray())
                .modules(Class.forName(ZTENewItemRealmModule::class.java.name).newInstance() as ZTENewItemRealmModule as Marker)
                .migration(migration)
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
        // Stores the configuration under the module class, so later Realm access for this module
        // uses the encrypted database.
        RealmConfigStore.initModule(ZTENewItemRealmModule::class.java, builder.build())
    }

    override fun startTopNewsSearchActivity() {
        Logger2.info("Router", "[startNavigation]: /topNews/search, " + StackTraceUtils.formatStackTrace(3));
        // Navigates with no context and no callback, and the target is resolved by its path alone.
        ARouter.getInstance().build("/topNews/search").navigation(null, null);
    }

    override fun onDestroy() {

    }

}
