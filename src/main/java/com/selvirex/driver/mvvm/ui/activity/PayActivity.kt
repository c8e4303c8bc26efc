/*
 * A payment screen opened with a plan, an amount and a type. plan is lateinit, so initView and
 * initClick can run only after getBundleExtras has filled it. Pressing pay calls
 * BillingStandIn.pay with the plan number and amount. The outcome is posted to
 * appViewModel.weChatPayResult for whichever screen observes it, its message is shown as a toast,
 * and the screen closes.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.os.Bundle
import com.example.billing.BillingStandIn
import com.selvirex.driver.R
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.common.util.ToastUtil
import com.selvirex.driver.mvvm.model.bean.PayResult
import com.selvirex.driver.mvvm.model.bean.Plan
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.ext.view.setOnClickNoRepeat
import kotlinx.android.synthetic.main.activity_pay.*

/**
 * 缴费：type 1 为签到前缴费，2 为补缴卸车费。支付结果以 PayResult 发到 appViewModel.weChatPayResult
 * （code 1 已支付，-1 未支付），然后关闭本页。
 */
class PayActivity : BaseActivity<BaseViewModel>() {
    override fun layoutId(): Int = R.layout.activity_pay

    override fun getBundleExtras(extras: Bundle?) {
        // The !! makes a missing plan extra throw at once. It also lets the following extras calls
        // skip their null checks.
        plan = extras?.getParcelable("plan")!!
        // money is a String from the sign-in fee and the top-up list, a Double from the fee dialog.
        money = extras.get("money")?.toString()
        // Any value other than 2, including the default 1, gets the plain fee title.
        type = extras.getInt("type", 1)
    }

    override fun initView(savedInstanceState: Bundle?) {
        top_bar.setTitle(if (type == 2) "补缴卸车费" else "缴费")
        top_bar.addLeftImageButton(R.mipmap.ic_back_white, 0).setOnClickListener { finish() }
        // A missing amount shows only the currency sign.
        tv_money.text = "¥${money ?: ""}"
        btn_pay.setChangeAlphaWhenPress(true)
    }

    override fun initClick() {
        btn_pay.setOnClickNoRepeat {
            // A missing plan number or amount is sent as an empty string.
            val paid = BillingStandIn.pay(plan.pczh ?: "", money ?: "")
            val payResult = if (paid) PayResult(1, "支付成功") else PayResult(-1, "支付未完成")
            appViewModel.weChatPayResult.value = payResult
            ToastUtil.showShort(payResult.info)
            finish()
        }
    }

    private lateinit var plan: Plan
    private var money: String? = null
    private var type = 1
}
