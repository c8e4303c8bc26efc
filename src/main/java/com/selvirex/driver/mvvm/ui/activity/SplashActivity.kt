/*
 * Decides at launch whether to log in automatically, using the user record stored in MMKV. If no
 * record is stored, it falls back to UserManager's user, writes it back and publishes it to
 * appViewModel. It also creates a device code once. Complete credentials trigger a login request.
 * Otherwise, or when that login fails, it opens LoginActivity. A successful login merges the
 * stored credentials into the returned user, saves it, points the "base_url" domain at its server
 * and opens MainActivity.
 */
package com.selvirex.driver.mvvm.ui.activity

import android.content.Intent
import android.os.Bundle
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.common.base.BaseActivity
import com.selvirex.driver.common.manager.UserManager
import com.selvirex.driver.mvvm.model.bean.User
import com.selvirex.driver.mvvm.viewmodel.UserViewModel
import com.tencent.mmkv.MMKV
import com.xwsoft.jetpackmvvm.ext.parseState
import com.xwsoft.jetpackmvvm.util.statusBar.StatusBarHelper
import java.util.UUID
import kotlin.concurrent.thread
import me.jessyan.retrofiturlmanager.RetrofitUrlManager

class SplashActivity:BaseActivity<UserViewModel>() {

    override fun layoutId(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.translucent(this, 0)
        StatusBarHelper.setStatusBarLightMode(this)

        // decodeParcelable yields null when nothing is stored under "user_info".
        var user=MMKV.mmkvWithID("UserInfo").decodeParcelable("user_info", User::class.java)
        if (user==null){
            user=UserManager.getInstance().user
        }
        // Saved even when it came from UserManager, so the next launch finds it in MMKV.
        MMKV.mmkvWithID("UserInfo").encode("user_info",user)
        appViewModel.userInfo.value=user
        // Generate a device code once and keep it for later launches
        var code=MMKV.mmkvWithID("UserInfo").decodeString("device_code",null)
        if (code.isNullOrEmpty()){
            code=UUID.randomUUID().toString().replace("-","")
            MMKV.mmkvWithID("UserInfo").encode("device_code",code)
        }
        // Log in automatically only when stored credentials are complete
        if (user?.userPhone.isNullOrEmpty() || user?.pwd.isNullOrEmpty() || user?.gsurl.isNullOrEmpty()){
            start(LoginActivity::class.java)
        }else{
            mViewModel.login(user?.userPhone!!,user?.pwd!!,false)
        }
    }

    override fun createObserver() {
        mViewModel.loginResult.observe(this){ resultState ->
            parseState(resultState,{r->
                val user=r?.tables0?.rows?.get(0)
                // The credentials come from the user published in initView, so the saved record
                // still passes the completeness check on the next launch.
                user?.userPhone=appViewModel.userInfo.value?.userPhone
                user?.pwd=appViewModel.userInfo.value?.pwd
                user?.gsmc=appViewModel.userInfo.value?.gsmc
                user?.gsurl=appViewModel.userInfo.value?.gsurl
                MMKV.mmkvWithID("UserInfo").encode("user_info",user)
                appViewModel.userInfo.value=user
                // A gsurl ending in "/host/dcip_call/" is registered as "base_url" with that
                // suffix removed.
                RetrofitUrlManager.getInstance().putDomain("base_url", user?.gsurl?.replace("/host/dcip_call/",""))
                start(MainActivity::class.java)
            },{
                start(LoginActivity::class.java)
            })
        }
    }

    // Opens the given screen after a short delay on a background thread
    fun start(clz:Class<*>){
        thread {
            // Waits one second on a background thread rather than the UI thread, then starts the
            // screen.
            Thread.sleep(1000)
            startActivity(Intent(this, clz))
            // Finishing removes the splash from the back stack, so Back does not return to it.
            finish()
        }
    }

    override fun getBundleExtras(extras: Bundle?) {
    }

    override fun initClick() {
    }
}
