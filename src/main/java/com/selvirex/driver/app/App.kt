/*
 * Sets up process-wide state when the app starts. It creates MMKV storage under the app's files
 * directory and stores this instance and two app-scoped view models in companion fields. It also
 * turns off the MVVM library's logging, initializes file paths, and gives the video conversion
 * utility a scheduler built on RxJava. The top-level lazy properties read the companion fields, so
 * they must not be read before onCreate has assigned them.
 */
package com.selvirex.driver.app

import android.util.Log
import com.selvirex.driver.common.event.AppViewModel
import com.selvirex.driver.common.event.EventViewModel
import com.selvirex.driver.common.util.FileUtil
import com.tencent.mmkv.MMKV
import com.xwsoft.jetpackmvvm.base.BaseApp
import com.xwsoft.jetpackmvvm.ext.util.setJetpackMvvmLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.telegram.messenger.Scheduler
import org.telegram.messenger.VideoConvertUtil

/*
性质：Application 应用类
作用：作为项目的入口类

包含：
1，变量 instance
2，变量 eventViewModelInstance   作用：创建作用域为 APP 的 EventViewModel 实例
3，变量 appViewModelInstance   作用：创建作用域为 APP 的 AppViewModel 实例
4，messenger 包下视频编码工具库的初始化
 */

class App : BaseApp() {

    companion object {
        //单例声明
        lateinit var instance: App

        //作用域为 APP 的 EventViewModel 实例
        lateinit var eventViewModelInstance: EventViewModel

        //作用域为 APP 的 AppViewModel 实例
        lateinit var appViewModelInstance: AppViewModel
    }

    override fun onCreate() {
        super.onCreate()
        //MMKV初始化
        MMKV.initialize(this, filesDir.absolutePath + "/mmkv")
        instance = this
        // Both view models come from the app-level provider rather than from any screen, so every
        // screen that reads them shares one instance for the process.
        eventViewModelInstance = getAppViewModelProvider().get(EventViewModel::class.java)
        appViewModelInstance = getAppViewModelProvider().get(AppViewModel::class.java)
        setJetpackMvvmLog(false)
        // 初始化文件路径
        FileUtil.init()
        // Background work from the video utility runs on RxJava's computation pool, and UI
        // callbacks are posted to the Android main thread.
        VideoConvertUtil.init(object : Scheduler {
            override fun runOnComputationThread(runnable: Runnable) {
                Schedulers.computation().scheduleDirect(runnable)
            }

            override fun runOnUIThread(runnable: Runnable) {
                AndroidSchedulers.mainThread().scheduleDirect(runnable)
            }
        })
    }

    // 获取 APP 版本号
    fun getAppVersionCode(): Int {
        // Returns 0 when the package lookup throws; the error is only logged.
        var appVersionCode = 0
        try {
            val packageInfo = this.packageManager.getPackageInfo(this.packageName, 0)
            appVersionCode = packageInfo.versionCode
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
        }
        return appVersionCode
    }

}

/**
 * A read before onCreate hits an unset lateinit and throws; lazy does not cache that failure, so a
 * later read tries again.
 */
val appViewModel: AppViewModel by lazy {
    App.appViewModelInstance
}

val eventViewModel: EventViewModel by lazy {
    App.eventViewModelInstance
}
