/*
 * Fixes the setup order for every space activity: onCreate calls initLayout, which sets the
 * content view and then calls the view, data and listener hooks in that order. Subclasses can
 * override initLayout to change how the layout is created while keeping the hooks.
 */
package cn.com.talletia.app.space.ui.activity

import android.os.Bundle
import androidx.annotation.LayoutRes
import cn.com.talletia.framework.base.templates.BaseActivity

abstract class BaseSpaceActivity : BaseActivity() {

    /**
     *　获取类名
     */
    protected val className: String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
    }

    /**
     * setContentView has to come first so that views exist when initViews looks them up.
     */
    open fun initLayout() {
        setContentView(getLayoutId())
        initViews()
        initData()
        initListeners()
    }

    /**
     * 获取布局文件 ID
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /** 初始化控件 */
    open fun initViews() {}

    /**　初始化数据 */
    open fun initData() {}

    /** 初始化监听 */
    open fun initListeners() {}

}
