/*
 * Returns a new, empty, mutable PlanList list each time it is invoked.
 */
package com.selvirex.driver.mvvm.ui.activity

import com.selvirex.driver.mvvm.model.bean.PlanList

object PlanListListInitializer : () -> ArrayList<PlanList> {
    override fun invoke(): ArrayList<PlanList> {
        return arrayListOf()
    }
}
