package cn.com.talletia.app.zteaccount.decoration

import cn.com.talletia.framework.base.mvp.BaseView

/**
 * View side of the decoration (badges) contract: the personal info screen and the settings tab.
 */
interface IDecorationView : BaseView
