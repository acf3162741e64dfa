/*
 * Implements LogPrinter by forwarding each call to Logger2 with the tag rewritten to carry the
 * module name in brackets. The short overloads pass null for args, and also for the throwable
 * where they take none. Every public method is synchronized on the module instance, so calls on
 * one module run one at a time, and the short overloads re-enter the same monitor when they call
 * the full ones.
 */
package cn.com.talletia.app.base.logger

import cn.com.talletia.framework.data.log.LogPrinter
import cn.com.talletia.framework.data.log.Logger2

/**
 * @description 模块日志
 * */
class LogModule(
    /**
     * @description 日志模块名称
     * */
    private val moduleName:String
) : LogPrinter {

    /**
     * tag增加模块前缀
     * */
    private fun prefixTag(tag:String):String{
        // For example, moduleName "mf" and tag "Net" give "[mf]:Net".
        return "[$moduleName]:$tag"
    }




    @Synchronized
    fun info(tag:String,msg:String){
        info(tag, msg, null)
    }
    @Synchronized
    fun debug(tag:String,msg:String){
        debug(tag,msg, null)
    }
    @Synchronized
    fun error(tag:String,msg:String,e:Throwable?){
        error(tag, msg, e, null)
    }
    @Synchronized
    fun warn(tag:String,msg:String){
        warn(tag, msg, null, null)
    }
    @Synchronized
    fun fatal(tag:String,msg:String){
        fatalWithArgs(tag, msg, null)
    }

    @Synchronized
    fun debugDetailed(tag:String,msg:String){
        warn(tag, msg, null, null)
    }

    @Synchronized
    override fun error(
        tag: String,
        msg: String,
        e: Throwable?,
        args: Array<Any>?
    ) {
        Logger2.errorWithThrowable(prefixTag(tag),msg,e,args)
    }

    @Synchronized
    override fun warn(tag: String, msg: String, args: Array<Any>?) {
        Logger2.warn(prefixTag(tag),msg,args)
    }

    @Synchronized
    override fun warn(
        tag: String,
        msg: String,
        e: Throwable?,
        args: Array<Any>?
    ) {
        Logger2.warnWithThrowable(prefixTag(tag),msg,e,args)
    }

    @Synchronized
    override fun info(tag: String, msg: String, args: Array<Any>?) {
        Logger2.info(prefixTag(tag),msg,args)
    }

    @Synchronized
    override fun debug(tag: String, msg: String, args: Array<Any>?) {
        Logger2.debug(prefixTag(tag),msg,args)
    }


    @Synchronized
    fun fatalWithArgs(tag: String, msg: String, args: Array<Any>?) {
        // Fatal messages go through Logger2.log rather than through a method for a specific level.
        Logger2.log(prefixTag(tag),msg,args)
    }
}
