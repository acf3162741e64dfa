/*
 * Wraps runtime permission requests made through AndPermission behind a helper that a Builder
 * configures with a message, a function name, the permissions to ask for, a request code and a
 * listener. A public request method picks the single or multiple path and fills in a default
 * message. If the permissions are already held, it reports success at once. Otherwise, after a 200
 * ms delay, it asks the system. A grant goes to onSuccess. A denial goes to onDenided, which uses
 * a flag stored in MMKV to either report failure or offer a dialog that opens the settings screen.
 * Every step is logged through saveLogger.
 */
package cn.com.talletia.android.ztepermission

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.android.ztepermission.library.AndPermission
import cn.com.talletia.android.ztepermission.library.option.Option
import cn.com.talletia.android.ztepermission.library.runtime.Permission
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.zui.widgets.dialog.CommonDialog

/**
 * 权限帮助类
 */
class PermissionHelper(myBuilder: Builder) {

    /**
     * Read from the Builder's lateinit field when the helper is constructed, so building without
     * calling setPermissionListener throws UninitializedPropertyAccessException here.
     */
    private val permissionListener: PermissionListener = myBuilder.permissionListener
    private val builder: Builder = myBuilder

    companion object {
        private val TAG = PermissionHelper::class.java.simpleName

        /**
         * Default request code: the Builder starts with it and setPermission falls back to it, so
         * it is the code the settings screen is started with unless the caller sets another.
         */
        const val REQ_CODE_PERMISSION = 1

        /**
         * 校验单个或多个权限是否开启
         *
         * @param context 上下文
         * @param permissions 权限
         * @return Boolean true:已开启；false:未开启
         */
        fun hasPermissions(context: Context, permissions: Array<String>?): Boolean {
            return AndPermission.hasPermissions(context, permissions)
        }

        /**
         * 预初始化权限库，请在application中初始化一次即可
         */
        fun preInitPermission(context: Context) {
            AndPermission.init(context)
        }

        /**
         * Tags for saveLogger entries: -1 marks a denial, 0 marks that a request was issued (the
         * default), and 1 marks a grant.
         */
        private const val REQUEST_FAILED_TYPE = -1
        private const val REQUEST_TYPE = 0
        private const val REQUEST_SUCCESS_TYPE = 1
    }

    /**
     * 申请IMEI号权限
     *
     * @param context 当前activity/fragment上下文广播
     */
    private fun requestPhonePermission(context: Context, requestCode: Int?) {
        // This path always uses the imei_message resource as its message, so builder.message is
        // ignored for READ_PHONE_STATE.
        val phoneMessage: String = context.getString(
            StringUtil.getResId(
                "imei_message",
                R.string::class.java
            )
        )
        requestSinglePermissions(
            context,
            phoneMessage,
            "android.permission.READ_PHONE_STATE",
            requestCode
        )
    }

    /**
     * 申请权限（弹出手机系统内的无提示语权限框）
     *
     * @param context 当前activity/fragment上下文广播
     */
    fun requestPermission(context: Context) {
        var message: String = builder.message // 申请权限原因
        val permissions: Array<String> = builder.permissions // 要申请的权限列表
        val singlePermission = builder.singlePermission // 要申请的单个权限
        val requestCode = builder.requestCode //回调码

        // A non-empty singlePermission takes precedence over the permissions array. When both are
        // empty, nothing is requested and the listener is never called.
        if (singlePermission.isNotEmpty()) {
            //调用方属性指定权限
            if (singlePermission == "android.permission.READ_PHONE_STATE") {
                requestPhonePermission(
                    context,
                    requestCode
                ) //单独申请读取手机状态权限
            } else {
                // An empty message is replaced by the dialog_message resource. The message is only
                // shown later, by showSettingDialog.
                if (message == "") {
                    message =
                        context.getString(StringUtil.getResId("dialog_message", R.string::class.java))
                }
                requestSinglePermissions(
                    context,
                    message,
                    singlePermission,
                    requestCode
                )
            }
        } else if (permissions.isNotEmpty()) {
            //调用方属性指定权限
            if (message == "") {
                message =
                    context.getString(StringUtil.getResId("dialog_message", R.string::class.java))
            }
            requestMulthplePermissions(
                context,
                message,
                permissions,
                requestCode
            )
        }
    }

