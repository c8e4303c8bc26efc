/*
 * Builds the request bodies for login, version lookup, registration, verification codes and
 * password changes, and hands each one to the library's request helper, which reports progress and
 * the outcome through the LiveData field passed alongside it. Each method creates a new
 * BaseRequest, sets its serviceid, and adds one map of arguments to args. All of them call
 * apiCloudService except update, which calls apiService. The methods share no state beyond their
 * own result fields, so they can be called in any order.
 */
package com.selvirex.driver.mvvm.viewmodel

import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.common.network.apiCloudService
import com.selvirex.driver.common.network.apiService
import com.selvirex.driver.mvvm.model.bean.BaseRequest
import com.selvirex.driver.mvvm.model.bean.ReturnData
import com.selvirex.driver.mvvm.model.bean.User
import com.selvirex.driver.mvvm.model.bean.Version
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.ext.request
import com.xwsoft.jetpackmvvm.state.ResultState

/**
 * Each LiveData belongs to exactly one method: login delivers a list of User, update a list of
 * Version, and the other three deliver untyped lists, which callers can only treat as a success or
 * failure signal.
 */
class UserViewModel : BaseViewModel() {

    //用于登录的LiveData
    var loginResult: MutableLiveData<ResultState<ReturnData<List<User>>>> = MutableLiveData()
    //用于更新的LiveData
    var updateResult: MutableLiveData<ResultState<ReturnData<List<Version>>>> = MutableLiveData()
    //用于注册的LiveData
    var registerResult: MutableLiveData<ResultState<ReturnData<List<Any>>>> = MutableLiveData()
    //用于发送验证码的LiveData
    var sendVerificationCodeResult: MutableLiveData<ResultState<ReturnData<List<Any>>>> = MutableLiveData()
    //用于修改密码的LiveData
    var changePasswordResult: MutableLiveData<ResultState<ReturnData<List<Any>>>> = MutableLiveData()

    /**
     * 用户登录
     * @param isShowDialog 是否显示加载框
     */
    fun login(username: String, password: String, isShowDialog: Boolean = true) {
        // The third argument is the loading-dialog flag, taken from isShowDialog here but
        // hard-coded to true in register, sendVerificationCode and changePassword.
        request(
            { apiCloudService.login(BaseRequest().apply {
                serviceid = "10210000019"
                // The keys are sent exactly as written, mixing UserCode and Password in capitals
                // with devicetype in lower case; register and changePassword use the same Password
                // spelling.
                args.add(
                    hashMapOf(
                        "UserCode" to username,
                        "Password" to password,
                        "devicetype" to "APP"
                    )
                )
            }) }
            , loginResult, isShowDialog, false
        )
    }

    /**
     * 获取最新版本
     */
    fun update() {
        // update takes no input and always sends the same fixed versionID, so its result depends
        // only on the server. It also leaves the helper's dialog and trailing flags at their
        // defaults.
        request({ apiService.update(BaseRequest().apply {
            serviceid = "10510000001"
            args.add(hashMapOf("versionID" to "00010005"))
        }) }, updateResult)
    }

    /**
     * 注册
     * @param phone 手机号
     * @param authCode 验证码
     * @param password 密码
     * @param username 用户名
     * @param idNumber 身份证号
     */
    fun register(phone: String, authCode: String, password: String, username: String, idNumber: String) {
        request(
            {
                // The lambda runs inside request, so the BaseRequest and the device fields below
                // are read when the call executes, not when the lambda is written.
                apiCloudService.cloudResultAny(
                    BaseRequest().apply {
                        serviceid = "10210000003"
                        // Along with the five inputs, the map sends device details: deviceCode
                        // from the app-wide view model, Build.MODEL and Build.VERSION.RELEASE.
                        // UserType is always driver.
                        args.add(
                            hashMapOf(
                                "phone" to phone,
                                "authcode" to authCode,
                                "Password" to password,
                                "UserName" to username,
                                "IdNumber" to idNumber,
                                "cDeviceCode" to appViewModel.deviceCode,
                                "UserType" to "driver",
                                "devicetype" to "APP",
                                "cMobilType" to Build.MODEL,
                                "cOsVersion" to Build.VERSION.RELEASE
                            )
                        )
                    }
                )
            },registerResult, true, false
        )
    }

    /**
     * 发送验证码
     * @param phone 手机号
     */
    fun sendVerificationCode(phone: String) {
        request(
            { apiCloudService.cloudResultAny(
                BaseRequest().apply {
                    serviceid = "10210000002"
                    // The phone number is sent without any format or emptiness check, so an empty
                    // string goes to the server unchanged.
                    args.add(
                        hashMapOf(
                            "phone" to phone
                        )
                    )
                }
            ) }
            , sendVerificationCodeResult, true, false
        )
    }

    /**
     * 修改密码
     * @param phone 手机号
     * @param pwd 密码
     * @param newPwd 新密码
     * @param flag 标识
     * @param authCode 验证码
     */
    fun changePassword(phone: String, pwd: String, newPwd: String, flag: String, authCode: String? = "") {
        // authCode defaults to an empty string but accepts null. hashMapOf keeps a null as the
        // authcode value instead of dropping the key. flag is passed through unchanged.
        request(
            { apiCloudService.cloudResultAny(
                BaseRequest().apply {
                    serviceid = "10210000013"
                    args.add(
                        hashMapOf(
                            "phone" to phone,
                            "Password" to pwd,
                            "newPwd" to newPwd,
                            "Flag" to flag,
                            "authcode" to authCode
                        )
                    )
                }
            ) }
            ,changePasswordResult, true, false
        )
    }
}
