/*
 * Abstract base for work filter fragments. Its onDestroyView only defers to PresentationFragment.
 */
package cn.com.talletia.app.work.ui

import cn.com.talletia.framework.base.mvp.PresentationFragment

abstract class BaseWorkFilterFragment : PresentationFragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
