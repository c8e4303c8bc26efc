/*
 * Both requests are keyed by plate number clbh. getHbqd loads the records into hbqdResult, and
 * uploadHbqd sends edited fields and reports into uploadHbqdResult. Each call builds a BaseRequest
 * with its own service id and a single argument map, then hands the API call to request, which
 * posts the result state into the given LiveData. Both calls pass true as the third argument,
 * which VideoModel leaves out.
 */
package com.selvirex.driver.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selvirex.driver.common.network.apiService
import com.selvirex.driver.mvvm.model.bean.BaseRequest
import com.selvirex.driver.mvvm.model.bean.Hbqd
import com.selvirex.driver.mvvm.model.bean.ReturnData
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.ext.request
import com.xwsoft.jetpackmvvm.state.ResultState

/**
 * 车辆排放证件信息的查询与上传，按车牌号 clbh
 */
class VehicleCertificateViewModel : BaseViewModel() {

    var hbqdResult = MutableLiveData<ResultState<ReturnData<List<Hbqd>>>>()

    fun getHbqd(clbh: String?) {
        request(
            {
                val baseRequest = BaseRequest().apply {
                    serviceid = "10510000091"
                    // args holds one map per call. A null clbh is put into the map as it is,
                    // unlike VideoModel, which drops null fields.
                    args.add(
                        hashMapOf(
                            "clbh" to clbh
                        )
                    )
                }
                apiService.getHbqd(baseRequest)
            }, hbqdResult, true
        )
    }

    var uploadHbqdResult = MutableLiveData<ResultState<ReturnData<List<Any>>>>()

    fun uploadHbqd(clbh: String?, fdjh: String?, cjh: String?, pfjd: String?, zcrq: String?) {
        request(
            {
                val baseRequest = BaseRequest().apply {
                    serviceid = "10510000092"
                    // Each upload argument goes under the key of the same name, nulls included.
                    args.add(
                        hashMapOf(
                            "clbh" to clbh,
                            "fdjh" to fdjh,
                            "cjh" to cjh,
                            "pfjd" to pfjd,
                            "zcrq" to zcrq
                        )
                    )
                }
                // The upload uses offLineResultAny, so its reply data is typed only as List<Any>.
                apiService.offLineResultAny(baseRequest)
            }, uploadHbqdResult, true
        )
    }
}
