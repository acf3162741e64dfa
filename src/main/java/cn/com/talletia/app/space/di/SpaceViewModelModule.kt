/*
 * Declares a Koin module that tells the dependency container how to build the space, content and
 * editor screen view models. Each entry is a factory lambda that runs only when a screen asks for
 * that view model. Each get() call inside it then looks up one constructor argument by its
 * parameter type from definitions declared in other modules, so this module has to be loaded
 * together with those modules.
 */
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

      // If no loaded module provides the type that a get() asks for, Koin fails when this view
      // model is first requested, not when the module is loaded.
      viewModel {
            SpaceHomeViewModel(get())
      }

      viewModel {
            SpaceHomeAtViewModel(get())
      }

      viewModel {
            SpaceHomeDynamicViewModel(get())
      }

      viewModel {
            SpaceHomeEditViewModel(get())
      }

      viewModel {
            SpaceHomeVisitViewModel(get())
      }

      viewModel {
            SpaceHomeSearchViewModel(get())
      }

	viewModel { SpaceMimeViewModel(get()) }

      viewModel {
            SpaceFollowSortViewModel(get())
      }

      viewModel {
            SpaceSearchViewModel(get())
      }

      //空间创建视图模型
	viewModel { SpaceCreateViewModel(get()) }

	// These one-line entries register the same kind of view model definition as the multi-line
	// blocks above them.
	viewModel { SpaceDetailViewModel(get()) }
	viewModel { SpaceDetailLatestViewModel(get()) }
	viewModel { SpaceDetailTreeViewModel(get()) }
	viewModel { SpaceMemberSettingViewModel(get()) }
	viewModel { SpaceInfoSettingViewModel(get()) }

      viewModel {
            ContentDetailViewModel(get())
      }

      viewModel {
            ContentCommentViewModel(get())
      }
      viewModel {
            // EditorViewModel takes two constructor arguments. Each get() is resolved separately,
            // by the type of the parameter it fills.
            EditorViewModel(get(), get())
      }
      viewModel {
            EditorParentSpaceViewModel(get())
      }
      viewModel {
            EditorParentSpaceSearchViewModel(get())
      }
      viewModel {
            EditorParentContentViewModel(get())
      }
}
