/*
 * Adjusts the OkHttp and Retrofit builders that BaseNetworkApi uses to create services, and
 * exposes two lazily created ApiService instances, one per base URL. Requests pass through URL
 * rewriting, the 401 check and body logging, with cookies kept across app restarts.
 */
package com.selvirex.driver.common.network

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.GsonBuilder
import com.xwsoft.jetpackmvvm.base.appContext
import com.xwsoft.jetpackmvvm.network.BaseNetworkApi
import com.xwsoft.jetpackmvvm.util.LogUtils
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class NetworkApi : BaseNetworkApi() {

    companion object {
        val INSTANCE: NetworkApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetworkApi() }
    }

    /**
     * Cookies are cached in memory and persisted to SharedPreferences through appContext. The jar
     * is built lazily, so appContext is not touched before first use.
     */
    private val cookieJar: PersistentCookieJar by lazy {
        PersistentCookieJar(
            SetCookieCache(),
            SharedPrefsCookiePersistor(appContext)
        )
    }

    private val loggingInterceptor = HttpLoggingInterceptor {
        LogUtils.debugLongInfo("RetrofitLog", it)
    }.setLevel(HttpLoggingInterceptor.Level.BODY)

    override fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // Installing RetrofitUrlManager first means the Domain-Name rewrite happens before the 401
        // interceptor and the logger see the request.
        RetrofitUrlManager.getInstance().with(builder)
        builder.apply {
            addInterceptor(UserInfoExpiredInterceptor())

        }
        builder.apply {
            // BODY level logs full request and response bodies, including multipart uploads.
            addInterceptor(loggingInterceptor)
            connectTimeout(15, TimeUnit.SECONDS)
            readTimeout(15, TimeUnit.SECONDS)
            writeTimeout(15, TimeUnit.SECONDS)

        }
        return builder
    }

    override fun setRetrofitBuilder(builder: Retrofit.Builder): Retrofit.Builder {
        builder.addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        return builder
    }
}

/**
 * Created on first access, taking SERVER_URL as it stands at that moment.
 */
val apiService: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    NetworkApi.INSTANCE.getApi(
        ApiService::class.java,
        ApiService.SERVER_URL
    )
}

/**
 * Same as apiService, but taking CLOUD_URL on first access.
 */
val apiCloudService: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    NetworkApi.INSTANCE.getApi(
        ApiService::class.java,
        ApiService.CLOUD_URL
    )
}
