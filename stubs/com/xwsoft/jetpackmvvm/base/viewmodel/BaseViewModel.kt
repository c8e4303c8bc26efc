// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// Base of every view model: carries the loading show/dismiss events that the base screens turn into
// showLoading/dismissLoading. Open (not abstract) because screens use it as their own view model.
package com.xwsoft.jetpackmvvm.base.viewmodel

import androidx.lifecycle.ViewModel
import com.xwsoft.jetpackmvvm.callback.livedata.event.EventLiveData

open class BaseViewModel : ViewModel() {

    val loadingChange = UiLoadingChange()

    class UiLoadingChange {
        /** The text to show with the loading view. */
        val showDialog = EventLiveData<String>()
        val dismissDialog = EventLiveData<Boolean>()
    }
}
