/*
 * Opens the election screen through the ARouter service registered at the election path. Every
 * launcher looks that service up again, logs its class name under the Router tag, picks a
 * start-type code from CommonConfig, then calls ElectionInterface.start with the caller's request
 * code. The launchers differ only in the pair of codes, in whether a selected list is passed, and
 * in a trailing 8 in the first one.
 */
package com.talletia.softda.appservice.router

import android.content.Context
import cn.com.talletia.commonutils.CommonConfig
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.election.ElectionInterface
import cn.com.talletia.router.election.bean.ElectionInitParcelable
import com.alibaba.android.arouter.launcher.ARouter

// Each launcher picks its start type by whether the common config value equals "1".
object ElectionLauncher {

    /**
     * Forwards selectedList and adds a fifth argument 8, which no other launcher passes; config
     * "1" gives 105, any other value gives 104.
     */
    fun startElection(context: Context, requestCode: Int, selectedList: ArrayList<ElectionInitParcelable>?) {
        // navigation() returns the provider object registered at this path, or null when none is
        // found.
        val anInterface = ARouter.getInstance().build("/cn_com_talletia_election/electionService").navigation()
        // A null lookup is logged as the text "null" instead of failing here; the failure comes at
        // the cast below.
        val serviceName = anInterface?.javaClass?.simpleName?:"null"
        Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_election/electionService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
        // The cast on the next line needs the looked-up object to implement ElectionInterface;
        // null or any other type throws there, after the log line is written.
        val startTypeElectionAllType = if (CommonConfig.getConfigValue().equals("1")) 105 else 104
        (anInterface as ElectionInterface).start(context, requestCode, startTypeElectionAllType, selectedList, 8)
    }

    /**
     * Passes null as the list, with codes 113 or 112.
     */
    fun startElection(context: Context, requestCode: Int) {
        val anInterface = ARouter.getInstance().build("/cn_com_talletia_election/electionService").navigation()
        val serviceName = anInterface?.javaClass?.simpleName?:"null"
        Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_election/electionService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
        val startTypeElection = if (CommonConfig.getConfigValue().equals("1")) 113 else 112
        (anInterface as ElectionInterface).start(context, requestCode, startTypeElection, null)
    }

    /**
     * Same codes, 73 or 72, as the two list launchers, but without a list.
     */
    fun startElectionSimple(context: Context, requestCode: Int) {
        val anInterface = ARouter.getInstance().build("/cn_com_talletia_election/electionService").navigation()
        val serviceName = anInterface?.javaClass?.simpleName?:"null"
        Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_election/electionService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
        val startTypeElectionAllType = if (CommonConfig.getConfigValue().equals("1")) 73 else 72
        (anInterface as ElectionInterface).start(context, requestCode, startTypeElectionAllType, null)
    }

    /**
     * Builds the same start call as startElectionWithList: codes 73 or 72 and the given
     * selectedList, which may be null.
     */
    fun startElectionWithListSimple(context: Context, requestCode: Int, selectedList: ArrayList<ElectionInitParcelable>?) {
        val anInterface = ARouter.getInstance().build("/cn_com_talletia_election/electionService").navigation()
        val serviceName = anInterface?.javaClass?.simpleName?:"null"
        Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_election/electionService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
        val startTypeElectionAllType = if (CommonConfig.getConfigValue().equals("1")) 73 else 72
        (anInterface as ElectionInterface).start(context, requestCode, startTypeElectionAllType, selectedList)
    }

    fun startElectionWithList(context: Context, requestCode: Int, selectedList: ArrayList<ElectionInitParcelable>?) {
        val anInterface = ARouter.getInstance().build("/cn_com_talletia_election/electionService").navigation()
        val serviceName = anInterface?.javaClass?.simpleName?:"null"
        Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_election/electionService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
        val startTypeElectionAllType = if (CommonConfig.getConfigValue().equals("1")) 73 else 72
        (anInterface as ElectionInterface).start(context, requestCode, startTypeElectionAllType, selectedList)
    }

}
