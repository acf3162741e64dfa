/*
 * Collects the Space feature's four Koin modules into one list: view models, repositories declared
 * through SpaceRepositoryModule, network API singletons, and the DAO singleton. Repository
 * definitions resolve the API types bound here, so the modules should be loaded together.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.db.SpaceDao
import cn.com.talletia.app.space.data.db.spaceDao
import cn.com.talletia.app.space.data.network.ContentService
import cn.com.talletia.app.space.data.network.EditorService
import cn.com.talletia.app.space.data.network.baseApi
import cn.com.talletia.app.space.data.network.dataApi
import cn.com.talletia.app.space.data.network.defaultApi
import cn.com.talletia.app.space.data.network.SpaceApi
import org.koin.dsl.module

/**
 * Space模块统一声明入口。
 *
 * 约束：
 * - 仅做聚合（ViewModel/Repository/Network/Database），不承载业务逻辑
 * - 具体 module 定义拆分到 `SpaceViewModelModule` / `SpaceRepositoryModule`
 */
object SpaceModules {

    private val viewModelModule = SpaceViewModelModule

    private val repositoryModule = module {
        // declareRepositories receives this module builder and adds its definitions into it.
        SpaceRepositoryModule.declareRepositories(this)
    }

    /** 网络模块：提供网络 API 实例 */
    private val networkModule = module {
        // Koin calls each single lambda once and reuses the result for every later lookup of that
        // type.
        single<SpaceApi> { dataApi }
        single<ContentService> { baseApi }
        single<EditorService> { defaultApi }
    }

    /** 数据库模块：提供 DAO 实例 */
    private val databaseModule = module {
        single<SpaceDao> { spaceDao }
    }

    private val allModules = listOf(
        viewModelModule,
        repositoryModule,
        networkModule,
        databaseModule
    )

    @JvmStatic
    fun getModules() = allModules
}
