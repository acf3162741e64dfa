/*
 * Wraps SharedPreferences storage of the single SignResultData record behind a process-wide
 * singleton. Both methods delegate to SignDataSpManager, so the local source keeps no state of its
 * own.
 */
package cn.com.talletia.android.sign.datasource

import android.content.Context
import cn.com.talletia.android.sign.entity.SignResultData
import cn.com.talletia.android.sign.manager.SignDataSpManager
import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource

class SignLocalDataSource private constructor():BaseDataSource() {
    private var spManager= SignDataSpManager.instance
    companion object{
        /**
         * The SYNCHRONIZED lazy ensures that only one instance is created even if getIns is first
         * called from several threads at once.
         */
        private val localDataSource: SignLocalDataSource by lazy (LazyThreadSafetyMode.SYNCHRONIZED){
           SignLocalDataSource()
        }

        fun getIns(): SignLocalDataSource {
            return localDataSource
        }
    }

    /**
     * Returns whatever SignDataSpManager returns, which may be null when nothing is stored.
     * SignHelper handles that null by building a new SignResultData.
     */
    fun getLocalSignResultData(ctx: Context):SignResultData? {
        return  SignDataSpManager.instance.readSignDataFromSp(ctx)
    }

    /**
     * The Boolean passes through unchanged from saveSignDataToSp.
     */
    fun saveSignResultData(ctx: Context,mSignResultData:SignResultData):Boolean {
        return spManager.saveSignDataToSp(ctx, mSignResultData)
    }

    override fun onDestroy() {

    }

}
