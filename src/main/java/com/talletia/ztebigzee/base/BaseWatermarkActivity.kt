/*
 * Base activity that places a blank full-size View over the content area and passes it to
 * ViewUtils.showWatermark, so each subclass gets the watermark layer from onCreate.
 */
package com.talletia.ztebigzee.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import cn.com.talletia.framework.base.templates.BaseActivity
import com.talletia.ztebigzee.utils.ViewUtils

/**
 * Activity 基类
 */
open class BaseWatermarkActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 确保水印覆盖所有Activity，并且不会影响到Activity中的组件
        val watermarkLayer = this.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // The plain View only carries the watermark. With MATCH_PARENT in both directions, it
        // covers the whole content area.
        val watermark = View(this)
        watermarkLayer.addView(
            watermark,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        ViewUtils.showWatermark(watermark)
    }
}
