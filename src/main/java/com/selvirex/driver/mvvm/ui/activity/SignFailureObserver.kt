/*
 * Handles a sign-in AppException by hiding the plan detail screen's loading indicator and then
 * showing errorMsg, prefixed with a sign-in failed label, in a tips dialog.
 */
package com.selvirex.driver.mvvm.ui.activity

import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog
import com.xwsoft.jetpackmvvm.network.AppException

class SignFailureObserver(private val activity: PlanDetailActivity) : (AppException) -> Unit {
    override fun invoke(it: AppException) {
        activity.dismissLoading()
        TipsDialog(activity)
            .setContent("签到失败：${it.errorMsg}")
            .showDialog()
    }
}
