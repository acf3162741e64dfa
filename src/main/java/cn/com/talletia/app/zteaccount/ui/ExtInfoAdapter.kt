/*
 * Binds ExtendInfo records to RecyclerView rows. replaceItems fills the backing list and redraws.
 * onBindViewHolder styles each row by kind: phone rows get grouped dividers, an optional call
 * button and a remark, and other rows get a plain name and value. Each row carries its record as
 * its tag, plus one shared click listener that reads that tag; recycling clears the tag.
 */
package cn.com.talletia.app.zteaccount.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.app.zteaccount.R
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.account.AccountDisplayDetails

import java.util.ArrayList
import java.util.Locale

import kotlin.ExperimentalStdlibApi

/**
 * 扩展信息适配器
 *
 * @property mContext 上下文
 */
class ExtInfoAdapter(private val mContext: Context):RecyclerView.Adapter<ExtInfoAdapter.ViewHolder>() {

    private var itemClickListener:View.OnClickListener? = null
    private val items:ArrayList<AccountDisplayDetails.ExtendInfo> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflaterItem = LayoutInflater.from(mContext)
                .inflate(R.layout.li_namecard_extinfo,parent,false)
        return ViewHolder(inflaterItem)
    }

    @ExperimentalStdlibApi
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        // Mutates the stored record, so the change outlives this bind; only the first character is
        // uppercased, e.g. "mobile" becomes "Mobile".
        data.name=data.name.capitalize(Locale.getDefault())
        if (data.isLandlinePhone()){
            data.name=mContext.getString(R.string.name_card_person_phone)
        }
        if(data.isMobile()||data.isOutlinePhone()||data.isInlinePhone()||data.isLandlinePhone()){
            holder.value.setTextColor(mContext.resources.getColor(R.color.account_menu_text))
            // isFirst and isEnd place the row in a run of phone rows: a lone row shows its label
            // and the long divider, the first shows its label and the short divider, the last a
            // blank label and the long divider, and middle rows a blank label and the short
            // divider.
            if(data.isFirst&&data.isEnd){
                holder.name.text=data.name
                holder.lineShort.visibility=View.GONE
                holder.lineLong.visibility=View.VISIBLE
            }else{
                if(data.isFirst){
                    holder.name.text=data.name
                    holder.lineShort.visibility=View.VISIBLE
                    holder.lineLong.visibility=View.GONE
                }else if(data.isEnd){
                    holder.name.text =""
                    holder.lineShort.visibility=View.GONE
                    holder.lineLong.visibility=View.VISIBLE
                }else{
                    holder.name.text=""
                    holder.lineShort.visibility=View.VISIBLE
                    holder.lineLong.visibility=View.GONE
                }
            }

            // Rows with a call button always show their label, even inside a group.
            if(data.isShowCallLogo()){
                holder.name.text=data.name
                holder.button.visibility=View.VISIBLE
            } else {
                holder.button.visibility=View.GONE
            }

            // Landline rows always end with the long divider, overriding the placement above.
            if (data.isLandlinePhone()){
                holder.lineShort.visibility=View.GONE
                holder.lineLong.visibility=View.VISIBLE
            }
            holder.value.text=data.getNumberInfo()
            // An empty or null remark hides the view, so a recycled row never keeps an older
            // remark.
            if(TextUtils.isEmpty(data.getRemarkLineInfo(LanguageUtils.isSimplifiedChinese()))){
                holder.remark.visibility=View.GONE
            }else{
                holder.remark.visibility=View.VISIBLE
                holder.remark.text=data.getRemarkLineInfo(LanguageUtils.isSimplifiedChinese())
            }
        }else {
            // Resets everything the phone branch may have shown, since holders are reused across
            // row kinds.
            holder.remark.visibility=View.GONE
            holder.button.visibility=View.GONE
            holder.lineShort.visibility=View.GONE
            holder.lineLong.visibility=View.VISIBLE
            if(data.isOfficeLocation()){
                data.name=mContext.getString(R.string.user_office_location)
            }
            // Only email values keep the normal color; every other non-phone value is gray.
            if(data.isEmail()){
                holder.value.setTextColor(mContext.resources.getColor(R.color.account_menu_text))
            }else{
                holder.value.setTextColor(mContext.resources.getColor(R.color.account_menu_text_gray))
            }
            holder.name.text=data.name
            holder.value.text=data.value
        }

        // The shared listener reads this tag to find the tapped record.
        holder.itemView.tag = data
        holder.itemView.setOnClickListener(itemClickListener)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        releaseViewHolder(holder)
    }

    /**
     * Rows already bound keep the old listener until rebound, since nothing is redrawn here.
     */
    fun setItemClickListener(listener:View.OnClickListener){
        this.itemClickListener = listener
    }

    /**
     * Returns the backing list itself, so it reflects later replaceItems calls.
     */
    fun getItems():List<AccountDisplayDetails.ExtendInfo>{
        return items
    }


    /**
     * Dropping the tag keeps a recycled view from holding an old record.
     */
    private fun releaseViewHolder(holder:ViewHolder){
        super.onViewRecycled(holder)
        holder.itemView.tag = null
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(view:View):RecyclerView.ViewHolder(view){
        val name: TextView = view.findViewById(R.id.name)
        val value: TextView = view.findViewById(R.id.value)
        val button:ImageView = view.findViewById(R.id.btn)
        val remark:TextView= view.findViewById(R.id.tvRemark)
        val lineLong:TextView = view.findViewById(R.id.line_long)
        val lineShort:TextView = view.findViewById(R.id.line_short)

    }

    /**
     * Clears and refills in place under the adapter's lock, then redraws every row; an empty list
     * leaves no rows.
     */
    @Synchronized
    fun replaceItems(extendInfo:List<AccountDisplayDetails.ExtendInfo>){
        items.clear()
        items.addAll(extendInfo)
        notifyDataSetChanged()
    }


}
