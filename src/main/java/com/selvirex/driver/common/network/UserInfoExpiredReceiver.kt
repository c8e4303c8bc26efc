/*
 * Handles a login-expired broadcast by undoing the signed-in state everywhere it is kept, then
 * sending the driver back to the login screen.
 */
package com.selvirex.driver.common.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.common.manager.UserManager
import com.selvirex.driver.mvvm.model.bean.User
import com.selvirex.driver.mvvm.ui.activity.LoginActivity
import com.tencent.mmkv.MMKV
import com.xwsoft.jetpackmvvm.ext.lifecycle.KtxActivityManger

/**
 * 登录信息过期（UserInfoExpiredInterceptor 收到 HTTP 401 时发出）：
 * 像设置页的退出登录一样清除用户，关闭所有页面，回到登录页
 */
class UserInfoExpiredReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        appViewModel.userInfo.value = null
        MMKV.mmkvWithID("UserInfo")
            .remove("user_info")
        // UserManager is given a blank User instead of null.
        UserManager.getInstance().updateUserInfo(User())
        // All screens are closed before login is started, so the new login screen is not among
        // those finished.
        KtxActivityManger.finishAllActivity()
        // The receiver's context is not an activity, so login starts in a new task.
        context.startActivity(Intent(context, LoginActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
