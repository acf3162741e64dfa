/*
 * Lets the user pick the next approver or approvers from a list passed in the launching Intent,
 * and returns the choice as an activity result. onCreate builds the adapter over nextApprovers
 * first, then loadExtras fills that same list, then the tap handler is attached. Because the
 * adapter holds that list object, additions show after notifyDataSetChanged. In single mode a tap
 * returns one item at once. In multi mode taps build chosenApprovers, and tvRight returns them
 * along with the caller's index.
 */
package cn.com.talletia.approval.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.approval.R
import cn.com.talletia.approval.entity.NextApprover
import cn.com.talletia.approval.ui.adapter.ApproveNextAdapter
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.router.watermark.IWatermark
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 下一节点审批人
 */
class ApproverNextActivity : BaseActivity(),IWatermark{
    //region 初始值字段
    private var adapter:ApproveNextAdapter? = null
    /**
     * Stays false when the Intent has no extras, but loadExtras defaults it to true when only the
     * "isSingle" key is missing.
     */
    private var single = false
    private var index = 0
    /**
     * Shared with the adapter by reference, so it is filled and changed in place and never
     * reassigned after initRecyclerView.
     */
    private var nextApprovers = ArrayList<NextApprover>()
    /**
     * Kept in tap order and returned whole under "chosen_datas" in multi mode.
     */
    private val chosenApprovers = ArrayList<NextApprover>()
    //end
    //region 系统回调
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve_next_approver)
        // Must run before loadExtras and setItemClickListener; both go through adapter?., so with
        // a null adapter the list refresh and the tap handler would be silently skipped.
        initRecyclerView()
        loadExtras()
        setItemClickListener()
    }

    /**
     * 获取上一个界面传递过来的参数
     */
    private fun loadExtras(){
        val extras = intent.extras
        if (null != extras){
            single = extras.getBoolean("isSingle",true)
            index = extras.getInt("index")
            var hasChooseNodes = ArrayList<NextApprover>()
            // Only multi-choice mode reads this list. The caller leaves it out when nothing was
            // chosen before, which keeps the empty list.
            if (!single){
                hasChooseNodes =
                    extras.getSerializable("has_select_datas") as ArrayList<NextApprover>? ?: hasChooseNodes
                // The confirm view returns the chosen approvers with the caller's index.
                findViewById<TextView>(R.id.tvRight)!!.setOnClickListener{
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putInt("index",index)
                    bundle.putSerializable("chosen_datas",chosenApprovers)
                    intent.putExtras(bundle)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }
            }
            // The caller must supply "chosen_datas": the cast is to a non-null list, so a missing
            // key throws here.
            var nodes = extras.getSerializable("chosen_datas") as ArrayList<NextApprover>
            if (nodes.isNotEmpty()){
                // Earlier choices are preloaded and moved to the top, for example nodes [A,B,C]
                // with earlier [C] gives rows [C,A,B] and a count of 1 on tvRight.
                if (hasChooseNodes.isNotEmpty()){
                    chosenApprovers.addAll(hasChooseNodes)
                    nodes = mergeApprovers(nodes,chosenApprovers)
                    findViewById<TextView>(R.id.tvRight)!!.text = getString(R.string.str_ok) + String.format(getString(R.string.approve_my_todo_tab_title_count), chosenApprovers.size.toString())
                }
                nextApprovers.addAll(nodes)
                adapter?.notifyDataSetChanged()
            }
        }

        // Closing here sets no result, so the caller receives RESULT_CANCELED.
        findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener{
            finish()
        }
    }

    private fun initRecyclerView(){
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        adapter = ApproveNextAdapter(nextApprovers)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
    }

    private fun setItemClickListener(){
        adapter?.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                val item = nextApprovers[i]
                // The flag is flipped in both modes, and in single mode it is flipped before the
                // item is returned.
                item.isSelected = !item.isSelected
                if (single){
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putInt("index",index)
                    bundle.putSerializable("NextApprover",item)
                    intent.putExtras(bundle)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }else{
                    if (item.isSelected){
                        // Removing before adding moves a re-chosen item to the end, so it never
                        // appears twice; the match goes through NextApprover's equals.
                        if (chosenApprovers.indexOf(item) >= 0){
                            chosenApprovers.remove(item)
                        }
                        chosenApprovers.add(item)
                    }else{
                        chosenApprovers.remove(item)
                    }
                    // The count suffix is dropped once nothing is chosen, so the label falls back
                    // to the plain confirm text.
                    val title = if (chosenApprovers.isNotEmpty()) {
                        getString(R.string.str_ok) + String.format(getString(R.string.approve_my_todo_tab_title_count), chosenApprovers.size.toString())
                    } else {
                        getString(R.string.str_ok)
                    }
                    findViewById<TextView>(R.id.tvRight)!!.text = title
                    nextApprovers[i] = item
                    adapter.notifyDataSetChanged()
                }
            }

        })
    }

    /**
     * 已选审批人在前，其余节点在后
     */
    private fun mergeApprovers(list1 : ArrayList<NextApprover>, list2 : ArrayList<NextApprover>): ArrayList<NextApprover> {
        // Changes list1 in place: every element equal to one in list2 is removed from it before
        // the rest are appended after list2.
        val listAll = ArrayList<NextApprover>()
        listAll.addAll(list2)
        list1.removeAll(list2)
        listAll.addAll(list1)
        return listAll
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter shares this list, so clearing it also empties what the adapter holds.
        nextApprovers.clear()
    }
}
