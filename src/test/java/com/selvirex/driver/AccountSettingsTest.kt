/*
 * Robolectric tests for a signed-in driver. They cover the bill query list and its detail screen,
 * the settings tab with its certificate entry and sign-out, and the path from an HTTP 401 reply
 * back to login. Before each test, the user is placed both in appViewModel and in MMKV, and
 * base_url points at the mock server. assertSignedOut checks the three places that both sign-out
 * and login expiry must clear.
 */
package com.selvirex.driver

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.common.manager.UserManager
import com.selvirex.driver.mvvm.model.bean.Bd
import com.selvirex.driver.mvvm.model.bean.User
import com.selvirex.driver.mvvm.ui.activity.BdcxActivity
import com.selvirex.driver.mvvm.ui.activity.BdxqActivity
import com.selvirex.driver.mvvm.ui.activity.LoginActivity
import com.selvirex.driver.mvvm.ui.activity.MainActivity
import com.selvirex.driver.mvvm.ui.activity.VehicleCertificateActivity
import com.tencent.mmkv.MMKV
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AccountSettingsTest : DriverTestBase() {
    /**
     * The user has no plate number clbh, so the certificate entry first refuses to open.
     */
    private val user = User(UserName = "张三", userPhone = "13800000000", idNumber = "110101199003077777", gsurl = URL)

    @Before
    fun signedIn() {
        RetrofitUrlManager.getInstance().putDomain("base_url", "http://127.0.0.1:8142")
        appViewModel.userInfo.value = user
        // The user is also stored in MMKV, so the sign-out checks have something to see removed.
        MMKV.mmkvWithID("UserInfo").encode("user_info", user)
        Thread.sleep(300) // ToastUtil drops a toast within 300 ms of the last one
    }

    private fun assertSignedOut() {
        assertNull(appViewModel.userInfo.value)
        assertNull(MMKV.mmkvWithID("UserInfo").decodeParcelable("user_info", User::class.java))
        // After sign-out, UserManager must still hold a user, but one whose phone is null.
        assertNull(UserManager.getInstance().user.userPhone)
    }

    @Test
    fun billQueryListsBillsByTypeAndOpensDetail() {
        // The bill service returns two records, one with DJLX 0 and one with DJLX 1.
        answer = { s -> if (s.serviceid == "10510000069") ok(
            mapOf("DJBH" to "B1", "DJLX" to "0", "billType" to "送货", "cVenName" to "甲厂", "cCusName" to "乙司"),
            mapOf("DJBH" to "B2", "DJLX" to "1", "billType" to "销售", "cVenName" to "甲厂", "cCusName" to "乙司", "plancus" to "丙",
                "fyfs" to "汽运", "sfzcjz" to "是")
        ) else fail("x") }
        val bdcx = Robolectric.buildActivity(BdcxActivity::class.java).setup().get()
        val rv = bdcx.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rv.adapter!!.itemCount == 2 }
        // Bills are queried by the signed-in driver's phone, sent as cDriPhone.
        assertEquals("13800000000", sent("10510000069")!!.args!!.get("cDriPhone").asString)
        // For DJLX 0 the row shows 收货, with cVenName as the sender and cCusName as the receiver.
        assertEquals(listOf("收货", "发货单位: 甲厂", "收货单位: 乙司"), listOf(R.id.tvDjzt, R.id.tv1, R.id.tv2).map { rv.row(0).text(it) })
        // For DJLX 1 the row shows 发货, cCusName moves to the sender line, and plancus fills the
        // pallet customer line.
        assertEquals(listOf("发货", "发货单位: 乙司", "托盘客户: 丙"), listOf(R.id.tvDjzt, R.id.tv1, R.id.tv4).map { rv.row(1).text(it) })
        assertEquals(listOf("发运方式: 汽运", "是否整车计重: 是"), listOf(R.id.tv20, R.id.tv21).map { rv.row(1).text(it) })
        // The detail button opens BdxqActivity with the record under data; that screen rebuilds
        // the row and hides its own detail button.
        rv.row(1).findViewById<View>(R.id.btnDetail).performClick()
        val detail = shadowOf(bdcx).nextStartedActivity
        assertEquals(BdxqActivity::class.java.name, detail.component?.className)
        assertEquals("B2", detail.getParcelableExtra<Bd>("data")!!.djbh)
        val bdxq = Robolectric.buildActivity(BdxqActivity::class.java, detail).setup().get()
        assertEquals("B2", bdxq.text(R.id.tvPcdh))
        assertEquals(View.GONE, bdxq.findViewById<View>(R.id.btnDetail).visibility)

        // A failed query surfaces as a toast. The sleep leaves enough time after the earlier toast
        // that this one is not dropped.
        answer = { fail("查询失败") }
        Thread.sleep(300)
        Robolectric.buildActivity(BdcxActivity::class.java).setup()
        waitUntil { ShadowToast.getTextOfLatestToast() == "查询失败" }
    }

    @Test
    fun settingsShowUserCheckCertificateAndSignOut() {
        answer = { ok() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.item_mine
        waitUntil { main.findViewById<View?>(R.id.btn_sign_out)?.isShown == true }
        val root = main.window.decorView
        // The settings tab shows the app version and the user's name and phone.
        assertEquals(listOf("V2.1.7", "张三", "13800000000"), listOf(R.id.tv_current_version, R.id.tv_user_info, R.id.tv_phone).map { root.text(it) })
        root.findViewById<View>(R.id.rl_document_info).performClick()
        // Without clbh, the certificate entry only shows a toast.
        assertEquals("未检测到派车计划，无法查看证件信息！", ShadowToast.getTextOfLatestToast())
        // Once the user with clbh C1 has been observed, the same tap opens
        // VehicleCertificateActivity with clbh as an extra.
        appViewModel.userInfo.value = user.copy(clbh = "C1")
        settle()
        root.findViewById<View>(R.id.rl_document_info).performClick()
        val cert = shadowOf(main).nextStartedActivity
        assertEquals(VehicleCertificateActivity::class.java.name, cert.component?.className)
        assertEquals("C1", cert.getStringExtra("clbh"))

        // Sign-out asks for confirmation first; pressing the 退出 button clears the user, finishes
        // the main screen and starts login.
        root.findViewById<View>(R.id.btn_sign_out).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(find(dialog.window!!.decorView) { it is TextView && it.text.toString() == "确认退出当前用户登录？" } != null)
        find(dialog.window!!.decorView) { it is TextView && it.text.toString() == "退出" }!!.performClick()
        assertSignedOut()
        assertTrue(main.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun http401BroadcastTakesDriverBackToLogin() {
        // Every request gets 401, which sets off the login-expired broadcast.
        answer = { MockResponse().setResponseCode(401) }
        val bdcx = Robolectric.buildActivity(BdcxActivity::class.java).setup().get()
        // Waits until a request has been sent and the receiver has cleared the user.
        waitUntil { sent.isNotEmpty() && appViewModel.userInfo.value == null }
        assertSignedOut()
        assertTrue(bdcx.isFinishing)
        // Login is started from the application context, so the intent is read from the
        // application's shadow and must carry FLAG_ACTIVITY_NEW_TASK.
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
