/*
 * Backs a space settings screen by running repository calls through the inherited launch helpers
 * and publishing results into LiveData fields the screen observes. Loading fills spaceInfo with
 * the whole record, while logo, name and description edits update their own fields and leave
 * spaceInfo untouched. A logo change takes two calls in order: the file is uploaded first, then
 * the returned url is saved against the space. Errors become short toasts when a Context is given;
 * following has no Context and reports through the event bus and the follow field instead.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.base.data.eventbus.ZTELiveEventBus
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.data.repository.SpaceUpdateRepository
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.router.search.SearchEnumEventType
import cn.com.talletia.router.search.SearchSpaceEvent
import java.io.File

/**
 * Every request block ends by returning remoteData, handing the result object back to the launch
 * helper.
 */
class SpaceInfoSettingViewModel(private val mSpaceInfoSettingRepository: SpaceUpdateRepository): BaseViewModel() {
    /**
     * Set only by loadSpaceBySpaceId; later edits do not change this object.
     */
    val spaceInfo = MutableLiveData<SpaceInfo>()
    val logoUrl = MutableLiveData<String>()
    val name = MutableLiveData<String>()
    val desc = MutableLiveData<String>()

    val follow = MutableLiveData<Boolean>()

    /**
     * exited and dissolved are only ever posted true, so observers see a one-way flag.
     */
    val exited = MutableLiveData<Boolean>()
    val dissolved = MutableLiveData<Boolean>()


    /**
     * With a null context no toast is shown, but a successful result still reaches spaceInfo; an
     * unsuccessful one leaves the previous value in place.
     */
    fun loadSpaceBySpaceId(context: Context? ,spaceId: String) {
        /**
         * 加载空间
         */
        launch({e, msg->
            //异常处理
            context?.let {
                Toast.makeText(it,msg,Toast.LENGTH_SHORT).show()
            }
        },{e ->
            //请求异常，按网络状态提示
            val connectivityManager = BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // Counts as offline when there is no ConnectivityManager or no active network, so the
            // network_null message is chosen; a live connection picks network_poor.
            val connected = connectivityManager?.activeNetworkInfo?.isConnected ?: false
            if (connected) {
                context?.let{
                    Toast.makeText(it,context.getString(R.string.network_poor),Toast.LENGTH_SHORT).show()
                }
            } else {
                context?.let{
                    Toast.makeText(it,it.getString(R.string.network_null),Toast.LENGTH_SHORT).show()
                }
            }
        }){
            // The toast lambdas above touch a Context, while this block only posts, and postValue
            // may be called from any thread.
            val remoteData = mSpaceInfoSettingRepository.getSpaceInfo(spaceId)
            if (remoteData.isSuccess){
                spaceInfo.postValue(remoteData.bo)
            }
            remoteData
        }
    }


    fun uploadImage(context: Context?, spaceId: String,file: File){
        launch({ _, _ ->
            context?.let {
                Toast.makeText(it,context.getString(R.string.operate_fail),Toast.LENGTH_SHORT).show()
            }
        },{
            context?.let {
                Toast.makeText(it,context.getString(R.string.operate_fail),Toast.LENGTH_SHORT).show()
            }
        }) {
            // The upload result supplies the url that is then saved for the space; logoUrl only
            // changes after that second call succeeds.
            val remoteData = mSpaceInfoSettingRepository.uploadSpaceImage(file)
            if (remoteData.isSuccess) {
                // If bo or its url is null, the upload counts as done but no logo update is
                // started.
                remoteData.bo?.url?.apply {
                    updateSpaceLogo(context,spaceId, this)
                }
            }
            remoteData
        }
    }

