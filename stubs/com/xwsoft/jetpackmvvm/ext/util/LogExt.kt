// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// The library's debug log switch.
package com.xwsoft.jetpackmvvm.ext.util

var jetpackMvvmLog = true
    private set

fun setJetpackMvvmLog(isLog: Boolean) {
    jetpackMvvmLog = isLog
}
