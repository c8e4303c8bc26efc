/*
 * When a queue request fails, it first hides the loading indicator and then shows the exception's
 * errorMsg in a tips dialog.
 */
package com.selvirex.driver.mvvm.ui.activity

import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog
import com.xwsoft.jetpackmvvm.network.AppException

internal class QueueErrorHandler(
    private val planDetailActivity: PlanDetailActivity
) : ((AppException) -> Unit) {
    override fun invoke(it: AppException) {
        planDetailActivity.dismissLoading()
        TipsDialog(planDetailActivity)
            .setContent(it.errorMsg)
            .showDialog()
    }
}
