/*
 * Wraps the driver's plan-related server calls, where each public method builds a BaseRequest with
 * a fixed service id and a single argument map, then hands an apiService call to the request
 * helper, which publishes into the method's own LiveData. Screens observe these fields and call
 * the matching method to refresh them. Driver phone, ID number and device code are read from the
 * shared appViewModel when the request block runs, so user info should be loaded first. Calls are
 * independent, with no required order between them.
 */
package com.selvirex.driver.mvvm.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.selvirex.driver.app.App
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.common.network.apiService
import com.selvirex.driver.mvvm.model.bean.BaseRequest
import com.selvirex.driver.mvvm.model.bean.GV
import com.selvirex.driver.mvvm.model.bean.LineUp
import com.selvirex.driver.mvvm.model.bean.PayFee
import com.selvirex.driver.mvvm.model.bean.Plan
import com.selvirex.driver.mvvm.model.bean.Qf
import com.selvirex.driver.mvvm.model.bean.ReturnData
import com.selvirex.driver.mvvm.model.bean.SignInfo
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.ext.request
import com.xwsoft.jetpackmvvm.state.ResultState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PlanViewModel : BaseViewModel() {

    /**
     * Holds the result of getPlanList; observers receive ResultState values published by request.
     */
    var planListResult = MutableLiveData<ResultState<ReturnData<MutableList<Plan>>>>()

    fun getPlanList() {
        request(
            {
                // Every request in this class adds exactly one map to args; the server reads its
                // parameters from that map rather than from separate fields.
                val baseRequest = BaseRequest().apply {
                    serviceid = "10510000070"
                    args.add(
                        hashMapOf(
                            "cDriPhone" to appViewModel.userInfo.value?.userPhone,
                            "versionCode" to App.instance.getAppVersionCode(),
                            "UserType" to "driver"
                        )
                    )
                }
                apiService.getPlanDetail(baseRequest)
            }, planListResult
        )
    }

    var lineUpResult = MutableLiveData<ResultState<ReturnData<MutableList<LineUp>>>>()

    /**
     * The flag is passed through to request; it defaults to false, so plain calls stay silent,
     * while getPayFee, getSignInfo, sign and qfReport always pass true in that position.
     */
    fun getLineUp(isShowDialog: Boolean = false) {
        request(
            {
                val baseRequest = BaseRequest().apply {
                    serviceid = "10510000073"
                    args.add(
                        hashMapOf(
                            "cDriPhone" to appViewModel.userInfo.value?.userPhone,
                            "cCreNo" to appViewModel.userInfo.value?.idNumber,
                            "UserType" to "driver"
                        )
                    )
                }
                apiService.getLineUp(baseRequest)
            }, lineUpResult, isShowDialog
        )
    }

    var payFeeResult = MutableLiveData<ResultState<ReturnData<MutableList<PayFee>>>>()

    /**
     * A null pczh is not rejected here; it is sent in the map as a null value.
     */
    fun getPayFee(pczh: String?) {
        request(
            {
                val baseRequest = BaseRequest().apply {
                    serviceid = "10510000088"
                    args.add(
                        hashMapOf(
                            "pczh" to pczh
                        )
                    )
                }
                apiService.getPayFee(baseRequest)
            }, payFeeResult, true
        )
    }

    var vAuthenticationResult =
        MutableLiveData<ResultState<ReturnData<MutableList<GV>>>>()

    /**
     * Query keyed by both pczh and clbh; its results arrive as GV items in vAuthenticationResult.
     */
    fun getVAuthentication(pczh: String?, clbh: String?) {
        request(
            {
                val baseRequest = BaseRequest().apply {
                    serviceid = "10510000084"
                    args.add(
                        hashMapOf(
                            "pczh" to pczh,
                            "clbh" to clbh
                        )
                    )
                }
                apiService.getVAuthentication(baseRequest)
            }, vAuthenticationResult
        )
    }

    /**
     * The GV upload, sign and qfReport all share offLineResultAny, so their results are typed
     * lists of Any and only success or failure matters to callers.
     */
    var uploadGvResult = MutableLiveData<ResultState<ReturnData<MutableList<Any>>>>()

    /**
     * Unlike the nullable keys, jpg must be non-null; the string is put into the map unchanged.
     */
    fun uploadGv(pczh: String?, clbh: String?, jpg: String) {
        request(
            {
                val baseRequest = BaseRequest().apply {
                    serviceid = "10510000083"
                    args.add(
                        hashMapOf(
                            "pczh" to pczh,
                            "clbh" to clbh,
                            "jpg" to jpg
                        )
                    )
                }
                apiService.offLineResultAny(baseRequest)
            }, uploadGvResult
        )
    }

    /**
     * Declared with a read-only List type, while most other fields here use MutableList.
     */
    var signInfoResult = MutableLiveData<ResultState<ReturnData<List<SignInfo>>>>()

    fun getSignInfo() {
        request(
            {
                val baseRequest = BaseRequest().apply {
                    serviceid = "10510000078"
                    args.add(
                        hashMapOf(
                            "UserType" to "driver"
                        )
                    )
                }
                apiService.getSignInfo(baseRequest)
            }, signInfoResult, true
        )
    }

    var signResult = MutableLiveData<ResultState<ReturnData<List<Any>>>>()

    /**
     * The lint suppression covers the SimpleDateFormat built inside the block below.
     */
    @SuppressLint("SimpleDateFormat")
    fun sign(pczh: String?, clbh: String?) {
        request(
            {
                val baseRequest = BaseRequest().apply {
                    serviceid = "10510000071"
                    args.add(
                        hashMapOf(
                            "pczh" to pczh,
                            "clbh" to clbh,
                            "pdsj" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(
                                Date()
                            ),
                            "sjdz" to appViewModel.deviceCode
                        )
                    )
                }
                apiService.offLineResultAny(baseRequest)
            }, signResult, true
        )
    }

    /**
     * Filled by getQfList with Qf items for one pczh.
     */
    var qfListResult = MutableLiveData<ResultState<ReturnData<MutableList<Qf>>>>()

    fun getQfList(pczh: String?) {
        request(
            {
                val baseRequest = BaseRequest().apply {
                    serviceid = "10510000089"
                    args.add(
                        hashMapOf(
                            "pczh" to pczh
                        )
                    )
                }
                apiService.getQfList(baseRequest)
            }, qfListResult
        )
    }

    var qfReportResult = MutableLiveData<ResultState<ReturnData<MutableList<Any>>>>()

    /**
     * The qf value is sent under the dzqf key, together with the driver's phone, which may be
     * null.
     */
    fun qfReport(qf: String?) {
        request(
            {
                val baseRequest = BaseRequest().apply {
                    serviceid = "10510000090"
                    args.add(
                        hashMapOf(
                            "telephone" to appViewModel.userInfo.value?.userPhone,
                            "dzqf" to qf
                        )
                    )
                }
                apiService.offLineResultAny(baseRequest)
            }, qfReportResult, true
        )
    }

}
