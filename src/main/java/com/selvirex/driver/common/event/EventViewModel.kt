/*
 * Holds one Boolean event LiveData that observers sharing this view model can post to and watch.
 */
package com.selvirex.driver.common.event

import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.callback.livedata.event.EventLiveData

class EventViewModel : BaseViewModel() {
    val qfEvent = EventLiveData<Boolean>()
}
