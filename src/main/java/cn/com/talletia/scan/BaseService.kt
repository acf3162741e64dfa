/*
 * Registers, under a router path, a base service that only forwards a scanned string to
 * ScanResultHandler together with the calling activity. Its init and onDestroy hooks do nothing.
 */
package cn.com.talletia.scan

import android.app.Activity
import android.content.Context
import cn.com.talletia.router.base.IZTEBaseInterface
import cn.com.talletia.scan.api.handler.ScanResultHandler
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/cn_com_talletia_base/zteBaseService")
class BaseService : IZTEBaseInterface {

    /**
     * 二维码 处理
     */
    override fun handleResult(activity: Activity, result: String) {
        ScanResultHandler.handleResult(activity, result)
    }

    override fun init(context: Context?) {
    }

    override fun onDestroy() {
    }
}