    /**
     * 申请自定义权限(带权限弹框)
     *
     * @param context 当前activity/fragment上下文广播
     */
    fun requestCustomPermissionWithMessage(context: Context) {
        // Unlike requestPermission, this always takes the permissions array and ignores
        // singlePermission, even when the array is empty.
        var message: String = builder.message
        val permission: Array<String> = builder.permissions
        val requestCode: Int? = builder.requestCode
        message =
            if (message == "") {
                context.getString(StringUtil.getResId("dialog_message", R.string::class.java))
            } else {
                message
            }
        requestMulthplePermissions(
            context,
            message,
            permission,
            requestCode
        )
    }

    /**
     * 申请单个自定义权限(带权限弹框)
     *
     * @param context 当前activity/fragment上下文广播
     */
    fun requestSingleCustomPermissionWithMessage(context: Context) {
        // Always takes singlePermission and ignores the permissions array. The default message is
        // filled in the same way as in the other entry points.
        var message: String = builder.message
        val permissions: String? = builder.singlePermission
        val requestCode: Int? = builder.requestCode
        message =
            if (message == "") {
                context.getString(StringUtil.getResId("dialog_message", R.string::class.java))
            } else {
                message
            }
        requestSinglePermissions(
            context,
            message,
            permissions,
            requestCode
        )
    }

    /**
     * 申请多个自定义权限
     *
     * @param context 当前activity/fragment上下文广播
     * @param message 权限申请原因
     * @param permissions 权限组
     */
    private fun requestMulthplePermissions(
        context: Context,
        message: String,
        permissions: Array<String>,
        requestCode: Int?
    ) {
        // The function name is reused in every log line and in the settings dialog text. This
        // first saveLogger call uses the default REQUEST_TYPE, so each attempt is logged before
        // the result is known.
        val functionName: String = builder.functionName
        saveLogger(context, functionName, permissions)
        // Fast path: when everything is already granted, no system dialog is shown and onSuccess
        // runs synchronously with the array rendered as a list string, for example
        // "[android.permission.CAMERA]".
        if (!AndPermission.hasPermissions(context, permissions)
        ) {
            val option: Option = getOption(context)
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // on a Looper thread such as the main thread. The request starts 200 ms later.
            Handler().postDelayed({
                option.runtime().permission(permissions)
                    .onGranted { permission ->
                        saveLogger(
                            context,
                            functionName,
                            permissions,
                            REQUEST_SUCCESS_TYPE
                        )
                        // Receives the granted list from the library converted with toString, so
                        // it has the same bracketed form as the fast path.
                        permissionListener.onSuccess(context, permission.toString())
                    }
                    .onDenied { permission: List<String> ->
                        onDenided(
                            context,
                            message,
                            permission,
                            functionName,
                            requestCode
                        )
                    }
                    .start()
            },200)
        } else {
            saveLogger(
                context,
                functionName,
                permissions,
                REQUEST_SUCCESS_TYPE
            )
            permissionListener.onSuccess(context, permissions.toList().toString())
        }
    }

    /**
     * 申请单个自定义权限
     *
     * @param context 当前activity/fragment上下文广播
     * @param message 权限申请原因
     * @param permissions 单个权限
     */
    private fun requestSinglePermissions(
        context: Context,
        message: String,
        permissions: String?,
        requestCode: Int?
    ) {
        val functionName: String = builder.functionName
        if (permissions != null) {
            saveLogger(context, functionName, permissions)
        }
        // Same flow as the multiple-permission path, applied to a single permission string.
        if (!AndPermission.hasPermissions(context, permissions)) {
            val option: Option = getOption(context)
            Handler().postDelayed({
                option.runtime().permission(permissions)
                    .onGranted { permission ->
                        if (permissions != null) {
                            saveLogger(
                                context, functionName, permissions,
                                REQUEST_SUCCESS_TYPE
                            )
                        }
                        permissionListener.onSuccess(context, permission.toString())
                    }
                    .onDenied { permission: List<String> ->
                        onDenided(
                            context,
                            message,
                            permission,
                            functionName,
                            requestCode
                        )
                    }
                    .start()
            },200)
        } else {
            if (permissions != null) {
                saveLogger(
                    context, functionName, permissions,
                    REQUEST_SUCCESS_TYPE
                )
            }
            // Calling toString on a String gives the bare name, for example
            // "android.permission.CAMERA" with no brackets, which differs from the list form
            // passed by onGranted. A null permission would give "null".
            permissionListener.onSuccess(context, permissions.toString())
        }
    }

