package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.ContentTreeRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ContentTreeRepository 的 Factory
 * 
 * 从 Scope 中取得 ContentService 并创建 ContentTreeRepository 实例
 */
object UploadRepositoryFactory {

    fun create(scope: Scope, params: DefinitionParameters): ContentTreeRepository {
        // Resolves ContentService, not SpaceApi; creation fails if the scope has no such
        // definition.
        return ContentTreeRepository(
            scope.get()
        )
    }
}
