/*
 * Handles a successful sign-in by hiding the loading indicator, showing the refresh spinner and
 * reloading the plan list, then confirming in a tips dialog. It does not read the response data.
 */
package com.selvirex.driver.mvvm.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selvirex.driver.R
import com.selvirex.driver.mvvm.model.bean.ReturnData
import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog

class SignSuccessObserver(private val activity: PlanDetailActivity) : (ReturnData<List<Any>>?) -> Unit {

    override fun invoke(data: ReturnData<List<Any>>?) {
        activity.dismissLoading()
        activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        activity.mViewModel.getPlanList()

        // 签到成功，弹出提示框
        TipsDialog(activity)
            .setContent("签到成功！")
            .showDialog()
    }
}
