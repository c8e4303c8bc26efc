/*
 * Runs a bindable service that, from Android O upward, enters the foreground with the
 * screen-record notification when created and leaves it when destroyed; bound clients reach the
 * instance through the binder.
 */
package com.selvirex.driver.common.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import com.selvirex.driver.common.notification.ScreenRecordNotification

/**
 * 后台录屏服务，启动一个前台Service保持进程存活，不被系统回收
 */

class ScreenRecordService : Service() {

    /**
     * Created on the first onBind; LazyThreadSafetyMode.NONE skips locking, so it assumes
     * single-threaded access.
     */
    private val mBinder by lazy(LazyThreadSafetyMode.NONE) {
        ScreenRecordBinder()
    }

    private var isDestroy = false

    inner class ScreenRecordBinder : Binder() {
        fun getService(): ScreenRecordService {
            return this@ScreenRecordService
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        // Below O no foreground notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotify()
        }
    }

    private fun showNotify() {
        // NOTIFY_ID identifies this notification; stopForeground(true) in onDestroy removes it.
        startForeground(
            ScreenRecordNotification.NOTIFY_ID,
            ScreenRecordNotification.buildNotification(applicationContext)
        )
    }

    override fun onDestroy() {
        isDestroy = true
        stopForeground(true)
        super.onDestroy()
    }
}
