/*
 * Shows the Plan list passed in the "planList" extra in a vertical RecyclerView, with each item
 * drawn by FhDetailItemView and separated by white 11dp dividers. initView reads planList, so
 * getBundleExtras must have set it first.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvirex.driver.R
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.common.recyclerview.RecyclerViewAdapter
import com.selvirex.driver.mvvm.model.bean.Plan
import com.selvirex.driver.mvvm.ui.itemview.FhDetailItemView
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.util.DisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_fh_detail.*

//派该单详情
class FhDetailActivity : BaseActivity<BaseViewModel>() {
    override fun layoutId(): Int = R.layout.activity_fh_detail

    override fun getBundleExtras(extras: Bundle?) {
        // The launching intent must carry extras, but the list can still be null if the key is
        // absent.
        planList= extras!!.getParcelableArrayList("planList")
    }

    override fun initView(savedInstanceState: Bundle?) {
        top_bar.setTitle("磅单查询")
        top_bar.addLeftImageButton(R.mipmap.ic_back_white, 0).setOnClickListener { finish() }
        adapter= RecyclerViewAdapter(this,FhDetailItemView::class.java)
        recyclerView.adapter=adapter
        recyclerView.layoutManager= LinearLayoutManager(this)
        // The 11 dp divider height is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).color(resources.getColor(R.color.color_white)).size(DisplayHelper.dpToPx(11)).build())
        // This list from the extras is the screen's only data source.
        adapter!!.addAll(planList)
    }

    override fun initClick() {

    }
    private var planList: List<Plan>? = null
    private var adapter: RecyclerViewAdapter<Plan, FhDetailItemView>? = null
}
