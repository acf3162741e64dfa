package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceEditListRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SpaceEditListRepository 的 Factory
 * 
 * 从 Scope 中取得 SpaceApi 并创建 SpaceEditListRepository 实例
 */
object FolderRepositoryFactory {

    /**
     * Creates a new instance per call; a missing SpaceApi definition makes Koin throw here.
     */
    fun create(scope: Scope, params: DefinitionParameters): SpaceEditListRepository {
        return SpaceEditListRepository(
            scope.get()
        )
    }
}
