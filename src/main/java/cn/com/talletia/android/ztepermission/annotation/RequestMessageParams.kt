package cn.com.talletia.android.ztepermission.annotation

/**
 * @describe: requese the message
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequestMessageParams()
