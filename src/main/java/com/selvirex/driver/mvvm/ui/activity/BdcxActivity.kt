/*
 * Shows a pull-to-refresh list of Bd records fetched through BdViewModel. initView builds the top
 * bar with a back button, styles the refresh spinner, wires a RecyclerView of BdcxItemView rows,
 * and starts the first getBdList request. initClick repeats that request on every swipe.
 * createObserver watches bdListResult and, through parseState, either replaces the rows with
 * tables0.rows or shows the error, stopping the spinner in both branches.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selvirex.driver.R
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.common.recyclerview.RecyclerViewAdapter
import com.selvirex.driver.mvvm.model.bean.Bd
import com.selvirex.driver.mvvm.ui.itemview.BdcxItemView
import com.selvirex.driver.mvvm.viewmodel.BdViewModel
import com.qmuiteam.qmui.widget.QMUITopBar
import com.xwsoft.jetpackmvvm.ext.parseState
import com.xwsoft.jetpackmvvm.util.DisplayHelper
import com.selvirex.driver.common.util.ToastUtil
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class BdcxActivity : BaseActivity<BdViewModel>() {
    override fun layoutId(): Int = R.layout.activity_bdcx
    /**
     * Created in initView; the observer reaches it with a safe call, so a result is dropped while
     * it is still null.
     */
    var adapter: RecyclerViewAdapter<Bd,BdcxItemView>? = null
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("磅单查询")
        findViewById<QMUITopBar>(R.id.top_bar).addLeftImageButton(R.mipmap.ic_back_white, 0).setOnClickListener{
            finish()
        }
        //下拉刷新组件初始化
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(ContextCompat.getColor(this, R.color.color_main))

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(true)

        adapter = RecyclerViewAdapter(
            context = this,
            viewType = BdcxItemView::class.java
        )


        //数据列表
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .color(resources.getColor(R.color.color_white)).size(DisplayHelper.dpToPx(11))
                .build()
        )
        // The spinner stays on until the observer's success or error branch turns it off.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(true)
        mViewModel.getBdList()

    }

    /**
     * No extras are read; the list needs no input from the caller.
     */
    override fun getBundleExtras(extras: Bundle?) {
    }

    override fun initClick() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // Re-issues the same request; its result comes back through the same bdListResult
            // observer.
            mViewModel.getBdList()
        }
    }

    override fun createObserver() {
        mViewModel.bdListResult.observe(this){
            parseState(it,
                {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
                    // Replaces the current rows; a null result or tables0 passes null on to
                    // clearAddData.
                    adapter?.clearAddData(it?.tables0?.rows)
                },
                {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
                    // On error the previous rows stay in the list and only the message is shown.
                    ToastUtil.showShort(it.errorMsg)
                }
            )
        }
    }
}
