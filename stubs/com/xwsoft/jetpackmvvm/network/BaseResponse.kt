// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// What every API response tells the request helper.
package com.xwsoft.jetpackmvvm.network

abstract class BaseResponse<T> {
    abstract fun isSuccess(): Boolean
    abstract fun getResponseCode(): String
    abstract fun getResponseMsg(): String
    abstract fun getResponseData(): T
}
