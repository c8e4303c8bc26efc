/*
 * Passes each request on unchanged, and on a 401 status broadcasts
 * "<package>.UserInfoExpiredReceiver" restricted to the app's own package; the response is still
 * returned.
 */
package com.selvirex.driver.common.network

import android.content.Intent
import com.xwsoft.jetpackmvvm.ext.lifecycle.KtxActivityManger
import okhttp3.Interceptor
import okhttp3.Response

class UserInfoExpiredInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val proceed = chain.proceed(chain.request())
        if (proceed.code == 401) {
            val currentActivity = KtxActivityManger.getCurrentActivity()
            val packageName = currentActivity?.packageName
            // With no current activity the action becomes "null.UserInfoExpiredReceiver" and the
            // send is skipped.
            val intent = Intent("$packageName.UserInfoExpiredReceiver")
            intent.`package` = packageName
            KtxActivityManger.getCurrentActivity()?.sendBroadcast(intent)
        }
        return proceed
    }
}
