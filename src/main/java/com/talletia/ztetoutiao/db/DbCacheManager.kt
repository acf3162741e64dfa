/*
 * Caches menus, per-channel news items and per-id totals in Realm, converting model objects with
 * toRealmObject, toMenuInfo and toNewsItemInfo. Reads and deletes run synchronously on the
 * caller's thread. saveMenus, saveNews, updateTotalNumber and updateReadFlag run their writes in
 * an RxJava Single on the io scheduler and pass the result to shared consumer objects on the
 * Android main thread. Menu order is stored as list position, so getMenus returns menus in the
 * order they were last saved.
 */
@file:JvmName("DbCacheManager")

package com.talletia.ztetoutiao.db

import android.annotation.SuppressLint
import android.util.Log
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.framework.data.extension.optionalIf
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import com.talletia.ztetoutiao.model.MenuInfo
import com.talletia.ztetoutiao.model.NewsItemInfo
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Sort

fun saveMenus(menus: List<MenuInfo>?) {
    // A null list is ignored, but an empty list still runs and removes every stored menu of the
    // current user.
    if (menus == null) {
        return
    }
    Single.create(SingleOnSubscribe<Boolean> {
        for ((index, menu) in menus.withIndex()) {
            // Position is written back into the caller's MenuInfo and the Realm record, so [A, B,
            // C] gets order 0, 1, 2, which getMenus sorts on.
            menu.order = index
            toRealmObject(menu, order = index).save()
        }
        // This runs after the saves, so getMenus already sees the new list, and any stored menu of
        // the current user that is not in it is deleted.
        for (menu in getMenus()) {
            if (!menus.contains(menu)) {
                deleteMenuById(menu.id ?: "")
                //删除对应的新闻
                optionalIf(menu.id.isNullOrEmpty()) { deleteNewsByChannel(menu.id ?: "") }
            }
        }
        it.onSuccess(true)
    }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MenuInsertSuccessConsumer, MenuInsertErrorConsumer)
}

fun deleteMenuById(id: String) {
    MenuItemRealObject().delete {
        equalTo("id", id)
    }
}

@SuppressLint("CheckResult")
fun updateTotalNumber(totalNumber: Long, id: String) {
    // The write runs on the io scheduler, and the total-number consumers only log success or
    // failure on the main thread.
    Single.create(SingleOnSubscribe<Boolean> {
        var totalNumberRealm = TotalNumberRealm()
        totalNumberRealm.id = id
        totalNumberRealm.totalNumber = totalNumber
        totalNumberRealm.save()
        it.onSuccess(true)
    }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TotalNumberUpdateSuccessConsumer, TotalNumberUpdateErrorConsumer)
}

fun getCachedTotalNumber(id: String): Long {
    val menuItemRealObject = TotalNumberRealm().queryFirst {
        equalTo("id", id)
    }
    Log.d("ListTag", "getCachedTotalNumerByChannelId menuItemRealObject  $menuItemRealObject" +
            "   number=${menuItemRealObject?.totalNumber}")
    // Returns 0 when no record exists for this id.
    return menuItemRealObject?.totalNumber ?: 0
}

/**
 * 当前用户的菜单，按 order 升序
 */
fun getMenus(): List<MenuInfo> {
    return MenuItemRealObject().query {
        equalTo("userNo", AccountApiUtils.getCurrUserNo())
        sort("order", Sort.ASCENDING)
    }.map { toMenuInfo(it) }
}

fun clearMenus() {
    // Removes menu records of every user, unlike getMenus, which filters by the current user.
    MenuItemRealObject().deleteAll()
}

/**
 * 获取对应频道的列表数据
 */
fun getNews(channelId: String): List<NewsItemInfo> {
    return NewItemInfoRealmObject().query {
        equalTo("channelId", channelId)
        // Newest items come first.
        sort("pubTime", Sort.DESCENDING)
    }.map { toNewsItemInfo(it) }
}

fun deleteNewsByChannel(channelId: String) {
    NewItemInfoRealmObject().delete {
        equalTo("channelId", channelId)
    }
}

fun clearNews() {
    NewItemInfoRealmObject().deleteAll()
}

/**
 * 更新字段
 *
 * @param isRead 是否是已经阅读过
 */
@SuppressLint("CheckResult")
fun updateReadFlag(isRead: Boolean, channelId: String) {
    Single.create(SingleOnSubscribe<Boolean> {
        // Only the first record matching the channel is changed, and if none exists nothing is
        // saved, yet success is still reported.
        NewItemInfoRealmObject().queryFirst {
            equalTo("channelId", channelId)
        }?.also { realmObject ->
            realmObject.haveRead = if (isRead) 1 else 0
        }?.let {
            it.save()
        }
        it.onSuccess(true)
    }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReadFlagSuccessConsumer, ReadFlagErrorConsumer)
}

/**
 * 对应频道的数据 这里讲先删除
 */
@SuppressLint("CheckResult")
fun saveNews(news: List<NewsItemInfo>?, channelId: String, deleteOld: Boolean) {
    if (news == null) {
        return
    }
   Single.create(SingleOnSubscribe<Boolean> {
       // With deleteOld, the channel's cached items are replaced by this list, and without it the
       // items are added to what is stored. Deleting in the same task before the saves keeps the
       // new items from being removed.
       if (deleteOld) {
           deleteNewsByChannel(channelId)
       }
       news.forEach {
           toRealmObject(it, channelId).save()
       }

       it.onSuccess(true)
   }).subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(NewsInsertSuccessConsumer, NewsInsertErrorConsumer)
}