    /**
     * 获取options
     *
     * @param context 上下文广播
     * @return options
     */
    private fun getOption(context: Context): Option {
        // Chooses the AndPermission.with overload that matches the runtime type of context,
        // checking Activity first and falling back to the plain Context overload.
        return if (context is Activity) {
            AndPermission.with((context as Activity?)!!)
        } else if ((context as Any) is Fragment) {
            AndPermission.with(context as Fragment)
        } else {
            AndPermission.with(context)
        }
    }

    /**
     * 根据权限组/单个权限，转换成对应的权限名称
     *
     * @param context 上下文广播
     * @param permissions 权限
     */
    private fun transformPermission2Name(
        context: Context,
        permissions: Any?
    ): String {
        // Dispatches on the runtime type: a String, an Array or a List each go through
        // Permission.transformText, and the result is turned into a String with toString. Any
        // other value, including null, yields "". The result serves both as a log label and as the
        // MMKV key.
        var permissionString = ""
        if (permissions is String) {
            permissionString = Permission.transformText(
                context,
                permissions
            ).toString()
        } else if (permissions is Array<*>) {
            permissionString = Permission.transformText(
                context,
                permissions as Array<String>
            ).toString()
        } else if (permissions is List<*>) {
            permissionString = Permission.transformText(
                context,
                permissions as ArrayList<String>
            ).toString()
        }
        return permissionString
    }

    /**
     * 系统框权限 拒绝执行回调
     *
     * @param context
     * @param message
     * @param permissions
     */
    private fun onDenided(
        context: Context,
        message: String,
        permissions: List<String>,
        functionName: String,
        requestCode: Int?
    ) {
        // The label doubles as the MMKV key, so the stored flag belongs to the exact set of denied
        // names, not to each permission separately.
        val permissionLabel = transformPermission2Name(context, permissions)
        val hasDeniedPermission =
            AndPermission.hasAlwaysDeniedPermission(context, permissions.toList())
        // Denials the library reports as always-denied go through a two-stage rule. The first one
        // stores true under the label and only reports failure. Any later one, once the flag is
        // already true, shows the settings dialog instead. A plain denial never touches the flag.
        if (hasDeniedPermission) {
            val hasAlwaysDenied: Boolean = getMmkv(permissionLabel)
            if (!hasAlwaysDenied) { //若首次提示拒绝
                putMmkv(
                    permissionLabel,
                    true
                )
                saveLogger(context, functionName, permissions, REQUEST_FAILED_TYPE)
                permissionListener.onFailed(context, permissions.toString())
            } else { //大于等于申请权限的2次的时候，需要弹框跳转至设置授权或者暂不考虑
                showSettingDialog(
                    context,
                    message,
                    permissions,
                    functionName,
                    requestCode
                )
            }
        } else {
            // 拒绝
            saveLogger(context, functionName, permissions, REQUEST_FAILED_TYPE)
            permissionListener.onFailed(context, permissions.toString())
        }
    }

    /**
     * 读取记录
     *
     * @param key 键
     * @return boolean 默认false
     */
    private fun getMmkv(key: String): Boolean {
        // Returns false when the key has never been written, which is what makes the first
        // always-denied result take the failure branch.
        return MmkvUtils.getBoolean(key, false)
    }

    /**
     * 存储记录
     *
     * @param key 键
     * @param hasAlwaysDenied 值
     */
    private fun putMmkv(
        key: String,
        hasAlwaysDenied: Boolean
    ) {
        MmkvUtils.put(
            key,
            hasAlwaysDenied
        )
    }

