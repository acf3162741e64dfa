package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.CommentRepository
import cn.com.talletia.app.space.data.repository.ContentDetailRepository
import cn.com.talletia.app.space.data.repository.ContentRepository
import cn.com.talletia.app.space.data.repository.ContentTreeRepository
import cn.com.talletia.app.space.data.repository.SpaceAtMeRepository
import cn.com.talletia.app.space.data.repository.SpaceBatchRepository
import cn.com.talletia.app.space.data.repository.SpaceConfigRepository
import cn.com.talletia.app.space.data.repository.SpaceDetailRepository
import cn.com.talletia.app.space.data.repository.SpaceDetailRepository2
import cn.com.talletia.app.space.data.repository.SpaceDynamicRepository
import cn.com.talletia.app.space.data.repository.SpaceEditListRepository
import cn.com.talletia.app.space.data.repository.SpaceMemberRepository
import cn.com.talletia.app.space.data.repository.SpaceRepository
import cn.com.talletia.app.space.data.repository.SpaceRepository2
import cn.com.talletia.app.space.data.repository.SpaceRepository3
import cn.com.talletia.app.space.data.repository.SpaceRepository4
import cn.com.talletia.app.space.data.repository.SpaceSearchRepository
import cn.com.talletia.app.space.data.repository.SpaceSetupRepository
import cn.com.talletia.app.space.data.repository.SpaceUpdateRepository
import cn.com.talletia.app.space.data.repository.SpaceVisitRepository
import cn.com.talletia.app.space.data.repository.TeamMemberRepository

import org.koin.core.module.Module

// Registers every repository as a factory definition.
object RepositoryModule : (Module) -> Unit {
    /**
     * Adds the definitions to whichever module it is invoked with. It declares nothing on its own,
     * so that module must be loaded for these types to resolve.
     */
    override fun invoke(module: Module) {
        module.apply {
            // A factory builds a new repository on every get(), so repositories never share
            // instances. Any state one keeps lasts only as long as the object that requested it.
            factory {
                // Each get() is resolved by the declared type of its named parameter. That type's
                // definition must be in some loaded module, and a missing one fails only when this
                // factory first runs.
                SpaceConfigRepository(service = get(),
                    mapper = get(),
                    requestBodyMaker = get())
            }
            factory {
                SpaceAtMeRepository(service = get(),
                    mapper = get())
            }
            factory {
                SpaceDynamicRepository(service = get(),
                    mapper = get())
            }
            factory {
                SpaceEditListRepository(service = get(),
                    mapper = get())
            }
            factory {
                SpaceVisitRepository(service = get(),
                    mapper = get())
            }
            factory {
                SpaceRepository3(service = get(),
                    mapper = get())
            }
            factory {
                SpaceRepository4(service = get(),
                    mapper = get())
            }
            factory {
                SpaceBatchRepository(service = get(),
                    mapper = get())
            }
            factory {
                SpaceSearchRepository(service = get(),
                    mapper = get())
            }
            // mapper and configMapper are each resolved by their own parameter type.
            factory {
                SpaceSetupRepository(service = get(),
                    mapper = get(),
                    configMapper = get(),
                    requestBodyMaker = get())
            }
            // The mapper argument is named spaceMapper here, so this line must match that
            // constructor's parameter name.
            factory {
                SpaceRepository2(service = get(),
                    spaceMapper = get(),
                    requestBodyMaker = get())
            }
            factory {
                SpaceDetailRepository2(service = get(),
                    mapper = get())
            }
            factory {
                SpaceMemberRepository(service = get(),
                    mapper = get())
            }
            factory {
                TeamMemberRepository(service = get(),
                    mapper = get())
            }
            factory {
                SpaceUpdateRepository(service = get(),
                    mapper = get())
            }
            // This repository needs three services and no mapper, and each one is looked up when
            // the repository is built.
            factory {
                ContentDetailRepository(service = get(),
                    recycleService = get(),
                    fileService = get())
            }
            factory {
                CommentRepository(service = get())
            }
            factory {
                ContentRepository(service = get(),
                    mapper = get())
            }
            factory {
                SpaceRepository(service = get(),
                    mapper = get())
            }
            factory {
                SpaceDetailRepository(service = get(),
                    mapper = get())
            }
            factory {
                ContentTreeRepository(service = get())
            }
        }
    }
}
