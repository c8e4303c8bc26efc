// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// What FileDownloader reports, on the main thread.
package com.xwsoft.jetpackmvvm.ext.download

import java.io.File

interface DownloadCallBack {
    /** [progress] in percent of [total] bytes. */
    fun onProgress(progress: Int, total: Long)
    fun onSuccess(file: File)
    fun onError(e: Exception?)
}
