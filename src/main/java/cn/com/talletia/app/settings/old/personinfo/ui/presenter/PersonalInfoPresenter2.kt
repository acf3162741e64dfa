/*
 * Presenter for the personal-info screen: each load or upload method sends a UserApi request,
 * passes it through one of the scheduler transformers so the call runs on io and results reach the
 * main thread, then pushes the outcome to the view. Every subscription goes into one
 * CompositeDisposable that destroy() disposes. The view is reached through getView() with safe
 * calls at each use, so a missing view turns updates into no-ops. UserApi and the account service
 * are created lazily on first access.
 */
package cn.com.talletia.app.settings.old.personinfo.ui.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.settings.old.personinfo.bean.PersonHandleDatas
import cn.com.talletia.app.settings.old.personinfo.keyboard.PhoneInfoUtils
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.LocationListResult
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.PersonInfoResult
import cn.com.talletia.app.settings.utils.AppLogger
import cn.com.talletia.app.settings.versionapi.UserApi
import cn.com.talletia.framework.base.mvp.BasePresenter
import cn.com.talletia.framework.base.response.BaseResponse
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class PersonalInfoPresenter2(view: IPersonalInfoView?): BasePresenter<IPersonalInfoView>(view), PersonalInfoPresenter {
    private val TAG = "PersonalInfoPresenter"
    /**
     * Once disposed in destroy(), any later add() disposes the new subscription at once, so
     * requests started after teardown never call back.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * The router lookup and its log line run only when this property is first read.
     */
    private val accountService by lazy { AccountServiceProvider.getAccountInterface() }


    override fun destroy() {
        super.destroy()
        AppLogger.info(TAG, "--destroy--:")
        // Disposing cancels in-flight requests so their callbacks no longer reach the view.
        compositeDisposable.dispose()
    }

    fun start() {
    }

    /**
     * The JvmName keeps the property's generated getter from clashing with getUserApi() below,
     * which has the same JVM signature.
     */
    @get:JvmName("lazyUserApi")
    private val userApi: UserApi by lazy { UserApiProvider.createUserApi() }
    private fun getUserApi(): UserApi {
        return userApi
    }

    /**
     * Checks connectivity before uploading; otherwise sends the file as one multipart part and
     * reports the returned URL through showMessage.
     */
    @SuppressLint("MissingPermission")
    fun uploadAvatar(file: File) {
        val connectivityManager = BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        // A null manager, null network info or a disconnected network all count as offline,
        // because the test is != true; in that case showLoading is called and nothing is sent.
        if (networkInfo?.isConnected != true) {  //无网络
            this.getView()?.showLoading()
            return
        }
        this.getView()?.showProgress()
        val requestFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaType())
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("filename", file.name, requestFile)
        val codeUser = AccountApiUtils.getCurrUserNo()
        compositeDisposable.add(getUserApi().uploadHeadIcon(codeUser, body).compose(AvatarSchedulers)
            .subscribe({
                AppLogger.debug(TAG, "--uploadAvatar--success:${it.bo}")
                this.getView()?.hideProgress()
                // If the body or its url is null, showMessage receives null.
                this.getView()?.showMessage(it.bo?.url)
            }, {
                this.getView()?.hideProgress()
                // On failure the progress indicator is swapped for the same loading state used
                // when offline.
                this.getView()?.showLoading()
                AppLogger.info(TAG, "--uploadAvatar--failure:${it.message}")
            })
        )
    }

    //==============Address======================
    fun loadPhoneAreaInfo() {
        this.getView()?.showProgress()
        val codeUser = AccountApiUtils.getCurrUserNo()
        // The view is updated only if both requests succeed; an error from either goes to the
        // error branch.
        compositeDisposable.add(zipPersonAndLocation(codeUser)
            .compose(AreaInfoSchedulers)
            .subscribe({
                // Inside apply, calls and phones resolve on PersonHandleDatas, so the presenter
                // must be named explicitly to reach getView().
                it.apply {
                    this@PersonalInfoPresenter2.getView()?.updatePhoneCards(calls)
                    this@PersonalInfoPresenter2.getView()?.showPhoneCards(phones)
                    this@PersonalInfoPresenter2.getView()?.showProvinces(it.normalCityData)
                    this@PersonalInfoPresenter2.getView()?.showCities(it.internalCityData)
                }
                // Progress is hidden only after all four view updates have run.
                this.getView()?.hideProgress()
            }, {
                this.getView()?.hideProgress()
                this.getView()?.hideLoading()
                AppLogger.info(TAG, "--getPhoneAreaInfo--:${it.message}")
            })

        )
    }

    /**
     * Both requests use the same user number; every getUserInfo call in this class passes 3 as its
     * second argument.
     */
    private fun zipPersonAndLocation(codeUser: String?): Single<PersonHandleDatas> {
        return Single.zip<BaseResponse<PersonInfoResult>, BaseResponse<LocationListResult>, PersonHandleDatas>(
            getUserApi().getUserInfo(codeUser, 3),
            getUserApi().getAreaList(),
            PersonInfoZipper
        )
    }


    /**
     * Loads only the phone data; the map step sits before compose(), so the conversion runs on io
     * and only the finished PersonHandleDatas crosses to the main thread.
     */
    fun loadPhoneInfo() {
        this.getView()?.showProgress()
        val codeUser = AccountApiUtils.getCurrUserNo()
        // A null body still maps, because toHandleDatas accepts a nullable receiver.
        val flatMap = getUserApi().getUserInfo(codeUser, 3).map(Function { it.bo.toHandleDatas() })
        compositeDisposable.add(flatMap.compose(PhoneInfoSchedulers)
            .subscribe({
                it.apply {
                    this@PersonalInfoPresenter2.getView()?.updatePhoneCards(calls)
                    this@PersonalInfoPresenter2.getView()?.showPhoneCards(phones)
                }
                this.getView()?.hideProgress()
            }, {
                this.getView()?.hideProgress()
                this.getView()?.hideLoading()
                AppLogger.info(TAG, "--getPhoneInfo--:${it.message}")
            })
        )
    }

    /**
     * Nullable receiver so a missing body still yields a PersonHandleDatas, built by
     * fillPersonData from a fresh instance.
     */
    private fun PersonInfoResult?.toHandleDatas(): PersonHandleDatas {
        return PhoneInfoUtils.fillPersonData(
            this, PersonHandleDatas()
        )
    }


    //==============Location======================
    fun loadOfficeLocation() {
        val codeUser = AccountApiUtils.getCurrUserNo()
        // Only the office location is taken from the full user-info response, and no progress
        // indicator is shown for this request.
        compositeDisposable.add(getUserApi().getUserInfo(codeUser, 3).compose(PersonInfoSchedulers)
            .subscribe(Consumer {
                // Nothing is shown when the body or its office location is null.
                it.bo?.apply {
                    //Office Location
                    officeLocationInfo?.let {
                        this@PersonalInfoPresenter2.getView()?.showOfficeLocation(it)
                    }
                }
            }, {
                // Errors only hide the loading state here; nothing is logged.
                this.getView()?.hideLoading()
            })
        )
    }

    fun loadUserInfo() {
        val codeUser = AccountApiUtils.getCurrUserNo()
        // Uses queryUserById rather than getUserInfo, and shows no progress indicator.
        compositeDisposable.add(getUserApi().queryUserById(codeUser).compose(UserInfoSchedulers)
            .subscribe(Consumer {
                // The response and its body are both null-checked; inside apply, it.bo is the same
                // non-null body that apply runs on.
                it?.bo?.apply {
                    this@PersonalInfoPresenter2.getView()?.showUserInfo(it.bo)
                }
            }, {
                this.getView()?.hideLoading()
            })
        )
    }
}
