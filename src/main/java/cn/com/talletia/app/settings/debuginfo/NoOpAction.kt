/*
 * Completion callback that does nothing, for chains that require one.
 */
package cn.com.talletia.app.settings.debuginfo

import io.reactivex.functions.Action

object NoOpAction : Action {
    override fun run() {}
}
