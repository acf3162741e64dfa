/*
 * Callbacks the share presenter makes to its UI for image results and for share request outcomes.
 */
package cn.com.talletia.html.presenter

import cn.com.talletia.commonutils.imagepicker.bean.ImageItem

interface ShareView : BasePresenter.PresenterView {
    fun showImages(images: ArrayList<ImageItem>)
    fun onImageError()

    fun hideLoading()

    fun onShareSuccess()
    fun onShareFailed()
}
