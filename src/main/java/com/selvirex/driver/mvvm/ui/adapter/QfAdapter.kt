/*
 * Binds each Qf item into item_qf, showing its code and a status line, and styles the report
 * button by that status. Whether the status equals "损坏" picks one of two styles. Both branches set
 * the same status colour, button background and enabled/clickable state, because the holder's
 * views are recycled between items and would otherwise keep the previous item's look.
 */
package com.selvirex.driver.mvvm.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvirex.driver.R
import com.selvirex.driver.mvvm.model.bean.Qf
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.xwsoft.jetpackmvvm.util.DisplayHelper

class QfAdapter : BaseQuickAdapter<Qf, BaseViewHolder>(R.layout.item_qf) {


    override fun convert(holder: BaseViewHolder, item: Qf) {
        holder.apply {
            itemView.findViewById<QMUIRelativeLayout>(R.id.rl_root)
                .setRadius(DisplayHelper.dpToPx(10))
            itemView.findViewById<TextView>(R.id.tv_lead_seal).text = item.code
            // Only this exact string matches; any other value, including null, takes the else
            // branch and leaves reporting enabled.
            if(item.status=="损坏"){
                itemView.findViewById<TextView>(R.id.tv_status).setTextColor(ContextCompat.getColor(itemView.context,
                    R.color.color_red))
                itemView.findViewById<TextView>(R.id.tv_report).setBackgroundResource(R.drawable.shape_radius_5_999999)
                itemView.findViewById<TextView>(R.id.tv_report).isEnabled=false
                itemView.findViewById<TextView>(R.id.tv_report).isClickable=false
            }else{
                itemView.findViewById<TextView>(R.id.tv_status).setTextColor(ContextCompat.getColor(itemView.context,
                    R.color.color_333333))
                itemView.findViewById<TextView>(R.id.tv_report).setBackgroundResource(R.drawable.shape_radius_5_main)
                itemView.findViewById<TextView>(R.id.tv_report).isEnabled=true
                itemView.findViewById<TextView>(R.id.tv_report).isClickable=true
            }
            itemView.findViewById<TextView>(R.id.tv_status).text = "铅封状态:${item.status}"

        }
    }

}
