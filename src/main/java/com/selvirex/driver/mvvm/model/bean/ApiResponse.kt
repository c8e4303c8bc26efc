/*
 * Wraps a server reply. result holds the success flag, code and message, and returndata holds the
 * payload. Every override except getResponseData reads result with !!, so a reply with a null
 * result throws.
 */
package com.selvirex.driver.mvvm.model.bean

import com.xwsoft.jetpackmvvm.network.BaseResponse

data class ApiResponse<T>(
    var result: Result? = null,
    var returndata: T?
) : BaseResponse<T?>() {

    /**
     * 请求成功，或返回码为 SA000001 时也视为成功
     */
    override fun isSuccess(): Boolean {
        return result!!.success || result!!.code == "SA000001"
    }

    override fun getResponseCode(): String {
        return result!!.code ?: "200"
    }

    override fun getResponseMsg(): String {
        return result!!.message ?: ""
    }

    override fun getResponseData(): T? {
        return returndata
    }

}
