@file:JvmName("NetworkApiKt")

package com.selvirex.driver.common.network

val apiService: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    NetworkApi.INSTANCE.getApi(
        ApiService::class.java,
        ApiService.SERVER_URL
    )
}

val apiCloudService: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    NetworkApi.INSTANCE.getApi(
        ApiService::class.java,
        ApiService.CLOUD_URL
    )
}
