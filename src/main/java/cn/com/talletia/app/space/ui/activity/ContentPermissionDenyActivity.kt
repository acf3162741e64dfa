/*
 * Shows a notice that the user may not access the content. start opens it from any Context, and
 * the back button just closes it.
 */
package cn.com.talletia.app.space.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View

import cn.com.talletia.app.space.R
import cn.com.talletia.router.watermark.IWatermark

import kotlinx.android.synthetic.main.activity_content_permission_deny.*

/**
 * 无权限访问提示页面
 */
class ContentPermissionDenyActivity : BaseSpaceActivity(), IWatermark {

    companion object PermissionDenyLauncher {
        /**
         * activity跳转
         * @param context 调用者
         */
        fun start(context: Context) {
            // No extras are passed, so the page needs nothing from the caller.
            val intent = Intent(context, ContentPermissionDenyActivity::class.java);
            context.startActivity(intent);
        }
    }

    override fun getLayoutId() = R.layout.activity_content_permission_deny

    override fun initListeners() {
        mBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish();
            }
        });
    }
}
