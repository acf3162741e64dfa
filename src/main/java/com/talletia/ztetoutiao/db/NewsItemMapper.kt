/*
 * Maps NewsItemInfo to NewItemInfoRealmObject and back, field by field. Values that Realm stores
 * in another shape are converted on the way. String lists go to JSON text with Gson and are parsed
 * back as List<String>. Boolean flags become 1 or 0. imageType is stored as its type string and
 * rebuilt through getByType. The channel id is added on the way in and is not copied onto the
 * model on the way out.
 */
@file:JvmName("NewsItemMapper")

package com.talletia.ztetoutiao.db

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talletia.ztetoutiao.model.NewsItemInfo
import com.talletia.ztetoutiao.source.http.getByType

/**
 * 将[item] 转换成对应的 RealmObject
 */
fun toRealmObject(item: NewsItemInfo, channelId: String): NewItemInfoRealmObject {
    val realmObject = NewItemInfoRealmObject()
    val gson = Gson()
    realmObject.id = item.id
    realmObject.channelId = channelId
    realmObject.title = item.title
    realmObject.imageType = item.imageType?.type
    // Empty or null lists are stored as an empty string, not "[]". For example, ["a.jpg","b.jpg"]
    // is stored as the text ["a.jpg","b.jpg"].
    realmObject.image = if (!item.image.isNullOrEmpty()) gson.toJson(item.image) else ""
    realmObject.imageContent =
        if (!item.imageContent.isNullOrEmpty()) gson.toJson(item.imageContent) else ""
    realmObject.forward = item.forward
    realmObject.read = item.read
    realmObject.source = item.source
    realmObject.sourceId = item.sourceId
    realmObject.pubTime = item.pubTime
    // Only true maps to 1, and false and null both map to 0.
    realmObject.haveRead = if (item.haveRead == true) 1 else 0
    realmObject.lang = item.lang
    realmObject.like = item.like
    realmObject.author = item.author
    realmObject.content = item.content
    realmObject.videoUrl = item.videoUrl
    realmObject.videoImage = item.videoImage
    realmObject.videoTime = item.videoTime
    realmObject.abstract = item.abstract
    realmObject.type = item.type
    realmObject.url = item.url
    realmObject.h5Url = item.h5Url
    realmObject.external = if (item.external == true) 1 else 0
    realmObject.docId = item.docId
    realmObject.sysCode = item.sysCode
    realmObject.isTop = item.isTop?: false

    return realmObject
}

/**
 * 将 realm 对象转换为新闻实体类
 */
fun toNewsItemInfo(item: NewItemInfoRealmObject): NewsItemInfo {
    val realmObject = NewsItemInfo()
    val gson = Gson()
    realmObject.id = item.id
    realmObject.title = item.title
    // A null stored type is passed to getByType as an empty string.
    realmObject.imageType = getByType(item.imageType ?:"")
    // An empty or null stored string reads back as an empty list, so a null list on the way in
    // comes back as an empty one.
    realmObject.image = if (item.image.isNullOrEmpty()) {
            ArrayList()
        } else {
            gson.fromJson(item.image, object : TypeToken<List<String>>() {}.type)
        }
    realmObject.imageContent = if (item.imageContent.isNullOrEmpty()){
            ArrayList()
        }else{
            gson.fromJson(item.imageContent, object : TypeToken<List<String>>() {}.type)
        }
    realmObject.forward = item.forward
    realmObject.read = item.read
    realmObject.source = item.source
    realmObject.sourceId = item.sourceId
    realmObject.pubTime = item.pubTime
    // Any stored value other than 1, including null, reads back as false.
    realmObject.haveRead = item.haveRead == 1
    realmObject.lang = item.lang
    realmObject.like = item.like
    realmObject.author = item.author
    realmObject.content = item.content
    realmObject.videoUrl = item.videoUrl
    realmObject.videoImage = item.videoImage
    realmObject.videoTime = item.videoTime
    realmObject.abstract = item.abstract
    realmObject.type = item.type
    realmObject.url = item.url
    realmObject.h5Url = item.h5Url
    realmObject.external = item.external == 1
    realmObject.docId = item.docId
    realmObject.sysCode = item.sysCode
    realmObject.isTop = item.isTop

    return realmObject
}
