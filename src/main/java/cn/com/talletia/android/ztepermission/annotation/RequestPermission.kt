package cn.com.talletia.android.ztepermission.annotation

/**
 * 自定义注解
 * Mark runtime permission
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequestPermission (
    val permission:Array<String>,
    val requestCode:Int = 0,
    val onDeniedCallBack:String,
    val launchApp: Boolean = false
)