    /**
     * 显示设置授权或者拒绝执行业务弹框
     *
     * @param context 上下文广播
     * @param message 提示语
     * @param permissions 对应的权限
     */
    private fun showSettingDialog(
        context: Context,
        message: String,
        permissions: List<String>?,
        functionName: String,
        requestCode: Int?
    ) {
        // Shadows the parameter so it can be replaced by the formatted text below.
        var message = message
        // The message is treated as a format template only when it contains "%"; otherwise it is
        // shown as given. With isLaunchApp, it is replaced entirely by open_icenter_message,
        // formatted with the permission name twice. Without isLaunchApp, the caller's template
        // receives the function name and then the permission name twice.
        if (message.indexOf("%") > -1) {
            if (builder.isLaunchApp) {
                // The brackets are stripped from the label, so "[Camera, Location]" becomes
                // "Camera, Location". A null permissions list leaves the name null, and
                // String.format prints that as "null".
                val permissionName =
                    permissions?.let { transformPermission2Name(context, it) }
                        ?.replace("[", "")
                        ?.replace("]", "")
                message = String.format(
                    context.getString(
                        StringUtil.getResId(
                            "open_icenter_message",
                            R.string::class.java
                        )
                    ), permissionName, permissionName
                )
            } else {
                val permissionName =
                    permissions?.let { transformPermission2Name(context, it) }
                        ?.replace("[", "")
                        ?.replace("]", "")
                message = String.format(message, functionName, permissionName, permissionName)
            }
        }
        val commonDialog = CommonDialog(context, true, true)
        commonDialog.setContent(message)
        // The cancel slot is given the ztepermission_common_confirm text, and its listener opens
        // the settings screen.
        commonDialog.setCancelText(
            context.getString(
                StringUtil.getResId(
                    "ztepermission_common_confirm",
                    R.string::class.java
                )
            )
        )
        // The sure slot is given the ztepermission_common_cancel text, and its listener reports
        // failure.
        commonDialog.setSureText(
            context.getString(
                StringUtil.getResId(
                    "ztepermission_common_cancel",
                    R.string::class.java
                )
            )
        )
        // Touching outside the dialog does not dismiss it, so it closes through one of its
        // buttons.
        commonDialog.setCanceledOnTouchOutside(false)
        commonDialog.setSureListener(object : CommonDialog.OnButtonClickListener {
            override fun btnClick(view: View?) {
                commonDialog.dismiss()
                if (permissions != null) {
                    saveLogger(context, functionName, permissions, REQUEST_FAILED_TYPE)
                }
                // Reports failure using the denied list in bracketed toString form. The log entry
                // is skipped only when the list is null.
                permissionListener.onFailed(context, permissions.toString())
            }
        })
        commonDialog.setSureTextColor(ContextCompat.getColor(context, R.color.permission_btn_gray))
        commonDialog.setCancelTextColor(ContextCompat.getColor(context, R.color.permission_btn_blue))
        commonDialog.setCancelListener(object : CommonDialog.OnButtonClickListener {
            override fun btnClick(view: View?) {
                commonDialog.dismiss()
                // No listener callback is made on this path; the settings screen is simply started
                // with the request code.
                setPermission(
                    context,
                    requestCode
                )
            }
        })
        commonDialog.show()
    }

    /**
     * 跳转系统设置权限
     * @param context
     */
    private fun setPermission(
        context: Context,
        requestCode: Int?
    ) {
        // Builder.requestCode is a non-null Int that defaults to REQ_CODE_PERMISSION, so this
        // fallback only applies when a null is passed in directly.
        val code: Int = requestCode ?: REQ_CODE_PERMISSION
        AndPermission.with(context)
            .runtime()
            .setting()
            .start(code)
    }

    /**
     * The context must be an Activity, because it is cast in order to read the component's class
     * name. fromType selects the log format: with REQUEST_TYPE, the format takes three values
     * (class, function and label); with any other value, it takes a fourth, the result text.
     */
    private fun saveLogger(
        context: Context,
        functionName: String,
        permissions: Any?,
        fromType: Int? = REQUEST_TYPE
    ) {
        //获取当前跳转activity的类名
        val componentName: ComponentName = (context as Activity).componentName
        val className: String = componentName.getClassName()
        //获取当前权限类型拼接
        val permissionLabel: String = transformPermission2Name(context, permissions)
        var loggerMessage: String
        //0：请求权限；-1：拒绝权限；1：同意权限
        if (fromType != REQUEST_TYPE) {
            // Only REQUEST_SUCCESS_TYPE produces the success text. REQUEST_FAILED_TYPE and any
            // other non-zero value both produce the failed text.
            val typeDesc: String = when (fromType) {
                REQUEST_SUCCESS_TYPE -> context.getString(
                    StringUtil.getResId(
                        "request_permission_success",
                        R.string::class.java
                    )
                )
                REQUEST_FAILED_TYPE -> context.getString(
                    StringUtil.getResId(
                        "request_permission_failed",
                        R.string::class.java
                    )
                )
                else -> context.getString(
                    StringUtil.getResId(
                        "request_permission_failed",
                        R.string::class.java
                    )
                )
            }
            val format: String = context.getString(
                StringUtil.getResId(
                    "request_result_logger_message",
                    R.string::class.java
                )
            )
            // The format receives the class name, function name, permission label and result text,
            // in that order.
            loggerMessage = String.format(format, className, functionName, permissionLabel, typeDesc)
        } else {
            val format: String =
                context.getString(StringUtil.getResId("logger_message", R.string::class.java))
            // The request entry format receives the class name, function name and permission
            // label, in that order.
            loggerMessage = String.format(format, className, functionName, permissionLabel)
        }
        Logger2.debug(TAG, loggerMessage)
    }

