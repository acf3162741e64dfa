package cn.com.talletia.app.ztesearch.db

import cn.com.talletia.framework.data.extension.Marker
import io.realm.annotations.RealmModule

/**
 * 搜索模块
 */
@RealmModule(library = true, classes = [(ContactRealm::class)])
class ZTESearchRealmModule : Marker
