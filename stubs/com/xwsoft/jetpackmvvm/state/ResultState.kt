// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// The outcome of a request as a screen receives it.
package com.xwsoft.jetpackmvvm.state

import com.xwsoft.jetpackmvvm.network.AppException

sealed class ResultState<out T> {
    data class Success<out T>(val data: T) : ResultState<T>()
    data class Error(val error: AppException) : ResultState<Nothing>()
}