    /**
     * Holds the configuration that PermissionHelper reads directly through internal fields. Each
     * setter returns this so the calls can be chained before build().
     */
    class Builder {
        /**
         * 是否允许跳转启动设置(默认false开启权限，否则开启应用)
         */
        internal var isLaunchApp = false

        /**
         * 权限状态响应回调
         */
        internal lateinit var permissionListener: PermissionListener

        /**
         * 提示语正文(业务开发自定义使用)
         */
        internal var message = ""
        /**
         * Starts at REQ_CODE_PERMISSION and is passed on to the settings screen when the user
         * chooses to open it.
         */
        internal var requestCode = REQ_CODE_PERMISSION
        /**
         * An empty string means no single permission was set, and requestPermission then falls
         * through to the permissions array.
         */
        internal var singlePermission: String = ""

        /**
         * 功能名称(包含中文)
         */
        internal var functionName = ""

        /**
         * 功能名称(英文别名)
         */
        internal var functionNameEn = ""

        /**
         * Starts empty. When singlePermission is also empty, requestPermission does nothing.
         */
        internal var permissions: Array<String> = arrayOf()

        /**
         * 提示语正文(业务开发自定义使用)
         */
        fun setMessage(msg: String): Builder {
            message = msg
            return this
        }

        /**
         * 设置功能名称
         *
         * @param name 名称
         * @return builder
         */
        fun setFunctionName(name: String): Builder {
            functionName = name
            return this
        }

        /**
         * 设置英文别名
         *
         * @param name 英文别名
         * @return builder
         *
         */
        @Deprecated("去掉英文，业务方自身处理")
        fun setFunctionNameEn(name: String): Builder {
            functionNameEn = name
            return this
        }

        /**
         * 设置单个自定义权限
         *
         * @param permission 权限
         * @return builder
         */
        fun setSinglePermission(permission: String): Builder {
            singlePermission = permission
            return this
        }

        /**
         * 设置多个自定义权限
         *
         * @param pers 权限
         * @return builder
         */
        fun setMulthplePermission(pers: Array<String>): Builder {
            permissions = pers
            return this
        }

        /**
         * 设置回调码
         *
         * @param code 回调码
         * @return builder
         */
        fun setRequestCode(code: Int): Builder {
            requestCode = code
            return this
        }

        /**
         * 设置回调，用于业务层逻辑实现
         *
         * @param listener 回调
         * @return builder
         */
        fun setPermissionListener(listener: PermissionListener): Builder {
            permissionListener = listener
            return this
        }

        /**
         * 是否直接进入当前开启权限应用的设置
         *
         * @param launchApp boolean
         * @return builder
         */
        fun setLaunchApp(launchApp: Boolean): Builder {
            isLaunchApp = launchApp
            return this
        }

        fun build(): PermissionHelper {
            // Requires at least one of message or functionName to be non-empty, and throws
            // NullPointerException when both are "". The listener is not checked here; a missing
            // listener fails in the constructor instead.
            if (message.isEmpty() && functionName.isEmpty()) {
                throw NullPointerException("message and functionName can not null at the same")
            }
            return PermissionHelper(this)
        }
    }

    /**
     * The permission argument is always a toString result: a bracketed list or a bare permission
     * name.
     */
    interface PermissionListener {
        fun onSuccess(context: Context?, permission: String?)
        fun onFailed(context: Context?, permission: String?)
    }

}
