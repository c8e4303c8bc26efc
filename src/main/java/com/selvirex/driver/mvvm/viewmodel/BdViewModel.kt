/*
 * Fetches two lists for the logged-in driver through apiService and publishes each outcome as a
 * ResultState in its own LiveData for observers. Both requests send the same body: service id
 * 10510000069 and one map with the current user's phone, ID number and UserType driver. They
 * differ only in the apiService call and the target LiveData.
 */
package com.selvirex.driver.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.common.network.apiService
import com.selvirex.driver.mvvm.model.bean.BaseRequest
import com.selvirex.driver.mvvm.model.bean.Bd
import com.selvirex.driver.mvvm.model.bean.Gj
import com.selvirex.driver.mvvm.model.bean.ReturnData
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.ext.request
import com.xwsoft.jetpackmvvm.state.ResultState

class BdViewModel : BaseViewModel() {

    var bdListResult : MutableLiveData<ResultState<ReturnData<List<Bd>>>> =
        MutableLiveData()

    var gjListResult : MutableLiveData<ResultState<ReturnData<List<Gj>>>> =
        MutableLiveData()

    fun getBdList(){
        request({
            BaseRequest().apply {
                serviceid = "10510000069"
                // With no user loaded, phone and ID go into the map as null values.
                args.add(hashMapOf(
                    "cDriPhone" to appViewModel.userInfo.value?.userPhone,
                    "cCreNo" to appViewModel.userInfo.value?.idNumber,
                    "UserType" to "driver"
                )) }.let { apiService.getBdList(it) }
        }, bdListResult)
    }

    fun getGjList(){
        request({
            BaseRequest().apply {
                serviceid = "10510000069"
                args.add(hashMapOf(
                    "cDriPhone" to appViewModel.userInfo.value?.userPhone,
                    "cCreNo" to appViewModel.userInfo.value?.idNumber,
                    "UserType" to "driver"
                )) }.let { apiService.getGjList(it) }
        }, gjListResult)
    }
}
