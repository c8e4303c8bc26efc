/*
 * Handles the plan list reply. It stops the refresh spinner and empties planListList and the
 * adapter. Then, only if rows exist, it makes the first row the current plan, refills planList
 * with every row and calls setPlanList.
 */
package com.selvirex.driver.mvvm.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selvirex.driver.R
import com.selvirex.driver.mvvm.model.bean.Plan
import com.selvirex.driver.mvvm.model.bean.ReturnData

internal class PlanListLoadedHandler(
    private val planDetailActivity: PlanDetailActivity
) : ((ReturnData<MutableList<Plan>>?) -> Unit) {
    override fun invoke(response: ReturnData<MutableList<Plan>>?) {
        planDetailActivity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
            false
        planDetailActivity.planListList.clear()
        planDetailActivity.adapter!!.clear()
        if (response?.tables0?.rows?.isEmpty() == true) {
            return
        } else {
            // The first row becomes the current plan; for example, three rows give plan = rows[0],
            // and planList then holds all three.
            planDetailActivity.plan = response!!.tables0!!.rows!![0]
        }
        planDetailActivity.planList.clear()
        planDetailActivity.planList.addAll(response.tables0!!.rows!!)
        planDetailActivity.setPlanList()
    }

}
