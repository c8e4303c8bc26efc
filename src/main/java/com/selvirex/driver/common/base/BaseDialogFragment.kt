/*
 * Dialog fragment base that gives observer setup an empty default. It sends the framework's
 * loading show and dismiss calls to the same shared loading extensions that the activity and
 * fragment bases use.
 */
package com.selvirex.driver.common.base

import com.selvirex.driver.common.ext.dismissLoadingExt
import com.selvirex.driver.common.ext.showLoadingExt
import com.xwsoft.jetpackmvvm.base.dialog.BaseVmDialogFragment
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel

abstract class BaseDialogFragment<VM : BaseViewModel> : BaseVmDialogFragment<VM>() {
    override fun createObserver() {}

    override fun showLoading(cancelable: Boolean, content: String?) {
        showLoadingExt(cancelable, content)
    }

    override fun dismissLoading() {
        dismissLoadingExt()
    }
}
