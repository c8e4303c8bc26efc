// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// Debug logging that splits long messages (e.g. HTTP bodies) into logcat-sized pieces; off when
// setJetpackMvvmLog(false).
package com.xwsoft.jetpackmvvm.util

import android.util.Log
import com.xwsoft.jetpackmvvm.ext.util.jetpackMvvmLog

object LogUtils {
    private const val PIECE = 3000

    fun debugLongInfo(tag: String, msg: String) {
        if (!jetpackMvvmLog) return
        msg.chunked(PIECE).forEach { Log.d(tag, it) }
    }
}
