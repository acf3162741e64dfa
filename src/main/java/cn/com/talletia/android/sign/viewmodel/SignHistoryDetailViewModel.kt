/*
 * Binds the shared SignRepository.ins instance to RxBaseViewModel and adds no members.
 */
package cn.com.talletia.android.sign.viewmodel

import cn.com.talletia.android.sign.repository.SignRepository

class SignHistoryDetailViewModel
    : RxBaseViewModel<SignRepository>(SignRepository.ins)
