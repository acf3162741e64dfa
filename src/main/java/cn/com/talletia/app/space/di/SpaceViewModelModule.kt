package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.ui.viewmodel.ContentCommentViewModel
import cn.com.talletia.app.space.ui.viewmodel.ContentDetailViewModel
import cn.com.talletia.app.space.ui.viewmodel.EditorParentContentViewModel
import cn.com.talletia.app.space.ui.viewmodel.EditorParentSpaceSearchViewModel
import cn.com.talletia.app.space.ui.viewmodel.EditorParentSpaceViewModel
import cn.com.talletia.app.space.ui.viewmodel.EditorViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceCreateViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceDetailLatestViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceDetailTreeViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceDetailViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceFollowSortViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeAtViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeDynamicViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeEditViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeSearchViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeVisitViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceInfoSettingViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceMemberSettingViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceMimeViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceSearchViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * 空间视图模块依赖注入：提供空间相关的视图模型实例。
 */
val SpaceViewModelModule = module {

      // Each get() is resolved by the type of the constructor parameter in that position, and only
      // when the view model is first requested. A type with no definition in any loaded module
      // fails then, at runtime, not when the module loads.
      viewModel {
            SpaceHomeViewModel(get(), get(), get(), get(), get())
      }

      viewModel {
            SpaceHomeAtViewModel(get(), get(), get())
      }

      viewModel {
            SpaceHomeDynamicViewModel(get(), get(), get())
      }

      viewModel {
            SpaceHomeEditViewModel(get(), get(), get(), get())
      }

      viewModel {
            SpaceHomeVisitViewModel(get(), get(), get(), get())
      }

      viewModel {
            SpaceHomeSearchViewModel(get(), get())
      }

	// viewModel, unlike single, gives each ViewModelStoreOwner its own instance, kept across
	// configuration changes and cleared with that owner.
	viewModel { SpaceMimeViewModel(get()) }

      viewModel {
            SpaceFollowSortViewModel(get(), get())
      }

      viewModel {
            SpaceSearchViewModel(get())
      }

      //空间创建视图模型
	viewModel { SpaceCreateViewModel(get(), get()) }

	// The number of get() calls must match the constructor; adding a parameter needs another get()
	// here, plus a definition for its type.
	viewModel { SpaceDetailViewModel(get(), get(), get(), get(), get(), get()) }
	viewModel { SpaceDetailLatestViewModel(get(), get()) }
	viewModel { SpaceDetailTreeViewModel(get(), get(), get(), get()) }
	viewModel { SpaceMemberSettingViewModel(get(), get(), get()) }
	viewModel { SpaceInfoSettingViewModel(get(), get()) }

      viewModel {
            ContentDetailViewModel(get(), get(), get())
      }

      viewModel {
            ContentCommentViewModel(get(), get(), get())
      }
      viewModel {
            EditorViewModel(get(), get(), get())
      }
      viewModel {
            EditorParentSpaceViewModel(get(), get(), get())
      }
      viewModel {
            EditorParentSpaceSearchViewModel(get(), get())
      }
      viewModel {
            EditorParentContentViewModel(get(), get())
      }
}
