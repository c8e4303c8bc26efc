/*
 * Handles the GV reply for PlanDetailActivity by storing its first row in gV and then choosing the
 * next step from G5 and sfrz, together with the fee row already held in payFee. Depending on those
 * values it signs directly, opens PayActivity for the current plan, asks for a photo through
 * ImageCaptureTipsListener, or opens VehicleCertificateActivity with the plan's clbh.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.content.Intent
import com.selvirex.driver.mvvm.model.bean.GV
import com.selvirex.driver.mvvm.model.bean.ReturnData
import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog

internal class GvLoadedHandler(
    private val planDetailActivity: PlanDetailActivity
) : ((ReturnData<MutableList<GV>>?) -> Unit) {
    override fun invoke(gv: ReturnData<MutableList<GV>>?) {
        planDetailActivity.dismissLoading()
        // Loading is dismissed first; a reply with no rows leaves gV null, so none of the branches
        // below run.
        planDetailActivity.gV = gv?.tables0?.rows?.firstOrNull()
        // The three checks are separate ifs, but their G5 and sfrz conditions exclude each other,
        // so at most one of them runs for a given reply.
        if (planDetailActivity.gV?.G5 == "1" && planDetailActivity.gV?.sfrz == "1") {
            // A null payFee, an empty sfjf, or an sfjf at or below zero needs no payment, so it
            // signs at once; for example, sfjf "0" parses to 0.0 and signs.
            if (planDetailActivity.payFee?.sfjf.isNullOrEmpty() || planDetailActivity.payFee?.sfjf.toString().toDouble() <= 0) {
                planDetailActivity.sign()
            } else {
                // A positive sfjf with no wcjf opens PayActivity with the plan, sfjf as money, and
                // type 1.
                if (planDetailActivity.payFee?.wcjf.isNullOrEmpty()) {
                    planDetailActivity.startActivity(Intent(planDetailActivity, PayActivity::class.java).apply {
                        putExtra("plan", planDetailActivity.plan)
                        putExtra("money", planDetailActivity.payFee?.sfjf)
                        putExtra("type", 1)
                    })
                } else {
                    // It signs only when sfjf and wcjf parse to the same number, such as "50" and
                    // "50.0"; any other pair, such as 50 and 30, opens PayActivity instead.
                    if (planDetailActivity.payFee?.sfjf.toString().toDouble() == planDetailActivity.payFee?.wcjf.toString().toDouble()) {
                        planDetailActivity.sign()
                    } else {
                        planDetailActivity.startActivity(Intent(planDetailActivity, PayActivity::class.java).apply {
                            putExtra("plan", planDetailActivity.plan)
                            putExtra("money", planDetailActivity.payFee?.sfjf)
                            putExtra("type", 1)
                        })
                    }
                }
            }
        }
        // When G5 is "0", a non-cancelable upload prompt is shown, and confirming it starts the
        // camera.
        if (planDetailActivity.gV?.G5 ==  "0") {
            TipsDialog(planDetailActivity)
                .setCancelable(false)
                .setCancel()
                .setConfirm("上传")
                .setContent("请您上传国V车辆证件照片")
                .showDialog(ImageCaptureTipsListener(planDetailActivity))
        }
        // When G5 is "1" and sfrz is "0", VehicleCertificateActivity is opened for the plan's
        // clbh.
        if (planDetailActivity.gV?.G5 == "1" && planDetailActivity.gV?.sfrz == "0") {
            planDetailActivity.startActivity(Intent(planDetailActivity, VehicleCertificateActivity::class.java).apply {
                putExtra("clbh", planDetailActivity.plan.clbh)
            })
        }
    }
}
