/*
 * Backs the create-space screen: loadCreateInfo fills services, logos and templates, and
 * createSpace sends the entered name with a logo picked from the loaded list. Each list is posted
 * only when its request succeeds. Creation reports a success flag plus the space in
 * spaceInfoResult, and both failure handlers post false and null. loadCreateInfo should run first
 * so that a logo can be chosen.
 */
package cn.com.talletia.app.space.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.data.repository.SpaceSetupRepository
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceLogoInfo
import cn.com.talletia.app.space.entity.netentity.SpaceServiceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTemplateInfo
import cn.com.talletia.framework.data.extension.None
import cn.com.talletia.framework.data.extension.Some
import cn.com.talletia.framework.data.extension.ifTrue
import cn.com.talletia.framework.data.utils.TrackAgentManager

/**
 * SpaceCreateViewModel
 * 创建空间 ViewModel
 */
class SpaceCreateViewModel(private val repository: SpaceSetupRepository):BaseViewModel(){
    val services = MutableLiveData<List<SpaceServiceInfo>>()
    val logos = MutableLiveData<List<SpaceLogoInfo>>()
    val templates = MutableLiveData<List<SpaceTemplateInfo>>()
    val spaceInfoResult = MutableLiveData<Pair<Boolean, SpaceInfo?>>()
    val spaceName = MutableLiveData<String>()
    /**
     * Yields true only for a null or empty name; whitespace is not trimmed here, so "  " gives
     * false even though createSpace would send "".
     */
    val nameEmpty = Transformations.switchMap(spaceName){ name->
        when (val result = name.isNullOrEmpty().ifTrue { MutableLiveData(true) }) {
            is Some -> result.value
            None -> MutableLiveData(false)
        }
    }

    fun loadCreateInfo(){
        launch {
            val servicesResult = repository.getSpaceServices()
            val logosResult = repository.getSpaceLogos()
            val templatesResult = repository.getSpaceTemplates(BaseApp.instance)
            // A failed request leaves its LiveData unchanged, and the other two results are still
            // posted.
            servicesResult.isSuccess.ifTrue { services.postValue(servicesResult.bo) }
            logosResult.isSuccess.ifTrue { logos.postValue(logosResult.bo) }
            templatesResult.isSuccess.ifTrue { templates.postValue(templatesResult.bo) }
            // The services answer stands for the screen's state.
            servicesResult
        }
    }

    fun createSpace(){
        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("Space_finishCreation",
            BaseApp.instance.getString(R.string.track_space_finish_create), "/iCenter/Space/")
        launch({ _, _ -> spaceInfoResult.postValue(Pair(false, null)) }, { spaceInfoResult.postValue(Pair(false, null)) }) {
            // spaceName must hold a value before this call or the !! throws;
            // shuffled().firstOrNull() picks a random logo, and "" is sent when logos is unset or
            // empty.
            val result = repository.createSpace(spaceName.value!!.trim(), logos.value?.shuffled()?.firstOrNull()?.logo ?: "")
            result.isSuccess.ifTrue { spaceInfoResult.postValue(Pair(true, result.bo)) }
            result
        }
    }

}
