package com.selvirex.driver.mvvm.ui.activity

import android.os.Bundle
import android.view.View
import com.selvirex.driver.R
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.mvvm.model.bean.Bd
import com.selvirex.driver.mvvm.ui.itemview.BdcxItemView
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import kotlinx.android.synthetic.main.activity_bdxq.*

//磅单详情
class BdxqActivity : BaseActivity<BaseViewModel>() {
    override fun layoutId(): Int = R.layout.activity_bdxq

    override fun getBundleExtras(extras: Bundle?) {
        bd = extras?.getParcelable("data")
    }

    override fun initView(savedInstanceState: Bundle?) {
        top_bar.setTitle("磅单详情")
        top_bar.addLeftImageButton(R.mipmap.ic_back_white, 0).setOnClickListener { finish() }
        // The record is shown with the list's item view; its detail button would only reopen
        // this screen, so it is hidden.
        val itemView = BdcxItemView(this)
        bd?.let { itemView.setData(it) }
        itemView.findViewById<View>(R.id.btnDetail).visibility = View.GONE
        fl_content.addView(itemView)
    }

    override fun initClick() {

    }

    private var bd: Bd? = null
}
