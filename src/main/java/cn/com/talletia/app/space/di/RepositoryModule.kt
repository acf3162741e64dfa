/*
 * Implements a function type over Koin's Module, so the object can be passed wherever a
 * module-configuring lambda is expected. Invoking it declares twenty-one factory definitions, one
 * per repository class. Because each one is a factory, every resolution builds a new repository
 * instead of reusing one. The ViewModel definition objects in this package resolve repositories
 * from a scope with scope.get, and these definitions satisfy those lookups once this object has
 * been invoked on a module that Koin loads.
 */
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
import cn.com.talletia.app.space.data.repository.SpaceListRepository
import cn.com.talletia.app.space.data.repository.SpaceMemberRepository
import cn.com.talletia.app.space.data.repository.SpaceRepository
import cn.com.talletia.app.space.data.repository.SpaceRepository2
import cn.com.talletia.app.space.data.repository.SpaceRepository3
import cn.com.talletia.app.space.data.repository.SpaceSearchRepository
import cn.com.talletia.app.space.data.repository.SpaceSetupRepository
import cn.com.talletia.app.space.data.repository.SpaceUpdateRepository
import cn.com.talletia.app.space.data.repository.SpaceVisitRepository
import cn.com.talletia.app.space.data.repository.TeamMemberRepository

import org.koin.core.module.Module

// Registers every repository as a factory definition.
object RepositoryModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        // apply makes the module the receiver, so factory is called on it; inside each factory
        // lambda the receiver is a Scope, which supplies get().
        module.apply {
            // SpaceHomeViewModelDefinition resolves this type, so each home view model receives
            // its own new SpaceConfigRepository.
            factory {
                // Each get() is resolved by the type of the constructor parameter in its position.
                // That type's definition must be in some loaded module, and a missing one fails only
                // when this factory first runs.
                SpaceConfigRepository(get(), get(), get())
            }
            factory {
                SpaceAtMeRepository(get())
            }
            factory {
                SpaceDynamicRepository(get(), get())
            }
            factory {
                SpaceEditListRepository(get())
            }
            factory {
                SpaceVisitRepository(get())
            }
            factory {
                SpaceRepository3(get(), get())
            }
            factory {
                SpaceListRepository(get())
            }
            factory {
                SpaceBatchRepository(get())
            }
            factory {
                SpaceSearchRepository(get())
            }
            factory {
                // SpaceCreateViewModelDefinition looks this type up through
                // scope.get<SpaceSetupRepository>().
                SpaceSetupRepository(get())
            }
            factory {
                // SpaceDetailViewModelDefinition depends on this definition, and it is kept apart
                // from SpaceRepository and SpaceRepository3 because lookup is by exact type.
                SpaceRepository2(get(), get())
            }
            factory {
                // SpaceDetailLatestViewModelDefinition resolves SpaceDetailRepository2, not
                // SpaceDetailRepository, so these two factories are not interchangeable.
                SpaceDetailRepository2(get(), get())
            }
            factory {
                // SpaceDetailTreeViewModelDefinition resolves this repository for its view model.
                SpaceMemberRepository(get(), get())
            }
            factory {
                // SpaceMemberSettingViewModelDefinition resolves TeamMemberRepository, which is
                // separate from SpaceMemberRepository above.
                TeamMemberRepository(get())
            }
            factory {
                // SpaceInfoSettingViewModelDefinition pulls this repository from its scope.
                SpaceUpdateRepository(get())
            }
            factory {
                // ContentDetailViewModelDefinition resolves this type, and each resolution also
                // resolves the two dependencies again.
                ContentDetailRepository(get(), get())
            }
            factory {
                CommentRepository(get())
            }
            factory {
                ContentRepository(get())
            }
            factory {
                SpaceRepository(get())
            }
            factory {
                SpaceDetailRepository(get())
            }
            factory {
                ContentTreeRepository(get())
            }
        }
    }
}
