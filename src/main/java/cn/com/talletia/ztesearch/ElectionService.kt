/*
 * Implements the election router service registered at /cn_com_talletia_election/electionService.
 * The start overloads pack selection options into an Intent for ElectionIndexActivity and launch
 * it for a result. startShareBridgeActivity opens ShareBridgeActivity with a data string.
 * shareMsgCard forwards a JSON payload to ShareManager, and ShareMsgCallBack turns ShareManager's
 * failure enum into the numeric codes and messages IShareMsgCardCallBack receives. The init and
 * onDestroy hooks do nothing.
 */
package cn.com.talletia.ztesearch

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import cn.com.talletia.framework.base.templates.BaseFragment
import cn.com.talletia.router.election.ElectionInterface
import cn.com.talletia.router.election.IShareMsgCardCallBack
import cn.com.talletia.router.election.bean.ElectionInitParcelable
import cn.com.talletia.ztesearch.old.share.EnumFailure
import cn.com.talletia.ztesearch.old.share.ShareManager
import cn.com.talletia.ztesearch.old.share.ShareMsgCallback
import cn.com.talletia.ztesearch.old.ui.ElectionIndexActivity
import cn.com.talletia.ztesearch.old.ui.ShareBridgeActivity

import com.alibaba.android.arouter.facade.annotation.Route

import org.json.JSONObject

import java.util.ArrayList

@Route(path = "/cn_com_talletia_election/electionService")
open class ElectionService : ElectionInterface {

    /**
     * The activity is only launched when the Context is an Activity or a BaseFragment. For any
     * other Context the Intent is built but nothing starts.
     */
    override fun start(
        activity: Context,
        requestCode: Int,
        showFlag: Int,
        initList: ArrayList<ElectionInitParcelable>?,
        selectForReturnType: Int,
            canDelete: Boolean
    ) {
        val intent = Intent(activity, ElectionIndexActivity::class.java)
        intent.putExtra("EXTRA_DATA_INTRGER_SHOW_FLAG", showFlag)
        intent.putExtra("EXTRA_DATA_SELECT_RETURN", selectForReturnType)
        intent.putExtra("ELECTION_BOOLEAN_DELETE", canDelete)
        // A null or empty initList adds no ELECTION_INIT_LIST extra, so the activity sees the list
        // as absent rather than empty.
        if (initList != null && initList.size > 0) {
            intent.putParcelableArrayListExtra("ELECTION_INIT_LIST", initList)
        }
        if (activity is Activity) {
            activity.startActivityForResult(intent, requestCode)
        }else if (activity is BaseFragment){
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun start(
        fragment: Fragment, requestCode: Int, showFlag: Int, initList: ArrayList<ElectionInitParcelable>?, selectForReturnType: Int,
        canDelete: Boolean
    ) {
        // fragment.context is null while the fragment is not attached. The result goes to this
        // fragment's onActivityResult under requestCode.
        val intent = Intent(fragment.context, ElectionIndexActivity::class.java)
        intent.putExtra("EXTRA_DATA_INTRGER_SHOW_FLAG", showFlag)
        intent.putExtra("EXTRA_DATA_SELECT_RETURN", selectForReturnType)
        intent.putExtra("ELECTION_BOOLEAN_DELETE", canDelete)
        if (initList != null && initList.size > 0) {
            intent.putParcelableArrayListExtra("ELECTION_INIT_LIST", initList)
        }
        fragment.startActivityForResult(intent, requestCode)
    }

    override fun startShareBridgeActivity(context: Activity, requestCode: Int, objectSring: String) {
        val intent = Intent(context, ShareBridgeActivity::class.java)
        // With FLAG_ACTIVITY_NEW_TASK and a plain startActivity, no result comes back. The string
        // is passed under the extra key data.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("data", objectSring)
        context.startActivity(intent)
    }

    override fun shareMsgCard(jsonObject: JSONObject, callback: IShareMsgCardCallBack) {
        // The outcome reaches the caller's callback through the ShareMsgCallBack wrapper.
        ShareManager.getIns().createGroupAndShareMessage(
            jsonObject,
            1,
            ShareMsgCallBack(callback)
        )
    }

    class ShareMsgCallBack(private val callback: IShareMsgCardCallBack) : ShareMsgCallback {
        override fun onSuccess() {
            callback.onSuccess()
        }

        /**
         * CreateChatGroupFailure maps to 2001 and ShareMessageFailure to 2002. Any other value,
         * including null, becomes 1001 with the message fail.
         */
        override fun onFailure(failure: EnumFailure?) {
            var errorCode: Int
            var errorMsg: String
            if (failure == EnumFailure.CreateChatGroupFailure) {
                errorCode = 2001
                errorMsg = "create chatgroup failure"
            } else if (failure == EnumFailure.ShareMessageFailure) {
                errorCode = 2002
                errorMsg = "share message failure"
            } else {
                errorCode = 1001
                errorMsg = "fail"
            }
            callback.onFailure(errorCode, errorMsg)
        }

    }

    override fun init(context: Context?) {

    }

    override fun onDestroy() {

    }
}
