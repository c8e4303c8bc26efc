/*
 * Declares the Retrofit endpoints, each POSTed to ".", so every call posts to the base URL itself
 * and nothing in the path tells them apart. login and cloudResultAny carry no Domain-Name header,
 * so they go to the base URL of the instance they are called on, which is SERVER_URL or CLOUD_URL
 * in NetworkApi. Every other method carries Domain-Name:base_url. The RetrofitUrlManager
 * interceptor installed in NetworkApi uses that header to swap in whatever URL is registered under
 * that name. All responses share the ApiResponse<ReturnData<List<T>>> shape, and only T differs.
 */
package com.selvirex.driver.common.network

import com.selvirex.driver.mvvm.model.bean.ApiResponse
import com.selvirex.driver.mvvm.model.bean.BaseRequest
import com.selvirex.driver.mvvm.model.bean.Bd
import com.selvirex.driver.mvvm.model.bean.GV
import com.selvirex.driver.mvvm.model.bean.Gj
import com.selvirex.driver.mvvm.model.bean.Hbqd
import com.selvirex.driver.mvvm.model.bean.LineUp
import com.selvirex.driver.mvvm.model.bean.PayFee
import com.selvirex.driver.mvvm.model.bean.Plan
import com.selvirex.driver.mvvm.model.bean.Qf
import com.selvirex.driver.mvvm.model.bean.ReturnData
import com.selvirex.driver.mvvm.model.bean.SignInfo
import com.selvirex.driver.mvvm.model.bean.User
import com.selvirex.driver.mvvm.model.bean.Version
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {
    companion object{
        /**
         * Both URLs end in "/", as Retrofit requires of a base URL. apiService reads SERVER_URL
         * only once, on its first access, so reassigning it afterwards does not move that
         * instance.
         */
        var SERVER_URL: String = "https://api-server.example:8142/host/dcip_call/"
        var CLOUD_URL: String = "https://cloud-proxy.example/proxy/host/https_dcip_call/"

    }

    /**
     * 登录
     */
    @POST(".")
    suspend fun login(@Body baseRequest: BaseRequest): ApiResponse<ReturnData<List<User>>>

    /**
     * Same routing as login, but the rows are typed Any, so Gson turns each one into generic maps,
     * lists, strings or numbers for the caller to unpack.
     */
    @POST(".")
    suspend fun cloudResultAny(@Body baseRequest: BaseRequest): ApiResponse<ReturnData<List<Any>>>
    /**
     * 本地 下面为   base_url
     */

    /**
     * 更新
     */
    @Headers("Domain-Name:base_url")
    @POST(".")
    suspend fun update(@Body baseRequest: BaseRequest): ApiResponse<ReturnData<List<Version>>>

    /**
     * 获取提单详情
     */
    @Headers("Domain-Name:base_url")
    @POST(".")
    suspend fun getBdList(@Body baseRequest: BaseRequest): ApiResponse<ReturnData<List<Bd>>>

    /**
     * 获取过机列表
     */
    @Headers("Domain-Name:base_url")
    @POST(".")
    suspend fun getGjList(@Body baseRequest: BaseRequest): ApiResponse<ReturnData<List<Gj>>>

    /**
     * 获取签封信息
     */
    @Headers("Domain-Name:base_url")
    @POST(".")
    suspend fun getQfList(@Body baseRequest: BaseRequest): ApiResponse<ReturnData<List<Qf>>>

    @Headers("Domain-Name:base_url")
    @POST(".")
    suspend fun getSignInfo(@Body baseRequest: BaseRequest): ApiResponse<ReturnData<List<SignInfo>>>

    /**
     * 上传视频
     */
    @Headers("Domain-Name:base_url")
    @Multipart
    @POST(".")
    suspend fun uploadVideo(@Part parts: List<MultipartBody.Part>): ApiResponse<ReturnData<List<Any>>>

    /**
     * 获取缴费信息
     */
    @Headers("Domain-Name:base_url")
    @POST(".")
    suspend fun getPayFee(@Body baseRequest: BaseRequest): ApiResponse<ReturnData<List<PayFee>>>

    /**
     * 获取视频认证信息
     */
    @Headers("Domain-Name:base_url")
    @POST(".")
    suspend fun getVAuthentication(@Body baseRequest: BaseRequest): ApiResponse<ReturnData<List<GV>>>

    /**
     * base_url counterpart of cloudResultAny, with rows likewise left untyped.
     */
    @Headers("Domain-Name:base_url")
    @POST(".")
    suspend fun offLineResultAny(@Body baseRequest: BaseRequest): ApiResponse<ReturnData<List<Any>>>

    /**
     * 获取当前日期排队信息
     */
    @Headers("Domain-Name:base_url")
    @POST(".")
    suspend fun getLineUp(@Body baseRequest: BaseRequest): ApiResponse<ReturnData<List<LineUp>>>

    @Headers("Domain-Name:base_url")
    @POST(".")
    suspend fun getPlanDetail(@Body baseRequest: BaseRequest): ApiResponse<ReturnData<List<Plan>>>

    @Headers("Domain-Name:base_url")
    @POST(".")
    suspend fun getHbqd(@Body baseRequest: BaseRequest): ApiResponse<ReturnData<List<Hbqd>>>
}
