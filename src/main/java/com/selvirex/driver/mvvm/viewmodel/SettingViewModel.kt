/*
 * Empty view model, used by SettingFragment as its BaseFragment type argument.
 */
package com.selvirex.driver.mvvm.viewmodel

import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel

class SettingViewModel : BaseViewModel() {
}
