/*
 * Forwards tagged log calls to one lazily created logger module; debug also logs at info level,
 * and infoWithThrowable folds the stack trace into the message text instead of passing the
 * throwable.
 */
package com.talletia.softda.util

import cn.com.talletia.app.base.logger.LogManager2

object AppLogger {

  fun info(tag: String, msg: String) {
    logger.info(tag, msg)
  }


  fun debug(tag: String, msg: String) {
    logger.info(tag, msg)
  }


  fun infoWithThrowable(tag: String, msg: String, t: Throwable? = null) {
    logger.info(tag, if (t == null) msg else msg + "\n" + android.util.Log.getStackTraceString(t))
  }


  fun error(tag: String, msg: String, t: Throwable? = null) {
    logger.error(tag, msg, t)
  }

  fun infoWithDefaultTag(msg: String) {
    logger.info("iCenter", msg)
  }

  private val logger by lazy { LogManager2.getModule("iCenter") }

}
