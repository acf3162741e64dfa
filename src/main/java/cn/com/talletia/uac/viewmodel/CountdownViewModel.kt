/*
 * Runs a one-second ticker that shows a short-lived dynamic code and the seconds until it is
 * fetched again. The getSummary loop reads the code, interval and frequency from UacApiImpl and
 * emits the countdown text. When the count reaches zero, it posts a new code to messageLiveData,
 * which getTitle exposes. The loop and refresh share the code, countdown and resendFlag.
 */
package cn.com.talletia.uac.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import cn.com.talletia.framework.base.AppContext
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.uac.R
import cn.com.talletia.uac.api.impl.UacApiImpl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay

class CountdownViewModel(private val ioDispatcher: CoroutineDispatcher) : UacDataSource {
    //重发次数标志位，不为0则实时去查询uac获取数据
    private var resendFlag= 0
    /**
     * Seconds left before the next fetch; it is 60 only until getSummary or a successful refresh
     * overwrites it.
     */
    private var countdown = 60
    //最新的短时动态验证码数据
    private var messageLiveData = MutableLiveData<String>()


    override fun getTitle(): LiveData<String?> {
        return getMessageLiveData()
    }

    override fun getSummary(): LiveData<String> {
        return liveData {
            // The blank first emission gives observers a value before the suspending UacApiImpl
            // calls return.
            emit(" ")
            var message = UacApiImpl.getDynValue()
            if (message.isEmpty()) {
                // 去获取短时动态验证码
                refresh(true)
            } else {
                message = trimMessage(message)
                messageLiveData.postValue(message)
            }
            resendFlag = UacApiImpl.getDynRefreshFreq()
            countdown = UacApiImpl.getDynRefreshInterval() //秒数

            //简体中文不加间隔，其他语言用空格隔开
            val divide = if (LanguageUtils.isSimplifiedChinese()) {
                ""
            } else {
                " "
            }
            while (true) {
                // With resendFlag 0 the loop only sleeps and emits nothing until a refresh sets
                // it.
                if (resendFlag != 0) {
                    if (countdown == 0) {
                        //从更新时间，重新去获取
                        countdown = resendFlag
                        // After the reset the full period is shown unpadded (for example,
                        // resendFlag 60 gives " 60"), and the decrement below makes the next tick
                        // 59.
                        val time = divide+countdown.toString()
                        val dynValue = UacApiImpl.getDynValue()
                        if (dynValue.isNotEmpty()) {
                            message = trimMessage(dynValue)
                            messageLiveData.postValue(message)
                        }
                        emit(time)
                    } else {
                        // Single digits get a leading zero, so a countdown of 5 gives "05" in
                        // Simplified Chinese and " 05" otherwise.
                        val time = if (countdown in 1..9) {
                            divide + "0" + countdown.toString()
                        } else {
                            divide + countdown.toString()
                        }
                        emit(time)
                    }
                    countdown--
                }
                delay(1000)
            }
        }
    }

    fun getMessageLiveData(): MutableLiveData<String> {
        return messageLiveData
    }

    override suspend fun refresh(checkResenFlag: Boolean):String {
        //尝试获取token
        val result = UacApiImpl.getClientToken()
        if (result.isSuccessful()) {
            val message = trimMessage(UacApiImpl.getDynValue())
            messageLiveData.postValue(message)
            countdown = UacApiImpl.getDynRefreshInterval() //秒数
            resendFlag = UacApiImpl.getDynRefreshFreq()
            return ""
        }
        // On failure with checkResenFlag, the code is replaced by a refresh prompt; otherwise the
        // server message is returned, and a null bo or msg becomes the text "null".
        if (checkResenFlag) {
            //提示用户刷新
            messageLiveData.postValue(AppContext.getString(R.string.please_refresh_tv))
        } else {
            return if (LanguageUtils.isSimplifiedChinese()) {
                //中文获取msg
                result.bo?.msg.toString()
            } else {
                result.bo?.enMsg.toString()
            }
        }
        return ""
    }

    /**
     * Inserts a space at index 3, so "123456" becomes "123 456"; input shorter than 3 characters
     * makes replaceRange throw IndexOutOfBoundsException.
     */
    private fun trimMessage(message: String): String {
        //在第3位后加一个空格
        return message.replaceRange(3, 3, " ")
    }
}
