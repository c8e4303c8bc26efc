/*
 * When a plan list request fails, it shows the error message in a long toast and turns off the
 * swipe-refresh spinner, so the user can pull to refresh again.
 */
package com.selvirex.driver.mvvm.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selvirex.driver.R
import com.selvirex.driver.common.util.ToastUtil
import com.xwsoft.jetpackmvvm.network.AppException

internal class PlanListErrorHandler(
    private val planDetailActivity: PlanDetailActivity
) : ((AppException) -> Unit) {
    override fun invoke(it: AppException) {
        ToastUtil.showLong(it.errorMsg)
        planDetailActivity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
            false
    }
}
