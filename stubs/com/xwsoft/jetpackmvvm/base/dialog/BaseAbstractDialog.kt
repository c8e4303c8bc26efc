// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// A dialog builder that keeps the Dialog it shows, so a listener can close it.
package com.xwsoft.jetpackmvvm.base.dialog

import android.app.Dialog
import android.content.Context

abstract class BaseAbstractDialog(protected val context: Context) {

    protected var dialog: Dialog? = null

    fun dismissDialog() {
        dialog?.dismiss()
    }
}
