/*
 * Looks up the election service through the ARouter path and starts it from a fragment or an
 * activity. Each method repeats the same three steps: navigate to the path, log which class came
 * back along with a short caller stack trace, then cast the result to ElectionInterface and call
 * start.
 */
package cn.com.talletia.rn.util

import android.app.Activity
import cn.com.talletia.framework.base.templates.BaseFragment
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.election.ElectionInterface
import cn.com.talletia.router.election.bean.ElectionInitParcelable
import com.alibaba.android.arouter.launcher.ARouter

object ElectionNavigator {

    /**
     * Starts the service from a fragment with the fixed request code 106. electionData defaults to
     * null when the caller has nothing to preselect.
     */
    fun startElectionForFragment(fragment: BaseFragment, dimensionId : Int, electionData: ArrayList<ElectionInitParcelable>? = null) {

        val service = ARouter.getInstance()
            .build("/cn_com_talletia_election/electionService")
            .navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_election/electionService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        // If navigation returned null or an object that does not implement ElectionInterface, this
        // cast throws. The log line above records what actually came back before that happens.
        val election: ElectionInterface = service as ElectionInterface

        election.start(fragment, 106, dimensionId, electionData)
    }

    fun startElectionForActivity(activity: Activity, dimensionId : Int, electionData: ArrayList<ElectionInitParcelable>? = null) {

        val service = ARouter.getInstance()
            .build("/cn_com_talletia_election/electionService")
            .navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_election/electionService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        val election: ElectionInterface = service as ElectionInterface

        election.start(activity, 106, dimensionId, electionData)
    }

    /**
     * Unlike the two overloads above, the caller chooses the request code. It also passes a limit
     * on checked items and whether checked items may be changed, and both reach start unchanged.
     */
    fun startElection(activity: Activity, requstCode:Int, dimensionId: Int, electionData: ArrayList<ElectionInitParcelable>?, maxChecked: Int, unableModifyChecked: Boolean) {
        val service = ARouter.getInstance()
                .build("/cn_com_talletia_election/electionService")
                .navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_election/electionService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        val election: ElectionInterface = service as ElectionInterface

        election.start(activity,requstCode, dimensionId,electionData, maxChecked, unableModifyChecked)
    }

}
