/*
 * Shows the first LineUp row's pdxx text in a tips dialog titled with the queue-information
 * heading. A reply whose row list is empty returns early and shows nothing.
 */
package com.selvirex.driver.mvvm.ui.activity

import com.selvirex.driver.mvvm.model.bean.LineUp
import com.selvirex.driver.mvvm.model.bean.ReturnData
import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog

internal class QueueInfoHandler(
    private val planDetailActivity: PlanDetailActivity
) : ((ReturnData<MutableList<LineUp>>?) -> Unit) {
    override fun invoke(queueInfo: ReturnData<MutableList<LineUp>>?) {
        if (queueInfo?.tables0?.rows?.isEmpty() == true) {
            return
        }
        TipsDialog(planDetailActivity)
            .setTitle("排队信息")
            .setContent(queueInfo?.tables0?.rows!![0].pdxx)
            .showDialog()
    }
}
