package cn.com.talletia.app.zteaccount.decoration

import cn.com.talletia.framework.base.mvp.Startable

/**
 * Presenter side of the decoration (badges) contract.
 */
interface IDecorationPresenter : Startable
