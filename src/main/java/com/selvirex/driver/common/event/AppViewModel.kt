/*
 * Holds app-wide state: the user read from the UserInfo MMKV store when constructed, a device code
 * read on first access, and an event channel for WeChat pay results.
 */
package com.selvirex.driver.common.event

import com.selvirex.driver.mvvm.model.bean.PayResult
import com.selvirex.driver.mvvm.model.bean.User
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.tencent.mmkv.MMKV
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.callback.livedata.event.EventLiveData

/**
 * 全局共享的 LiveData 与用户数据
 */
class AppViewModel : BaseViewModel() {

    /**
     * Null values are allowed, so a missing stored user leaves the value null.
     */
    var userInfo: UnPeekLiveData<User> = UnPeekLiveData.Builder<User>()
        .setAllowNullValue(true)
        .create()

    init {
        val mmkv = MMKV.mmkvWithID("UserInfo")
        userInfo.value = mmkv.decodeParcelable("user_info", User::class.java)
    }

    val deviceCode: String by lazy {
        val mmkv = MMKV.mmkvWithID("UserInfo")
        // Yields an empty string when nothing is stored; it is read once, so later writes are not
        // seen.
        mmkv.decodeString("device_code", "").toString()
    }

    var weChatPayResult = EventLiveData<PayResult>()
}
