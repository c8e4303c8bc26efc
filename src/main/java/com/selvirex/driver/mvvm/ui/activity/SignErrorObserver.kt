/*
 * Handles an AppException for the plan detail screen by hiding its loading indicator and then
 * showing the exception's errorMsg, unchanged, in a tips dialog.
 */
package com.selvirex.driver.mvvm.ui.activity

import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog
import com.xwsoft.jetpackmvvm.network.AppException

class SignErrorObserver(private val activity: PlanDetailActivity) : (AppException) -> Unit {

    override fun invoke(it: AppException) {
        activity.dismissLoading()
        TipsDialog(activity).setContent(it.errorMsg).showDialog()
    }
}
