/*
 * Ignores the content of the sign reply and calls sign() on PlanDetailActivity whenever the
 * request succeeds.
 */
package com.selvirex.driver.mvvm.ui.activity

import com.selvirex.driver.mvvm.model.bean.ReturnData

internal class SignLoadedHandler(
    private val planDetailActivity: PlanDetailActivity
) : ((ReturnData<MutableList<Any>>?) -> Unit) {
    override fun invoke(it: ReturnData<MutableList<Any>>?) {
        planDetailActivity.sign()
    }
}
