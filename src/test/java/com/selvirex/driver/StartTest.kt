/*
 * Checks where SplashActivity leads on start, depending on the user record in the MMKV store
 * "UserInfo". With no record it opens LoginActivity. With a stored phone and password it sends
 * login request 10210000019 and opens MainActivity. With a refused login it falls back to
 * LoginActivity. Each test fills the store and sets answer to reply by serviceid, then reads
 * requests back with sent(serviceid).
 */
package com.selvirex.driver

import com.selvirex.driver.mvvm.model.bean.User
import com.selvirex.driver.mvvm.ui.activity.LoginActivity
import com.selvirex.driver.mvvm.ui.activity.MainActivity
import com.selvirex.driver.mvvm.ui.activity.SplashActivity
import com.tencent.mmkv.MMKV
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : DriverTestBase() {
    private val store get() = MMKV.mmkvWithID("UserInfo")

    private fun splashOpens(): android.content.Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        // The start happens after asynchronous work, so this polls. Robolectric's
        // nextStartedActivity removes the intent it returns, so it is kept in next for the caller.
        waitUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun noStoredUserOpensLogin() {
        assertEquals(LoginActivity::class.java.name, splashOpens().component?.className)
        assertEquals(1f, Robolectric.buildActivity(LoginActivity::class.java).setup().get().resources.configuration.fontScale)
    }

    @Test
    fun storedUserLogsInAndOpensMain() {
        RetrofitUrlManager.getInstance().putDomain("base_url", "http://127.0.0.1:8142")
        store.encode("user_info", User(userPhone = "13800138000", pwd = "123456", gsmc = "码头公司", gsurl = "http://matou.example:8142/host/dcip_call/"))
        answer = { s -> if (s.serviceid == "10210000019") ok(User(UserName = "张三")) else fail("x") }
        val next = splashOpens()
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val args = sent("10210000019")!!.args!!
        assertEquals("13800138000", args["UserCode"].asString)
        assertEquals("123456", args["Password"].asString)
        assertEquals(User("张三", null, "13800138000", "123456", null, "码头公司", "http://matou.example:8142/host/dcip_call/"),
            store.decodeParcelable("user_info", User::class.java))
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        waitUntil { sent("10510000001") != null }
        assertEquals("matou.example:8142", sent("10510000001")!!.request.getHeader("Host"))
    }

    @Test
    fun failedAutoLoginOpensLoginAndKeepsDeviceCode() {
        store.encode("user_info", User(userPhone = "13800138000", pwd = "123456", gsurl = "http://matou.example:8142/host/dcip_call/"))
        answer = { fail("密码错误") }
        assertEquals(LoginActivity::class.java.name, splashOpens().component?.className)
        val code = store.decodeString("device_code", null)
        assertEquals(32, code.length)
        // A second start must reuse the stored device code, not create a new one.
        splashOpens()
        assertEquals(code, store.decodeString("device_code", null))
    }
}
