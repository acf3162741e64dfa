package cn.com.talletia.android.ztepermission.annotation

/**
 * Remark:requese the context
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequestPermissionContext()
