package cn.com.talletia.android.ztepermission.annotation

/**
 * @describe: 用来标记需要使用的功能名称
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequestFunctionParam ()
