/*
 * Binds each LeadSeal item into a rounded card from item_lead_seal, with a 10 dp corner radius on
 * rl_root and the item's num in tv_lead_seal.
 */
package com.selvirex.driver.mvvm.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvirex.driver.R
import com.selvirex.driver.mvvm.model.bean.LeadSeal
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.xwsoft.jetpackmvvm.util.DisplayHelper

class LeadSealAdapter :
    BaseQuickAdapter<LeadSeal, BaseViewHolder>(R.layout.item_lead_seal) {

    override fun convert(holder: BaseViewHolder, item: LeadSeal) {
        holder.apply {
            // The radius is set again on every bind, so recycled views keep the same corners.
            itemView.findViewById<QMUIRelativeLayout>(R.id.rl_root)
                .setRadius(DisplayHelper.dpToPx(10))
            itemView.findViewById<TextView>(R.id.tv_lead_seal).text=item.num
        }
    }

}
