/*
 * Registers the space's repositories in a Koin module, every one as a factory, so each resolution
 * builds a new instance. The first eleven hand Koin a ready definition object. The last ten wrap a
 * factory object's create call in a lambda, which passes along the scope and the parameters.
 */
package cn.com.talletia.app.space.di

import org.koin.core.module.Module

/**
 * Declares the space's repositories into the repository module of SpaceModules: each is a
 * factory (a new instance on every get()) built by its definition or factory object.
 */
object SpaceRepositoryModule {

    fun declareRepositories(module: Module) {
        module.apply {
            factory(definition = CommentRepositoryDefinition)
            factory(definition = ContentDetailRepositoryDefinition)
            factory(definition = ContentRepositoryDefinition)
            factory(definition = SpaceConfigRepositoryDefinition)
            factory(definition = SpaceDetailRepository2Definition)
            factory(definition = SpaceMemberRepositoryDefinition)
            factory(definition = SpaceRepository2Definition)
            factory(definition = SpaceRepositoryDefinition)
            factory(definition = SpaceSetupRepositoryDefinition)
            factory(definition = SpaceUpdateRepositoryDefinition)
            factory(definition = TeamMemberRepositoryDefinition)
            // Each lambda passes create the resolving scope (this) and the parameters given at the
            // get call (it), so values a caller supplies through parametersOf reach the factory
            // object.
            factory { DownloadRepositoryFactory.create(this, it) }
            factory { FileRepositoryFactory.create(this, it) }
            factory { FolderRepositoryFactory.create(this, it) }
            factory { MediaRepositoryFactory.create(this, it) }
            factory { SearchRepositoryFactory.create(this, it) }
            factory { SettingsRepositoryFactory.create(this, it) }
            factory { ShareRepositoryFactory.create(this, it) }
            factory { SpaceRepositoryFactory.create(this, it) }
            factory { TrashRepositoryFactory.create(this, it) }
            factory { UploadRepositoryFactory.create(this, it) }
        }
    }
}
