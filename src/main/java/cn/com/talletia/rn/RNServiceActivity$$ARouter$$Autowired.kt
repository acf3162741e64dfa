package cn.com.talletia.rn

import cn.com.talletia.router.rn.RNContainerConfig
import cn.com.talletia.router.rn.RNServiceParams
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter's injector of RNServiceActivity's route arguments, as its autowired processor generates it: the params
 * and the config come as JSON ("rn_param", "rn_config") and are read back through the SerializationService.
 */
class `RNServiceActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as RNServiceActivity
        val service = serializationService ?: return
        substitute.rnParams = service.parseObject(substitute.intent.getStringExtra("rn_param"), object : TypeWrapper<RNServiceParams>() {}.type)
        substitute.rnConfig = service.parseObject(substitute.intent.getStringExtra("rn_config"), object : TypeWrapper<RNContainerConfig>() {}.type)
    }
}
