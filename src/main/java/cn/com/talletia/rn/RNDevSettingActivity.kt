/*
 * Routed screen for React Native developer settings that reuses the library's settings activity
 * and runs router field injection after the base creation.
 */
package cn.com.talletia.rn

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.devsupport.DevSettingsActivity

/**
 * 开发者设置
 *
 */
@Route(path = "/cn_com_talletia_rn/rn/devsettings")
class RNDevSettingActivity : DevSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
    }
}
