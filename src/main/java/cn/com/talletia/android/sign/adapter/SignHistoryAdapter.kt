/*
 * Binds SignHistoryEntity records to RecyclerView rows, one row per entry, showing the publish
 * date, a formatted version, an optional sign date and a "New" marker on the latest entry. A click
 * on a row opens SignHistoryDetailActivity for that entry and passes on the detail callback and
 * the optional application callback from the constructor.
 */
package cn.com.talletia.android.sign.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.android.sign.R
import cn.com.talletia.android.sign.entity.SignHistoryEntity
import cn.com.talletia.android.sign.interfaces.SignCallBackToApplication
import cn.com.talletia.android.sign.interfaces.SignHistoryDetailCallBack
import cn.com.talletia.android.sign.view.SignHistoryDetailActivity

/**
 * 签署历史列表适配器。
 */
class SignHistoryAdapter(private val context: Context, private val list: MutableList<SignHistoryEntity>?
                         , private val signHistoryDetailCallBack: SignHistoryDetailCallBack
                         , private val signCallBackToApplication: SignCallBackToApplication? = null)
    : RecyclerView.Adapter<SignHistoryAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sign_item_history, parent, false)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The !! holds because getItemCount reports 0 for a null list, so no position is ever
        // bound then.
        val signHistoryEntity = list!![position]
        holder.publishDate.text = signHistoryEntity.publicDate
        // The version string resource serves as a format pattern with treatyVersion as its only
        // argument.
        holder.versionCode.text = String.format(context.getText(R.string.sing_privacy_policy_version).toString(), signHistoryEntity.treatyVersion)
        holder.sign_date_title.text = context.getText(R.string.sign_date)
        holder.publish_date_title.text = context.getText(R.string.sing_publish_date)
        val signDate = signHistoryEntity.createDate
        // An empty createDate hides the whole sign-date row, title included; the else branch must
        // restore visibility because a recycled holder keeps whatever the previous entry set.
        if(signDate.isEmpty()) {
            holder.lin_sign_data.visibility = View.GONE
        } else {
            holder.lin_sign_data.visibility = View.VISIBLE
            holder.signDate.text = signDate
        }

        // Both branches set visibility for the same recycling reason; only entries flagged
        // isLastest show the marker.
        if (signHistoryEntity.isLastest) {
            holder.lin_lastest_version.visibility = View.VISIBLE
            holder.isLastest.text = "New"
        } else {
            holder.lin_lastest_version.visibility = View.GONE
        }

        // Rebinding replaces the listener, so each click uses the entity of the holder's current
        // position.
        holder.itemView.setOnClickListener { v ->
            SignHistoryDetailActivity.startActivity(context, signHistoryEntity
                    ,signHistoryDetailCallBack, signCallBackToApplication)
        }
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both give 0 rows.
        return if (list != null && list.size > 0) {
            list!!.size
        } else 0

    }

    /**
     * Each row view is looked up once per holder; a missing id makes the cast of null throw.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var versionCode = itemView.findViewById<View>(R.id.sign_versioncode) as TextView
        var publishDate = itemView.findViewById<View>(R.id.publish_date) as TextView
        var signDate = itemView.findViewById<View>(R.id.sign_date) as TextView
        var isLastest = itemView.findViewById<View>(R.id.lastest_version) as TextView
        var sign_date_title = itemView.findViewById<View>(R.id.sign_date_title) as TextView
        var publish_date_title = itemView.findViewById<View>(R.id.publish_date_title) as TextView
        var lin_lastest_version = itemView.findViewById<View>(R.id.lin_lastest_version) as LinearLayout
        var lin_sign_data = itemView.findViewById<View>(R.id.lin_sign_data) as LinearLayout
    }
}
