/*
 * Returns a new, empty, mutable Plan list each time it is invoked.
 */
package com.selvirex.driver.mvvm.ui.activity

import com.selvirex.driver.mvvm.model.bean.Plan

object PlanListInitializer : () -> ArrayList<Plan> {
    override fun invoke(): ArrayList<Plan> {
        return arrayListOf()
    }
}
