/*
 * Shows the seal list for the plan passed in the extras and lets the driver report a seal as lost
 * from one of its rows. The plan's pczh loads the list in initView and again after each successful
 * report. The row's button opens a confirmation dialog, and confirming sends that seal's code to
 * qfReport. Both results reach the screen through the ViewModel's observed states.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvirex.driver.R
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.common.util.ToastUtil
import com.selvirex.driver.mvvm.model.bean.Plan
import com.selvirex.driver.mvvm.ui.adapter.QfAdapter
import com.selvirex.driver.mvvm.viewmodel.PlanViewModel
import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog
import com.xwsoft.jetpackmvvm.ext.parseState
import kotlinx.android.synthetic.main.activity_report.*
import com.selvirex.driver.common.ext.init

class ReportActivity:BaseActivity<PlanViewModel>() {

    /**
     * Read by initView and by the report observer, so getBundleExtras must set it before either
     * runs; reading it unset throws.
     */
    lateinit var plan: Plan

    /**
     * Built on first use without locking, so only the UI thread should touch it.
     */
    private val rvAdapter: QfAdapter by lazy(LazyThreadSafetyMode.NONE){
        QfAdapter()
    }
    override fun layoutId(): Int {
        return R.layout.activity_report
    }

    override fun initView(savedInstanceState: Bundle?) {
        top_bar.setTitle("异常上报")
        top_bar.addLeftImageButton(R.mipmap.ic_back_white,0).setOnClickListener {
            finish()
        }
        top_bar.updateBottomDivider(0,0,0,0)
        recyclerview.init(LinearLayoutManager(this),rvAdapter)
        mViewModel.getQfList(plan.pczh)
    }

    override fun initClick() {
        // Only taps on the tv_report button inside a row trigger the report dialog; taps elsewhere
        // in the row do nothing.
        rvAdapter.addChildClickViewIds(R.id.tv_report)
        rvAdapter.setOnItemChildClickListener { _, _, position ->
            val qf=rvAdapter.data[position]
            TipsDialog(this)
                .setContent("确定要挂失铅封吗？")
                .setCancel()
                .setConfirm("挂失")
                .showDialog(object : TipsDialog.OnTipsDialogListener{
                    override fun onConfirmListener() {
                        mViewModel.qfReport(qf.code)
                    }

                    override fun onCancelListener() {
                    }
                })
        }
    }

    override fun createObserver() {
        mViewModel.qfListResult.observe(this){ resultState ->
            parseState(resultState,{ r->
                rvAdapter.setList(r?.tables0?.rows)
            },{
                ToastUtil.showLong(it.errorMsg)
            })
        }
        mViewModel.qfReportResult.observe(this){ resultState ->
            parseState(resultState,{
                dismissLoading()
                ToastUtil.showLong("挂失成功")
                // Reload the list so the reported seal shows its new state
                mViewModel.getQfList(plan.pczh)
            },{
                dismissLoading()
                ToastUtil.showLong(it.errorMsg)
            })
        }
    }

    override fun getBundleExtras(extras: Bundle?) {
        // The "plan" Parcelable extra is required; an absent extra or bundle throws a
        // NullPointerException here.
        plan=extras?.getParcelable("plan")!!
    }
}
