package com.talletia.officelocation.adapter

import cn.com.talletia.framework.base.mvp.IPresenter

/**
 * Adds nothing to IPresenter; it only gives position presenters their own type.
 */
interface PositionPresenter : IPresenter {
}
