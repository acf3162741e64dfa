package cn.com.talletia.app.ztesearch.view.global

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * ARouter's injector of GlobalSearchActivity's route arguments, as its autowired processor generates it: the
 * search's origin ("extra_from") and the hint ("extra_placeHolder") that SearchRouterService puts in the intent.
 */
class `GlobalSearchActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(`object`: Any) {
        val substitute = `object` as GlobalSearchActivity
        substitute.extraFrom = substitute.intent.getIntExtra("extra_from", substitute.extraFrom)
        substitute.placeHolder = substitute.intent.extras?.getString("extra_placeHolder", substitute.placeHolder) ?: substitute.placeHolder
    }
}
