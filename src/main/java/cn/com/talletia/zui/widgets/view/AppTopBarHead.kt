/*
 * Shows a circular avatar in the app top bar and keeps it current through a local broadcast. The
 * receiver registered at construction loads any received URL through GlideUtils and shows or hides
 * the badge point. Senders use UpdateReceiver.updateAvatar, whose action string must match the
 * filter registered here. A click flips the on/off state of the hosting context when it is
 * Toggleable. Registration ends when the activity that is this view's context is destroyed,
 * through an application lifecycle callback that also removes itself.
 */
package cn.com.talletia.zui.widgets.view

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.zui.R

/**
 * App 顶部导航栏的头像
 * 监听广播接收器 @see[AppTopBarHead.UpdateReceiver]
 *
 */
class AppTopBarHead @JvmOverloads constructor(ctx: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0 ) : RelativeLayout(ctx, attrs, defStyleAttr){
    /**
     * Used as both placeholder and error image when a broadcast brings a URL.
     */
    @DrawableRes
    private var defaultIconRes = R.drawable.ui_icon_head

    /**
     * Non-null only between registration and destruction of the host activity; the null check in
     * setUpdateReceiver prevents a second registration.
     */
    private var updateReceiver : UpdateReceiver?= null

    init {
        LayoutInflater.from(context).inflate(R.layout.ui_view_app_bar_head, this, true)
        setUpdateReceiver(ctx)
        setOnClickListener{
            val target = context
            // Contexts that do not implement Toggleable make the click a no-op.
            if(target is Toggleable){
                if (target.isOn()){
                    target.turnOff()
                }else{
                    target.turnOn()
                }
            }
        }
    }

    private fun setUpdateReceiver(context: Context){
        if (updateReceiver == null){
            // A null or empty URL leaves the current image; showPoint is null only when the intent
            // itself was null.
            updateReceiver = UpdateReceiver { url: String?, showPoint: Boolean? ->
                if (!TextUtils.isEmpty(url)){
                    loadAvatar(url!!,defaultIconRes)
                }
                if (showPoint != null) {
                    setPointVisible(showPoint)
                }
            }
            val intentFilter = IntentFilter("zte.broadcast.action.update_avatar")
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(updateReceiver!!, intentFilter)
            Log.i("AppTopBarHead", "registerReceiver($updateReceiver)")
        }

        // Without an Application context no cleanup callback is set, and the receiver stays
        // registered.
        val appContext = context.applicationContext
        if(appContext is Application){
            appContext.registerActivityLifecycleCallbacks(object: Application.ActivityLifecycleCallbacks{
                override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                }
                override fun onActivityStarted(activity: Activity?) {
                }
                override fun onActivityResumed(activity: Activity?) {
                }
                override fun onActivityPaused(activity: Activity?) {
                }
                override fun onActivityStopped(activity: Activity?) {
                }
                override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
                }
                /**
                 * 在Activity退出时清除广播接收器
                 */
                override fun onActivityDestroyed(activity: Activity?) {
                    // Equality with the view's context means only the activity passed in as that
                    // context triggers cleanup; `and` evaluates both operands, unlike &&.
                    if((activity == context) and (updateReceiver != null)){
                        Log.i("AppTopBarHead","$activity registerReceiver($updateReceiver)")
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver!!)
                        updateReceiver = null
                        // Removing the callback here stops it from being invoked for later
                        // activities once its work is done.
                        appContext.unregisterActivityLifecycleCallbacks(this)
                    }
                }
            })
        }
    }

    private fun setPointVisible(visible: Boolean) {
        val pointView = findViewById<TextView>(R.id.uiTopBarHeadPoint)
        pointView?.visibility = (if(visible) View.VISIBLE else View.GONE)
    }

    /**
     * 加载头像
     */
    fun loadAvatar(url: String, @DrawableRes iconRes: Int) {
        Log.i("AppTopBarHead","loadAvatar $url")
        val context = context
        val iconImageView = findViewById<ImageView>(R.id.uiTopBarHeadIcon)
        // No animation, circular crop, and iconRes shown both while loading and when loading
        // fails.
        val options = GlideOptions.Builder().apply {
            donAnimate()
            errorResId(iconRes)
            circleCrop()
            placeHolderResId(iconRes)
        }.build()

        GlideUtils.loadImage(context, url, iconImageView, options)
    }

    /**
     *  更新头像广播接收器
     */
    class UpdateReceiver(
        private val callback:((String?,Boolean?) -> Unit)
    ): BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val url = intent?.getStringExtra("zte.broadcast.extra.url")
            Log.i("AppTopBarHead", "onReceive url: $url")
            // Defaults to false, so a broadcast without this extra, such as one from updateAvatar,
            // hides the point.
            val showPoint:Boolean?  = intent?.getBooleanExtra("zte.broadcast.extra.point", false)
            Log.i("AppTopBarHead", "onReceive show point: $showPoint")
            callback(url,showPoint)
        }

        companion object {
            /**
             * 更新指定头像的请求
             */
            fun updateAvatar(ctx: Context, url: String){
                Log.i("AppTopBarHead", "AvatarUpdateReceiver updateAvatar url: $url")
                val intent = Intent("zte.broadcast.action.update_avatar")
                intent.putExtra("zte.broadcast.extra.url", url)
                // Delivered only to receivers registered through LocalBroadcastManager in this
                // process.
                LocalBroadcastManager.getInstance(ctx)
                    .sendBroadcast(intent)
            }
        }
    }
}
