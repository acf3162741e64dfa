/*
 * Exposes the space module to other components through an ARouter route and the SpaceInterface
 * contract, mostly by building its home fragments or forwarding ids to the detail and comment
 * activities. The share-message overload of openWiKiUri pulls the ids out of a JSON payload and
 * hands them to the id-based overload. init must run before any Realm access through
 * SpaceDynamicRealmModule. It first deletes the old unencrypted space.realm file, doing that step
 * once and recording the fact in MMKV, and then registers an encrypted configuration with the same
 * file name in RealmConfigStore.
 */
package cn.com.talletia.app.space.service

import android.content.Context
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.space.data.db.SpaceDynamicRealmModule
import cn.com.talletia.app.space.ui.activity.ContentCommentActivity
import cn.com.talletia.app.space.ui.activity.ContentDetailActivity
import cn.com.talletia.app.space.ui.activity.SpaceDetailActivity
import cn.com.talletia.app.space.ui.fragment.DiscoverSpaceHomeFragment
import cn.com.talletia.app.space.ui.fragment.SpaceHomeFragment
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.preload.ContentCacheManager
import cn.com.talletia.framework.data.extension.Migrations
import cn.com.talletia.framework.data.utils.key.RealmKey
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.space.SpaceInterface
import com.alibaba.android.arouter.facade.annotation.Route
import com.vicpin.krealmextensions.RealmConfigStore
import io.realm.Realm
import io.realm.RealmConfiguration
import me.yokeyword.fragmentation.ISupportFragment
import org.json.JSONObject

@Route(path = "/cn_com_talletia_space/spaceService")
class SpaceService : SpaceInterface {

    override fun getSpaceMainFragment(index: Int): ISupportFragment {
        return SpaceHomeFragment.newInstance(index)
    }

    /**
     * 发现 dev 主界面
     */
    override fun getDiscoverSpaceMainFragment(): ISupportFragment {
        return DiscoverSpaceHomeFragment()
    }

    override fun openSpaceDetail(context: Context, spaceId: String) {
        SpaceDetailActivity.start(context,spaceId,null, "other")
    }

    override fun openWiKiUri(context: Context, spaceId: String, contentId: String,source:EnumWikiSource) {
        ContentDetailActivity.launch(context,spaceId,contentId, source = source)
    }

    override fun openDevUri(context: Context, spaceId: String, contentId: String) {
        // Dev content opens the same detail screen as wiki content, but the source is fixed to
        // SOURCE_DISCOVER and the module to "zdc".
        ContentDetailActivity.launch(context,spaceId,contentId, source = EnumWikiSource.SOURCE_DISCOVER, module = "zdc")
    }

    override fun wikiComment(context: Context, spaceId: String, contentId: String, parentId:String,parentEmpNo:String,parentEmpName:String) {
        ContentCommentActivity.start(context,spaceId,contentId,parentId,parentEmpNo,parentEmpName)
    }

    override fun openWiKiUri(context: Context, shareJson: JSONObject) {
        try {
            // getJSONObject throws if src_param or share_param is missing, and the catch below
            // only logs it, so nothing opens; optString yields "" for a missing id, and that empty
            // id is still passed on.
            val shareParam = shareJson.getJSONObject("src_param").getJSONObject("share_param")
            val spaceId = shareParam.optString("space_id")
            val contentId = shareParam.optString("content_id")
            openWiKiUri(context, spaceId, contentId, EnumWikiSource.SOURCE_MESSAGE)
        } catch (e: Exception) {
            SpaceLogger.logDebug("SpaceService","Exception:"+e.message)
        }
    }
    /**
     * 分享消息通知空间SDK
     * 接收消息中的空间分享消息，并对其进行预加载处理
     * @param messageList 分享的消息列表
     */
    override fun shareMessageNotify(messageList: MutableList<String>) {
        ContentCacheManager.preloadFromMessages(messageList)
    }


    /**
     * Component初始化
     */
    override fun init(context: Context) {
        SpaceLogger.logInfo("SpaceService","init")
        //初始化 Realm db
        val migration = Migrations.migration
        //删除旧版非加密的 Realm db 文件
        val keyDeleteRealm = "has_old_non_encrypt_file_deleted" + "space.realm"
        // The flag is read and written with the same key and the same third argument, so after the
        // first successful deletion this block is skipped.
        val hasDeleted = MmkvUtils.getBoolean(keyDeleteRealm, false, "delete_ream_switch_file")
        if (!hasDeleted) {
            // This builder has no encryption key, so it describes the old plain file under the
            // same name that the encrypted configuration below reuses.
            val configuration = RealmConfiguration.Builder()
                .name("space.realm")
                .modules(
                    Class.forName(SpaceDynamicRealmModule::class.java.name).newInstance() as SpaceDynamicRealmModule
                )
                .migration(migration)
                .schemaVersion(1)
            // Builder methods mutate and return the same builder, so this setting still reaches
            // the build() call below even though its result is discarded.
            configuration.deleteRealmIfMigrationNeeded()
            // Realm.deleteRealm throws if an instance of this Realm is still open; the flag is
            // then never stored and the deletion is retried on the next init.
            Realm.deleteRealm(configuration.build())
            MmkvUtils.put(keyDeleteRealm, true, "delete_ream_switch_file")
        }

        // Realm needs a 64-byte encryption key, so the key string must encode to exactly 64 bytes
        // under the default UTF-8 toByteArray, or build() throws.
        RealmConfigStore.initModule(
            SpaceDynamicRealmModule::class.java, RealmConfiguration.Builder()
                .encryptionKey(RealmKey.getRealmKey().toByteArray())
                .name("space.realm")
                .modules(
                    Class.forName(SpaceDynamicRealmModule::class.java.name).newInstance() as SpaceDynamicRealmModule
                )
                .migration(migration)
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build()
        )
    }

    /**
     * Component销毁
     */
    override fun onDestroy() {
        // Only logs; the Realm configuration registered in init is left in place.
        SpaceLogger.logInfo("SpaceService","onDestroy")
    }

    companion object

}
