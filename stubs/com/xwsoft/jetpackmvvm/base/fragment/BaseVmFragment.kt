// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// Base fragment: inflates layoutId(), builds mViewModel from the type argument, then initView,
// createObserver, initClick; lazyLoadData() runs lazyLoadTime() ms after the first onResume.
package com.xwsoft.jetpackmvvm.base.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.base.vmClass

abstract class BaseVmFragment<VM : BaseViewModel> : Fragment() {

    lateinit var mViewModel: VM

    private var firstResume = true

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun createObserver()

    abstract fun initClick()

    abstract fun lazyLoadData()

    abstract fun lazyLoadTime(): Long

    abstract fun showLoading(cancelable: Boolean, content: String?)

    abstract fun dismissLoading()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(this).get(vmClass<VM>(this))
        mViewModel.loadingChange.showDialog.observeInFragment(this) { showLoading(true, it) }
        mViewModel.loadingChange.dismissDialog.observeInFragment(this) { dismissLoading() }
        initView(savedInstanceState)
        createObserver()
        initClick()
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            Handler(Looper.getMainLooper()).postDelayed({ if (isAdded) lazyLoadData() }, lazyLoadTime())
        }
    }
}
