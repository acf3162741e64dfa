package com.talletia.officelocation.adapter

import cn.com.talletia.framework.base.mvp.Lifecycle

/**
 * Adds nothing to Lifecycle; it only gives position presenters their own type.
 */
interface PositionPresenter : Lifecycle {
}
