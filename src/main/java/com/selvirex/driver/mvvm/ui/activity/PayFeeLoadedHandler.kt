package com.selvirex.driver.mvvm.ui.activity

import com.selvirex.driver.mvvm.model.bean.PayFee
import com.selvirex.driver.mvvm.model.bean.ReturnData

internal class PayFeeLoadedHandler(
    private val planDetailActivity: PlanDetailActivity
) : ((ReturnData<MutableList<PayFee>>?) -> Unit) {
    override fun invoke(payFee: ReturnData<MutableList<PayFee>>?) {
        // Keeps the first fee row, or null when the reply has no rows, then requests
        // authentication for the current plan.
        planDetailActivity.payFee = payFee?.tables0?.rows?.firstOrNull()
        planDetailActivity.mViewModel.getVAuthentication(planDetailActivity.plan.pczh, planDetailActivity.plan.clbh)
    }
}
