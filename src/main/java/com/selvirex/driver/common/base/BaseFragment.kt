/*
 * Fragment base with empty defaults for lazy data loading and observers, and a lazy-load time of
 * 300. Loading show and dismiss are sent to the shared loading extensions.
 */
package com.selvirex.driver.common.base

import com.selvirex.driver.common.ext.dismissLoadingExt
import com.selvirex.driver.common.ext.showLoadingExt
import com.xwsoft.jetpackmvvm.base.fragment.BaseVmFragment
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel

abstract class BaseFragment<VM : BaseViewModel> : BaseVmFragment<VM>() {
    /**
     * Empty so that fragments without deferred loading need not override it.
     */
    override fun lazyLoadData() {}

    override fun lazyLoadTime(): Long {
        return 300
    }

    override fun createObserver() {}

    override fun showLoading(cancelable: Boolean, content: String?) {
        showLoadingExt(cancelable,content)
    }

    override fun dismissLoading() {
        dismissLoadingExt()
    }
}
