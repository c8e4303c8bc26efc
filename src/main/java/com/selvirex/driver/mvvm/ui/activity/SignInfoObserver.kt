/*
 * Reads the sign-info rows from tables0 and lets the activity's checkSignInfo reject them. If they
 * pass, it requests one location fix and hands the result to SignLocationListener.
 */
package com.selvirex.driver.mvvm.ui.activity

import com.selvirex.driver.common.manager.AMapLocationManager
import com.selvirex.driver.mvvm.model.bean.ReturnData
import com.selvirex.driver.mvvm.model.bean.SignInfo

class SignInfoObserver(private val activity: PlanDetailActivity) : (ReturnData<List<SignInfo>>?) -> Unit {

    override fun invoke(data: ReturnData<List<SignInfo>>?) {
        val signInfoList = data?.tables0?.rows

        // 校验签到信息
        if (!activity.checkSignInfo(signInfoList)) return

        // The whole rows list is passed on, but the listener reads only entry 0.
        AMapLocationManager.instance.startOneLocation(SignLocationListener(signInfoList, activity))
    }
}
