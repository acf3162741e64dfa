@file:JvmName("SpaceDaoHolder")

package cn.com.talletia.app.space.data.db

/**
 * @description 全局共享的SpaceDao实例
 */
val spaceDao : SpaceDao = SpaceDao()
