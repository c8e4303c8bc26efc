/*
 * Lets a driver view and submit certificate data for the vehicle named by the "clbh" extra: engine
 * number, VIN, emission standard and a registration date. On start it asks the view model for
 * saved data, and the hbqdResult observer fills the form from the first returned row, keeping that
 * row in hbqd. The confirm button stops with a toast once that row has a non-empty jcr. Otherwise
 * it checks the three text fields and calls uploadHbqd, and the upload observer shows a dialog
 * whose confirm closes the screen. Errors from either request appear in a TipsDialog.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.selvirex.driver.R
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.common.util.ToastUtil
import com.selvirex.driver.mvvm.model.bean.Hbqd
import com.selvirex.driver.mvvm.viewmodel.VehicleCertificateViewModel
import com.qmuiteam.qmui.widget.QMUITopBar
import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog
import com.xwsoft.jetpackmvvm.ext.parseState
import com.xwsoft.jetpackmvvm.ext.view.setOnClickNoRepeat
import kotlinx.android.synthetic.main.activity_vehicle_certificate.*
import java.text.SimpleDateFormat
import java.util.Locale

class VehicleCertificateActivity : BaseActivity<VehicleCertificateViewModel>() {

    /**
     * Labels shown in the spinner. Position i maps to pfjdValue[i], so both arrays must keep the
     * same length and order.
     */
    private val pfjdName = arrayOf(
        "国1",
        "国2",
        "国3",
        "国4",
        "国5",
        "国6",
        "国7",
        "国8",
        "国9",
        "新能源"
    )

    // Emission standard codes sent to the server, index-aligned with pfjdName
    val pfjdValue = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "D")
    /**
     * First row of the latest fetch, or null when no row came back. Its jcr field decides whether
     * a new upload is allowed.
     */
    var hbqd: Hbqd? = null
    private lateinit var clbh: String

    override fun getBundleExtras(extras: Bundle?) {
        // The !! throws if the extra is missing, so the screen must be started with a "clbh"
        // string.
        clbh = extras?.getString("clbh")!!
    }

    override fun layoutId() = R.layout.activity_vehicle_certificate

    override fun initView(savedInstanceState: Bundle?) {
        top_bar.setTitle("上传证件信息")
        top_bar.addLeftImageButton(R.mipmap.ic_back_white, 0).setOnClickListener {
            finish()
        }
        tv_clbh.text = clbh
        val arrayAdapterPfjd: ArrayAdapter<String> =
            ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, pfjdName)
        arrayAdapterPfjd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_pfjd.adapter = arrayAdapterPfjd
        // Position 0 stays selected until loaded data picks another code.
        sp_pfjd.setSelection(0)
        // The result arrives in the hbqdResult observer registered in createObserver.
        mViewModel.getHbqd(clbh)
    }

    override fun initClick() {
        tv_zcrq.setOnClickNoRepeat {
            // Only year, month and day are shown, since only the first three flags are true. A
            // picked date is written as yyyy-MM-dd, for example 2020-03-05.
            val dateTimePicker = TimePickerBuilder(
                this@VehicleCertificateActivity, OnTimeSelectListener { date, v ->
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    val dateStr = dateFormat.format(date)
                    tv_zcrq.text = dateStr
                }
            )
                .setTitleBgColor(ContextCompat.getColor(this@VehicleCertificateActivity, R.color.color_D9D9D9))
                .setBgColor(Color.WHITE)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .build()
            dateTimePicker.show()
        }
        btn_confirm.setOnClickNoRepeat {
            // A null hbqd (nothing loaded yet, or no row) skips this check and allows the upload.
            if (hbqd != null) {
                if (!TextUtils.isEmpty(hbqd?.jcr)) {
                    ToastUtil.showLong("证件已审核,如需修改请联系管理员！")
                    return@setOnClickNoRepeat
                }
            }
            val fdjh = et_fdjh.text.toString()
            val cjh = et_cjh.text.toString()
            // The value is read by spinner position, so choosing "新能源" at index 9 sends "D". It
            // needs no check because the spinner always has a selection.
            val pfjd = pfjdValue[sp_pfjd.selectedItemPosition]
            val zcrq = tv_zcrq.text.toString()
            if (TextUtils.isEmpty(fdjh)) {
                // The field's hint text doubles as the validation message.
                ToastUtil.showLong(et_fdjh.hint.toString())
                return@setOnClickNoRepeat
            }
            if (TextUtils.isEmpty(cjh)) {
                ToastUtil.showLong(et_cjh.hint.toString())
                return@setOnClickNoRepeat
            }
            if (TextUtils.isEmpty(zcrq)) {
                ToastUtil.showLong(tv_zcrq.hint.toString())
                return@setOnClickNoRepeat
            }
            mViewModel.uploadHbqd(clbh, fdjh, cjh, pfjd,zcrq)
        }
    }

    override fun createObserver() {
        mViewModel.hbqdResult.observe(this) { resultState ->
            parseState(
                resultState,
                {
                    dismissLoading()
                    // getOrNull(0) and the ?. chain leave hbqd null when rows are empty or
                    // missing. The text fields are then set to null, which clears them.
                    hbqd = it?.tables0?.rows?.getOrNull(0)
                    et_fdjh.setText(hbqd?.enginecode)
                    et_cjh.setText(hbqd?.vincode)
                    // A linear scan matches the server code against pfjdValue. If nothing matches,
                    // the spinner keeps its current selection.
                    for (i in pfjdValue.indices) {
                        if (hbqd?.emisson == pfjdValue[i]) {
                            sp_pfjd.setSelection(i)
                            break
                        }
                    }
                    tv_zcrq.text = hbqd?.zcrq
                },
                {
                    dismissLoading()
                    val mTipsDialog = TipsDialog(this)
                    mTipsDialog.setContent(it.errorMsg).showDialog()
                }
            )
        }
        mViewModel.uploadHbqdResult.observe(this) { resultState ->
            parseState(
                resultState,
                {
                    dismissLoading()
                    val mTipsDialog = TipsDialog(this)
                    // The dialog cannot be cancelled, so the user must press confirm, and that
                    // finishes the activity.
                    mTipsDialog.setCancelable(false).setContent("上传成功").showDialog(object :
                        TipsDialog.OnTipsDialogListener {
                        override fun onConfirmListener() {
                            finish()
                        }

                        override fun onCancelListener() {}
                    })

                },
                {
                    dismissLoading()
                    val mTipsDialog = TipsDialog(this)
                    mTipsDialog.setContent(it.errorMsg).showDialog()
                }
            )
        }
    }
}
