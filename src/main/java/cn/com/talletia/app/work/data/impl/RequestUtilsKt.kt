/*
 * Top-level helpers that attach the app's current version id to cache keys and request parameters.
 */
package cn.com.talletia.app.work.data.impl

import android.os.Build
import cn.com.talletia.app.AppRouter
import cn.com.talletia.app.work.domain.model.VersionReqParam

/**
 * For example, key "apps" with version id "12" gives "apps_12", so entries differ per version.
 */
fun buildKey(key: String): String {
    return "${key}_${AppRouter.getAppMainService().getVersionId()}"
}

/**
 * Terminal type and env are fixed strings. The SDK level comes from the device, so API 33 gives
 * "33". A null version id becomes "".
 */
fun buildVersionParam(uid: String): VersionReqParam {
    return VersionReqParam(
        userId = uid,
        terminalType = "3",
        sdkVersion = Build.VERSION.SDK_INT.toString(),
        env = "{\"rn_ver\":\"1.02\"}",
        versionId = AppRouter.getAppMainService().getVersionId() ?: ""
    )
}
