/*
 * Declares the election module's service: opening the person selection page from a context or a
 * fragment, starting the share bridge activity, and sharing a message card whose result comes back
 * through IShareMsgCardCallBack.
 */
package cn.com.talletia.router.election

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import cn.com.talletia.framework.base.IBaseServiceInterface
import cn.com.talletia.router.election.bean.ElectionInitParcelable

import java.util.ArrayList

import org.json.JSONObject

/**
 * 描述：选举管理模块接口
 *
 */
interface ElectionInterface: IBaseServiceInterface {

    /**
     * 打开人员选择页面
     */
    fun start(context: Context, requestCode: Int, showFlag: Int, initList:ArrayList<ElectionInitParcelable>?, selectForReturnType:Int = 0,canDelete:Boolean = false)
    /**
     * Fragment overload of start, with the same defaults: return type 0 and deletion turned off.
     */
    fun start(fragment: Fragment, requestCode: Int, showFlag: Int, initList:ArrayList<ElectionInitParcelable>?,selectForReturnType: Int = 0,canDelete: Boolean = false)
    fun startShareBridgeActivity(context:Activity,requestCode: Int,objectSring:String)
    fun shareMsgCard(jsonObject: JSONObject,callback: IShareMsgCardCallBack)
}
