// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// A failed request: the response's code and message, or the exception that ended it.
package com.xwsoft.jetpackmvvm.network

class AppException(val errCode: String, val errorMsg: String, cause: Throwable? = null) :
    Exception(errorMsg, cause)
