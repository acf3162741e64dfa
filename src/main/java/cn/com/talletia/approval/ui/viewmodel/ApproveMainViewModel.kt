/*
 * Holds three independent loads for the approval home screen: the platform list, the to-do count
 * (second) and the apply count (third). Each load method starts a repository call and attaches an
 * ApproveViewModelObserver that posts success into one LiveData and error text into its paired
 * error LiveData. The loads share no state, so they can run in any order or repeat.
 */
package cn.com.talletia.approval.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.approval.entity.ApprovePlatform
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseViewModel

/**
 * The viewModel save  the number of todo, platform, etc.
 */

class ApproveMainViewModel : BaseViewModel<ApproveMainRepository>(ApproveMainRepository()) {
    /**********   platform   ****************/
    private val platformSource = MutableLiveData<List<ApprovePlatform>?>()
    val platforms: LiveData<List<ApprovePlatform>?>
        get() = platformSource

    private val platformErrorSource = MutableLiveData<String?>()
    val platformError: LiveData<String?>
        get() = platformErrorSource


    /**********   loadTodoCount   number of todo ****************/
    private val secondSource = MutableLiveData<String?>()
    val secondResult: LiveData<String?>
        get() = secondSource

    private val secondErrorSource = MutableLiveData<String?>()
    val secondError: LiveData<String?>
        get() = secondErrorSource

    /********** number of complete ****************/
    private val thirdSource = MutableLiveData<String?>()
    val thirdResult: LiveData<String?>
        get() = thirdSource

    private val thirdErrorSource = MutableLiveData<String?>()
    val thirdError: LiveData<String?>
        get() = thirdErrorSource


    /**
     * Each call attaches a new observer; the platform list and its errors land in platforms and
     * platformError.
     */
    fun loadPlatforms() {
        repository.loadDataPlatform()
            .observeForever(ApproveViewModelObserver(platformSource, platformErrorSource))
    }

    /**
     * The to-do count arrives in secondResult as a String.
     */
    fun loadSecond() {
        repository.loadTodoCount()
            .observeForever(ApproveViewModelObserver(secondSource, secondErrorSource))
    }


    /**
     * Fills thirdResult and thirdError from the repository's apply count.
     */
    fun loadThird() {
        repository.loadApplyCount()
            .observeForever(ApproveViewModelObserver(thirdSource, thirdErrorSource))
    }

}