    /**
     * Called only from uploadImage's request block, with the url the upload returned.
     */
    private fun updateSpaceLogo(context: Context?, spaceId: String, logoUrl: String){
        launch({ _, _ ->
            context?.let {
                Toast.makeText(it,context.getString(R.string.operate_fail),Toast.LENGTH_SHORT).show()
            }
        },{
            context?.let {
                Toast.makeText(it,context.getString(R.string.operate_fail),Toast.LENGTH_SHORT).show()
            }
        }) {
            val remoteData = mSpaceInfoSettingRepository.updateLogo(spaceId,logoUrl)
            if (remoteData.isSuccess){
                // The qualifier is needed because the logoUrl parameter shadows the field; name
                // and desc below use it for the same reason.
                this@SpaceInfoSettingViewModel.logoUrl.postValue(logoUrl)
            }
            remoteData
        }
    }
    fun updateSpaceName(context: Context?, spaceId: String, name: String){
        launch({ _, _ ->
            context?.let {
                Toast.makeText(it,context.getString(R.string.operate_fail),Toast.LENGTH_SHORT).show()
            }
        },{
            context?.let {
                Toast.makeText(it,context.getString(R.string.operate_fail),Toast.LENGTH_SHORT).show()
            }
        }) {val remoteData = mSpaceInfoSettingRepository.updateName(spaceId,name)
            if (remoteData.isSuccess){
                this@SpaceInfoSettingViewModel.name.postValue(name)
            }
            remoteData
        }
    }
    fun updateSpaceDesc(context: Context?, spaceId: String, desc: String){
        launch({ _, _ ->
            context?.let {
                Toast.makeText(it,context.getString(R.string.operate_fail),Toast.LENGTH_SHORT).show()
            }
        },{
            context?.let {
                Toast.makeText(it,context.getString(R.string.operate_fail),Toast.LENGTH_SHORT).show()
            }
        }) {val remoteData = mSpaceInfoSettingRepository.updateDesc(spaceId,desc)
            if (remoteData.isSuccess){
                this@SpaceInfoSettingViewModel.desc.postValue(desc)
            }
            remoteData
        }
    }

    /**
     * Runs through launchBackground and takes no Context, so failures never produce a toast. A
     * true follow calls getSpaceStatus, and false calls removeSpace.
     */
    fun followSpace(spaceId: String,follow: Boolean){
        launchBackground({ _, _ ->
            this@SpaceInfoSettingViewModel.follow.postValue(follow)
        },{
            this@SpaceInfoSettingViewModel.follow.postValue(follow)
        }) {
            val remoteData =  if (!follow){
                mSpaceInfoSettingRepository.removeSpace(spaceId)
            }else{
                mSpaceInfoSettingRepository.getSpaceStatus(spaceId)
            }
            if (remoteData.isSuccess) {
                // Both the space and search modules get the same payload, keyed "spaceId" and
                // "follow", so lists elsewhere can update the follow state.
                ZTELiveEventBus.post(
                    SpaceEvent(EnumEventType.SPACE_FOLLOW, mapOf("spaceId" to spaceId,"follow" to follow))
                )
                ZTELiveEventBus.post(
                    SearchSpaceEvent(SearchEnumEventType.SPACE_FOLLOW, mapOf("spaceId" to spaceId,"follow" to follow))
                )
            } else {
                // When the result is unsuccessful, or either handler runs, follow receives the
                // requested value and the events are not posted.
                this@SpaceInfoSettingViewModel.follow.postValue(follow)
            }
            remoteData
        }
    }
    fun exitSpace(context: Context?, spaceId: String){
        launch({ _, _ ->
            context?.let {
                Toast.makeText(it,context.getString(R.string.operate_fail),Toast.LENGTH_SHORT).show()
            }
        },{
            context?.let {
                Toast.makeText(it,context.getString(R.string.operate_fail),Toast.LENGTH_SHORT).show()
            }
        }) {val remoteData = mSpaceInfoSettingRepository.dissolveSpace(spaceId)
            if (remoteData.isSuccess){
                // Set once the repository's dissolveSpace call succeeds for this space.
                exited.postValue(true)
            }
            remoteData
        }
    }
    fun dissolveSpace(context: Context?, spaceId: String){
        launch({ _, _ ->
            context?.let {
                Toast.makeText(it,context.getString(R.string.operate_fail),Toast.LENGTH_SHORT).show()
            }
        },{
            context?.let {
                Toast.makeText(it,context.getString(R.string.operate_fail),Toast.LENGTH_SHORT).show()
            }
        }) {val remoteData = mSpaceInfoSettingRepository.transferSpace(spaceId)
            if (remoteData.isSuccess){
                // Set once the repository's transferSpace call succeeds for this space.
                dissolved.postValue(true)
            }
            remoteData
        }
    }
}
