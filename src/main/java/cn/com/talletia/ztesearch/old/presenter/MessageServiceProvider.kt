/*
 * Looks up the message service by its ARouter path, logs the class name it got (or null) with a
 * short stack trace, and casts the result; a null or differently typed result makes the cast
 * throw.
 */
package cn.com.talletia.ztesearch.old.presenter

import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface

import com.alibaba.android.arouter.launcher.ARouter

internal object MessageServiceProvider {

    fun getMessageService(): IMessageInterface {

        val any = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_message/messageService = ${any?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        return any as IMessageInterface
    }

}
