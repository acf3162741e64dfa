/*
 * Intercepts every method annotated with RequestPermission and runs its body only after the
 * requested permissions are granted. The around advice reads the annotation and the arguments of
 * specially annotated parameters: an optional context, a function name and a message. It resolves
 * a host Activity from these and passes everything to a PermissionHelper. The helper's listener
 * later proceeds with the original call on success, or reflectively calls the named denial
 * callback on failure.
 */
package cn.com.talletia.android.ztepermission.annotation

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.fragment.app.Fragment

import cn.com.talletia.android.ztepermission.PermissionHelper
import cn.com.talletia.android.ztepermission.StringUtil
import cn.com.talletia.framework.data.log.Logger2

import java.lang.reflect.Method

import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Pointcut
import org.aspectj.lang.reflect.MethodSignature

/**
 * @describe: check your dynamic permissions,which is annotated by annotation-RequestPermission.
 */
@Aspect
class PermissionsCheckAspect{

    companion object {
        /**
         * TAG is used for both Logger2 and Log output from this aspect.
         */
        @JvmField val TAG: String = PermissionsCheckAspect::class.java.simpleName
        /**
         * you can customized your annotation class path and its method here.
         */
        private const val NEEDPERMISSION_METHOD = "execution(@cn.com.talletia.android.ztepermission.annotation.RequestPermission * *(..))"
    }

    /**
     * Matches the execution of any method annotated with RequestPermission, whatever its return
     * type and arguments; the empty body exists only to name the pointcut.
     */
    @Pointcut(NEEDPERMISSION_METHOD)
    fun needsPermissions() {
    }

    /**
     * The original method body does not run here; it runs only through joinPoint.proceed inside
     * onSuccess.
     */
    @Around("needsPermissions()")
    fun requestPermissions(joinPoint: ProceedingJoinPoint) {
        // getRecordDateStr returns null if formatting fails, in which case the text "null" is
        // logged instead of a timestamp.
        Logger2.errorWithThrowable(TAG, "ExecutionOrder--" + this.javaClass.simpleName + " CreatedTimeIs, " + StringUtil.getRecordDateStr(), null)
        val signature = joinPoint.signature as MethodSignature

        //get the method will annotated by the annotation-RequestPermission.
        val method = signature.method as Method
        //get permission requestCode, implement callback as well as this annotation's params.
        val annotation: RequestPermission = method.getAnnotation(RequestPermission::class.java)

        val parameterAnnotations = method.parameterAnnotations
        //need send some core value to the annotated method
        var activityContext: Context? = null
        var functionName: String? = ""
        var messageParam = ""
        val valueObjects = joinPoint.args
        // objectIndex is reset to i on each pass, so the post-increments below have no lasting
        // effect and parameter i always reads args[i]. For example, in f(@RequestPermissionContext
        // c, @RequestFunctionParam n), c comes from args[0] and n from args[1]. Only a parameter's
        // first annotation is compared, and only by simple name; a wrong argument type throws
        // ClassCastException out of the advice.
        var objectIndex = 0
        //get the core values from the annotated real method
        for (i in parameterAnnotations.indices) {
            val annotations = parameterAnnotations[i]
            objectIndex = i
            if(annotations.isNotEmpty()) {
                val annotation = annotations[0]
                val name = annotation.annotationClass.simpleName
                if(name == RequestPermissionContext::class.java.getSimpleName()) {
                    activityContext = valueObjects[objectIndex++] as Context
                } else if(name == RequestFunctionParam::class.java.getSimpleName()) {
                    functionName = valueObjects[objectIndex++] as String
                } else if(name == RequestMessageParams::class.java.getSimpleName()) {
                    messageParam = valueObjects[objectIndex++] as String
                }
            }
        }

        val permissions: Array<String> = annotation.permission

        val requestCode = annotation.requestCode
        val onDeniedCallBack = annotation.onDeniedCallBack
        val isLaunchApp = annotation.launchApp
        //get activity reference for helper operation
        val activity = if(activityContext == null){
            when(val temp = joinPoint.`this`){
                is Activity -> {
                    temp
                }
                is Fragment -> {
                    temp.activity
                }
                else -> {
                    null
                }
            }
        } else {
            activityContext as Activity
        } ?:return
        // functionName starts as an empty string and is only ever assigned strings, so the !!
        // cannot fail. This exception is thrown outside the try below, so it reaches the caller.
        if(messageParam.isEmpty() && functionName!!.isEmpty()){
            throw NullPointerException("RequestFunctionParam and RequestMessageParams can not empty at the same time")
        }

        // Failures while building or starting the request are logged and swallowed, leaving the
        // annotated method unexecuted.
        try {
            PermissionHelper.Builder()
                    .setMulthplePermission(permissions)
                    .setMessage(messageParam)
                    .setFunctionName(functionName!!)
                    .setLaunchApp(isLaunchApp)
                    .setRequestCode(requestCode)
                    .setPermissionListener(object : PermissionHelper.PermissionListener{
                        override fun onSuccess(context: Context?, permission: String?) {
                            //if permission has been granted, invoke the real method
                            joinPoint.proceed(joinPoint.args)
                        }

                        override fun onFailed(context: Context?, permission: String?) {
                            try {
                                var deniedMethod:Method? = null
                                // A fragment receives the callback itself; otherwise the resolved
                                // activity does.
                                val callbackTarget: Any = joinPoint.`this` as? Fragment ?: activity
                                // An empty onDeniedCallBack leaves deniedMethod null, so nothing
                                // is invoked on denial.
                                if(onDeniedCallBack.isNotEmpty()){
                                    // getDeclaredMethod finds only methods declared on the
                                    // fragment's or activity's own class that take one String;
                                    // inherited ones are not found.
                                    deniedMethod = callbackTarget.javaClass.getDeclaredMethod(onDeniedCallBack, String::class.java)
                                }
                                // The denied permission is passed as the method's only argument.
                                deniedMethod?.invoke(callbackTarget, permission)
                            } catch (e: Exception) {
                                // A missing method or an exception thrown by the callback is only
                                // logged.
                                Log.e(TAG, e.message ?: "")
                            }
                        }
                    })
                    .build()
                    .requestCustomPermissionWithMessage(activity)
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "")
        }
    }

}
