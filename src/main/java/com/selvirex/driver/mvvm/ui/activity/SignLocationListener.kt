/*
 * Decides on each location fix whether the user may sign in. It measures the straight-line
 * distance to the first sign-info entry and subtracts that entry's pyl. It then either shows how
 * far away the user still is or asks the view model to sign the plan.
 */
package com.selvirex.driver.mvvm.ui.activity

import com.amap.api.location.AMapLocation
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.selvirex.driver.common.manager.AMapLocationManager
import com.selvirex.driver.mvvm.model.bean.SignInfo
import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog
import java.math.RoundingMode
import java.text.DecimalFormat

class SignLocationListener(private val signInfoList: List<SignInfo>?, private val activity: PlanDetailActivity) :
    AMapLocationManager.AMapLocationListener {
    override fun onLocationChanged(aMapLocation: AMapLocation) {
        // This needs a non-null, non-empty list and non-null wd, jd and pyl values; otherwise the
        // !! or the index access throws.
        val startPoint = signInfoList!![0]
        val point1 = DPoint(startPoint.wd!!.toDouble(), startPoint.jd!!.toDouble())
        val latitude = aMapLocation.latitude
        val longitude = aMapLocation.longitude
        val point2 = DPoint(latitude, longitude)
        val distance = CoordinateConverter.calculateLineDistance(point1, point2)
        // A positive value means the user is still outside the area: for example, a distance of
        // 1500 with a pyl of 200 gives 1300.
        val range = distance - startPoint.pyl!!.toFloat()
        if (range > 0f) {
            activity.dismissLoading()
            // Values above 1000 are shown in km rounded to two decimals, so 1300 becomes 1.30km;
            // smaller values are shown as raw float metres, such as 150.0m.
            if (range > 1000) {
                val df = DecimalFormat("0.00")//格式化小数
                df.roundingMode = RoundingMode.HALF_UP//四舍五入
                val distanceStr = df.format(range / 1000)
                TipsDialog(activity)
                    .setContent("您还不能签到，距离签到范围还有${distanceStr}km")
                    .showDialog()
            } else {
                TipsDialog(activity)
                    .setContent("您还不能签到，距离签到范围还有${range}m")
                    .showDialog()
            }
        } else {
            // Loading is left on here; SignSuccessObserver and SignFailureObserver both call
            // dismissLoading.
            activity.mViewModel.sign(activity.plan.pczh, activity.plan.clbh)
        }
    }

    override fun onLocationError(error: String) {
        activity.dismissLoading()
        TipsDialog(activity)
            .setContent("定位失败：${error}")
            .showDialog()
    }

}
