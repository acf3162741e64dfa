/*
 * Forwards tracking events to TrackAgentManager, resolving string-resource tags through the
 * application context. The path defaults to "/iCenter/Work/". If getInstance returns null, nothing
 * is reported.
 */
package cn.com.talletia.app.work.tracking

import androidx.annotation.StringRes
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.google.gson.JsonObject

/**
 * 日志上报
 */
object EventReporter {
    fun report(eventId: String, eventTag: String) {
        // Uses a different TrackAgentManager call than the other methods, with a fixed path and an
        // empty last argument.
        TrackAgentManager.getInstance()?.addCustomTrack(BaseApp.instance, eventId, eventTag, "/iCenter/Work/", "")
    }

    fun reportByResId(eventId: String, @StringRes eventTagRes: Int) {
        val eventTag = BaseApp.instance.getString(eventTagRes)
        report(eventId, eventTag)
    }

    fun reportByResIdWithPath(eventId: String, @StringRes eventTagRes: Int, eventPath: String? = null) {
        val eventTag = BaseApp.instance.getString(eventTagRes)
        reportWithPath(eventId, eventTag, eventPath)
    }

    /**
     * A null eventPath falls back to the same fixed path that report uses.
     */
    fun reportWithPath(eventId: String, eventTag: String, eventPath: String? = null) {
        reportWithData(eventId, eventTag, eventPath
                ?: "/iCenter/Work/")
    }

    /**
     * By default, each call gets its own new empty JsonObject.
     */
    fun reportWithData(eventId: String, eventTag: String, eventPath: String, customData: JsonObject = JsonObject()) {
        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(eventId, eventTag, eventPath, customData)
    }
}
