// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// Base dialog fragment: inflates layoutId(), builds mViewModel from the type argument, then initView
// and createObserver; the view model's loading events drive showLoading/dismissLoading.
package com.xwsoft.jetpackmvvm.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.base.vmClass

abstract class BaseVmDialogFragment<VM : BaseViewModel> : DialogFragment() {

    lateinit var mViewModel: VM

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun createObserver()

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
    }
}
