// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// Tips dialog: optional title, content, a confirm button ("确定" unless set) and, after setCancel,
// a cancel button. The confirm button goes through the listener's onRightBtnClick.
package com.xwsoft.jetpackmvvm.base.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

class TipsDialog(context: Context) : BaseAbstractDialog(context) {

    private var title: String? = null
    private var content: String? = null
    private var cancelable = true
    private var cancelText: String? = null
    private var confirmText: String = "确定"

    interface OnTipsDialogListener {
        fun onCancelListener() {}

        fun onConfirmListener() {}

        /** The confirm button: by default closes the dialog, then onConfirmListener. */
        fun onRightBtnClick(dialog: BaseAbstractDialog) {
            dialog.dismissDialog()
            onConfirmListener()
        }
    }

    fun setTitle(title: String?): TipsDialog = apply { this.title = title }

    fun setContent(content: String?): TipsDialog = apply { this.content = content }

    fun setCancelable(cancelable: Boolean): TipsDialog = apply { this.cancelable = cancelable }

    /** Shows a cancel button with [text]; null shows none. */
    fun setCancel(text: String? = "取消"): TipsDialog = apply { cancelText = text }

    fun setConfirm(text: String): TipsDialog = apply { confirmText = text }

    fun showDialog(listener: OnTipsDialogListener = object : OnTipsDialogListener {}): Dialog {
        val builder = AlertDialog.Builder(context)
            .setMessage(content)
            .setCancelable(cancelable)
            .setPositiveButton(confirmText, null)
        title?.let { builder.setTitle(it) }
        cancelText?.let { builder.setNegativeButton(it, null) }
        val shown = builder.create()
        dialog = shown
        shown.show()
        // Set after show(): the builder's own handlers would close the dialog before the listener ran.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { listener.onRightBtnClick(this) }
        if (cancelText != null) {
            shown.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
                shown.dismiss()
                listener.onCancelListener()
            }
        }
        return shown
    }
}
