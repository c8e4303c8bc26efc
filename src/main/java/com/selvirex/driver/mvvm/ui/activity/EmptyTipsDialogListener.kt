/*
 * Implements both tips-dialog callbacks with empty bodies, so confirming or cancelling does
 * nothing.
 */
package com.selvirex.driver.mvvm.ui.activity

import com.xwsoft.jetpackmvvm.base.dialog.TipsDialog

/**
 * 一个不做任何操作的 listener
 */
class EmptyTipsDialogListener : TipsDialog.OnTipsDialogListener {
    override fun onCancelListener() {

    }

    override fun onConfirmListener() {

    }

}
