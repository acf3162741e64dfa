/*
 * Sealed set of download states keyed by appId: progress, success with URL and save path, or
 * failure with a nullable error.
 */
package cn.com.talletia.router.work

sealed class AppStatus(open val appId: String) {
    class DownloadProgress(override val appId: String, val progress: Float) : AppStatus(appId)
    class DownloadSuccess(override val appId: String, val url: String, val savePath: String) : AppStatus(appId)
    class DownloadFailure(override val appId: String, val error: Throwable?) : AppStatus(appId)
}
