/*
 * Shows a space's services as a four-column grid and opens a tapped service either in an embedded
 * screen or as a web page, then records a tracking event for the tap. The space and its service
 * list travel in the arguments Bundle built by newInstance. loadData reads them back and hands the
 * list to the adapter that initView creates, so initView must run first. The click handler reads
 * spaceInfo, so it depends on loadData having run. The top bar button list stays empty here.
 */
package cn.com.talletia.app.space.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceServiceBarInfo
import cn.com.talletia.app.space.ui.activity.SpaceEmbedServiceActivity
import cn.com.talletia.app.space.ui.adapter.SpaceDetailServiceAdapter
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.html.H5WorkbenchParams
import cn.com.talletia.router.html.IHtmlInterfce

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.fragment_space_detail_service.*

import java.io.Serializable

class SpaceDetailServiceFragment : BaseSpaceFragment(), SpaceTopBarProvider {

    private lateinit var spaceInfo: SpaceInfo
    private lateinit var serviceList: MutableList<SpaceServiceBarInfo>
    private lateinit var mAdapter: SpaceDetailServiceAdapter
    /**
     * Resolved through ARouter only on first use, with the found class name or "null" and a short
     * stack trace logged; the cast throws if the lookup gives null or another type.
     */
    private val mHtmlService: IHtmlInterfce by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_html2/htmlService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_html2/htmlService = " +
                (service?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3)
        )
        service as IHtmlInterfce
    }
    private var topBarButtons: List<SpaceTopBarBtn> = emptyList()

    companion object {
        // The keys must match those read in loadData. Both casts throw unless the given objects
        // implement Serializable.
        fun newInstance(spaceInfo: SpaceInfo, serviceList: List<SpaceServiceBarInfo>): SpaceDetailServiceFragment {
            val fragment = SpaceDetailServiceFragment()
            val args = Bundle()
            args.putSerializable("spaceInfo", spaceInfo as Serializable)
            args.putSerializable("serviceInfo", serviceList as Serializable)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_space_detail_service
    }

    override fun initView() {
        mAdapter = SpaceDetailServiceAdapter(R.layout.item_space_detail_service, null)
        // Four items per row, so ten services take three rows with two in the last.
        mRecyclerView.layoutManager = GridLayoutManager(context, 4)
        mRecyclerView.adapter = mAdapter
    }

    override fun loadData() {
        // If arguments are missing, the null result fails the cast to a non-null type and throws.
        spaceInfo = arguments?.getSerializable("spaceInfo") as SpaceInfo
        // Unchecked cast; this same list becomes the adapter's data.
        serviceList = arguments?.getSerializable("serviceInfo") as MutableList<SpaceServiceBarInfo>
        SpaceLogger.logDebug(TAG, "spaceInfo:[$spaceInfo] serviceList:[$serviceList]")
        mAdapter.setNewInstance(serviceList)
    }

    override fun initListeners() {
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val itemInfo = adapter.getItem(position) as SpaceServiceBarInfo
                // "100003" services open inside the space instead of as a web page
                if (itemInfo.sysCode == "100003") {
                    context?.let { SpaceEmbedServiceActivity.start(it, spaceInfo, itemInfo) }
                } else {
                    mHtmlService.startHtmlActivity(H5WorkbenchParams().apply {
                        baseUrl = itemInfo.url
                        // Null names are replaced with empty strings before being passed on.
                        title = itemInfo.chName ?: ""
                        titleEn = itemInfo.enName ?: ""
                        sysCode = itemInfo.sysCode ?: ""
                    })
                }
                // Tracking runs after either branch and is skipped when no manager instance
                // exists; a null sysCode gives the event name "Space_null".
                TrackAgentManager.getInstance()?.let {
                    val eventName = "Space_" + itemInfo.sysCode
                    val description = getString(R.string.track_space_service_enter, itemInfo.localizedName)
                    val params = JsonObject()
                    params.addProperty("space_id", spaceInfo.id)
                    it.addWithCustomDataTrackAgent(eventName, description, "/iCenter/Space/", params)
                }
            }

        })
    }

    override fun autoRefreshIfStale() {
        SpaceLogger.logDebug(TAG, "switchTab type:space_detail_application")
    }

    override fun getTopBarButtons(): List<SpaceTopBarBtn> {
        return topBarButtons
    }

    /**
     * Ignores both arguments, so updates to top bar buttons have no effect here.
     */
    override fun updateTopBarBtn(topBarBtn: SpaceTopBarBtn, spaceInfo: SpaceInfo) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
