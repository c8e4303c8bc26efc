// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// request: runs an API call off the main thread and posts its ResultState; parseState: hands a
// ResultState to the screen's success or error handler.
package com.xwsoft.jetpackmvvm.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import com.xwsoft.jetpackmvvm.network.AppException
import com.xwsoft.jetpackmvvm.network.BaseResponse
import com.xwsoft.jetpackmvvm.state.ResultState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

/**
 * Runs [block] on the IO dispatcher. A response with isSuccess() posts its data (cast to the holder's
 * type: callers fill MutableList holders from List responses) as Success, any other response an
 * Error with its code and message; a thrown exception becomes an Error too. With [showLoading] the
 * loading view is shown first; with [dismissWhenDone] it is dismissed when the request ends
 * (otherwise the screen's handlers dismiss it).
 */
@Suppress("UNCHECKED_CAST")
fun <T> BaseViewModel.request(
    block: suspend () -> BaseResponse<*>,
    resultState: MutableLiveData<ResultState<T>>,
    showLoading: Boolean = false,
    dismissWhenDone: Boolean = true
) {
    if (showLoading) loadingChange.showDialog.postValue("加载中...")
    viewModelScope.launch(Dispatchers.IO) {
        val state: ResultState<T> = try {
            val response = block()
            if (response.isSuccess()) ResultState.Success(response.getResponseData() as T)
            else ResultState.Error(AppException(response.getResponseCode(), response.getResponseMsg()))
        } catch (e: Exception) {
            ResultState.Error(toAppException(e))
        }
        if (showLoading && dismissWhenDone) loadingChange.dismissDialog.postValue(true)
        resultState.postValue(state)
    }
}

private fun toAppException(e: Exception): AppException = when (e) {
    is AppException -> e
    is HttpException -> AppException(e.code().toString(), "网络请求失败（" + e.code() + "）", e)
    is IOException -> AppException("-1", "网络连接失败，请稍后重试", e)
    else -> AppException("-1", e.message ?: e.toString(), e)
}

/**
 * Calls [onSuccess] with the data of a Success, or [onError] (when given) with the error of an Error.
 */
fun <T> LifecycleOwner.parseState(
    state: ResultState<T>,
    onSuccess: (T) -> Unit,
    onError: ((AppException) -> Unit)? = null
) {
    when (state) {
        is ResultState.Success -> onSuccess(state.data)
        is ResultState.Error -> onError?.invoke(state.error)
    }
}
