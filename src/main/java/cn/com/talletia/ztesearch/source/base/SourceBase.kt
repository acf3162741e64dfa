/*
 * Base class whose subclasses get the current-user lookup, with a private logger created on first
 * use.
 */
package cn.com.talletia.ztesearch.source.base

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

open class SourceBase:UserNoSource {
    private val logger: LogModule by lazy {
        LogManager2.getModule("GOS")
    }
}
