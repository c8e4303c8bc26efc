/*
 * Robolectric tests that drive the account screens end to end against a mock HTTP server. They
 * cover login, registration, password reset and change, the loading overlay, the main tabs with
 * the version update, and the order of input checks. Each test sets answer to choose the server's
 * reply for every request, then reads back what a screen sent with sent(serviceId) and its args.
 * Fields are filled by setting text and actions fire through taps, so each screen's checks run
 * only when a button is pressed. Two tests call RegxUtil and ApiResponse.isSuccess directly.
 */
package com.selvirex.driver

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.common.util.RegxUtil
import com.selvirex.driver.mvvm.model.bean.ApiResponse
import com.selvirex.driver.mvvm.model.bean.Result
import com.selvirex.driver.mvvm.model.bean.User
import com.selvirex.driver.mvvm.model.bean.Version
import com.selvirex.driver.mvvm.ui.activity.ChangePasswordActivity
import com.selvirex.driver.mvvm.ui.activity.ForgetPasswordActivity
import com.selvirex.driver.mvvm.ui.activity.LoginActivity
import com.selvirex.driver.mvvm.ui.activity.MainActivity
import com.selvirex.driver.mvvm.ui.activity.RegisterActivity
import com.selvirex.driver.mvvm.ui.dialog.VersionUpdateDialog
import com.selvirex.driver.mvvm.ui.fragment.HomeFragment
import com.selvirex.driver.mvvm.ui.fragment.SettingFragment
import com.selvirex.driver.mvvm.viewmodel.UserViewModel
import com.tencent.mmkv.MMKV
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AccountJobsTest : DriverTestBase() {
    /**
     * Passes isPhone: it starts with 1, its second digit is 3, and it has eleven digits in all.
     */
    private val phone = "13800138000"
    /**
     * Has a valid check character: the weighted sum of the first 17 digits is 167, 167 % 11 = 2,
     * and CHECK_CODES[2] is X.
     */
    private val idNum = "11010519491231002X"

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners are ready when the test touches them.
     */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    /**
     * Sets the text directly, with no key events, so a screen sees it only when a button handler
     * reads the field.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun Activity.expectToast(id: Int, toast: String) {
        tap(id)
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
    }

    /**
     * Reads the user from the same MMKV ID and key that UserInfoExpiredReceiver removes on expiry.
     */
    private fun storedUser() = MMKV.mmkvWithID("UserInfo").decodeParcelable("user_info", User::class.java)

    private fun LoginActivity.pickCompany(which: Int) {
        tap(R.id.btn_company)
        // The company picker must be an AppCompat AlertDialog with a list; any other dialog type
        // makes this cast fail.
        val list = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        // performItemClick, given a row view built from the list's own adapter, fires the item
        // click listener just as a tap on that row would.
        list.performItemClick(list.adapter.getView(which, null, list), which, which.toLong())
    }

    @Test
    fun loginStoresUserAndOpensMain() {
        // Every request gets this successful login reply.
        answer = { ok(User(UserName = "张三", clbh = "C1")) }
        val a = open(LoginActivity::class.java)
        // Row 1 is the company whose name the button must then show, and whose name and address
        // end up in the stored user.
        a.pickCompany(1)
        assertEquals("码头公司", a.text(R.id.btn_company))
        a.type(R.id.et_user_code, phone)
        a.type(R.id.et_user_pwd, "123456")
        a.tap(R.id.tv_login)
        // Polls until an activity has been started. The also block checks its class, so any
        // activity other than MainActivity fails at once.
        waitUntil { shadowOf(a).nextStartedActivity?.also { assertEquals(MainActivity::class.java.name, it.component?.className) } != null }
        // The login request must carry the typed phone as UserCode and the password unchanged.
        val args = sent("10210000019")!!.args!!
        assertEquals(phone, args["UserCode"].asString)
        assertEquals("123456", args["Password"].asString)
        // The stored user combines the server's fields with the typed phone and password and the
        // chosen company's name and address.
        assertEquals(User("张三", null, phone, "123456", "C1", "码头公司", "http://matou.example:8142/host/dcip_call/"), storedUser())
    }

    @Test
    fun registerSendsCodeThenRegisters() {
        // The first send-code attempt fails, so the button must keep its original label.
        answer = { fail("发送太频繁") }
        val a = open(RegisterActivity::class.java)
        // Tapping the eye icon switches the password field to visible text.
        a.findViewById<View>(R.id.iv_show_passwd).performClick()
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, a.findViewById<TextView>(R.id.et_passwd).inputType)
        val send = a.findViewById<Button>(R.id.btn_send_verify_code)
        a.type(R.id.et_phone, phone)
        a.tap(R.id.btn_send_verify_code)
        // Waits until the failed result has reached the view model's LiveData before checking that
        // no countdown started.
        waitUntil { ViewModelProvider(a)[UserViewModel::class.java].sendVerificationCodeResult.value != null }
        assertEquals("获取验证码", send.text.toString())
        // The second attempt succeeds and starts a countdown: the label ends in seconds and the
        // button is disabled.
        answer = { ok() }
        a.tap(R.id.btn_send_verify_code)
        waitUntil { send.text.endsWith("秒") }
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast())
        assertFalse(send.isEnabled)
        a.type(R.id.et_verify_code, "123456")
        a.type(R.id.et_passwd, "abcdef")
        a.type(R.id.et_commit_login_passwd, "abcdef")
        a.type(R.id.et_idcard_name, "张三")
        a.type(R.id.et_idcard_number, idNum)
        a.tap(R.id.btn_regist)
        // The register request uses a different service id from the one used to send the code.
        waitUntil { dialogMessage() == "注册成功" }
        val args = sent("10210000003")!!.args!!
        assertEquals(listOf(phone, "123456", "abcdef", "张三", idNum),
            listOf("phone", "authcode", "Password", "UserName", "IdNumber").map { args[it].asString })
        // Confirming the success dialog closes the registration screen.
        pressOk()
        assertTrue(a.isFinishing)
    }

    @Test
    fun forgotPasswordResetsWithCode() {
        // Both requests in this flow succeed, so the reset reaches its success dialog.
        answer = { ok() }
        val a = open(ForgetPasswordActivity::class.java)
        a.type(R.id.et_phone, phone)
        a.tap(R.id.btn_send_verify_code)
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
        assertEquals(phone, sent("10210000002")!!.args!!["phone"].asString)
        a.type(R.id.et_verify_code, "654321")
        a.type(R.id.et_passwd, "abcdef")
        a.type(R.id.et_two_passwd, "abcdef")
        a.tap(R.id.btn_reset_pwd)
        waitUntil { dialogMessage() == "重置密码成功！" }
        val args = sent("10210000013")!!.args!!
        // Reset uses the same service id as a password change. Flag 忘记 marks the
        // forgotten-password case, which sends the code as authcode, while the change test sends
        // Flag 修改 with the old password.
        assertEquals(listOf(phone, "abcdef", "忘记", "654321"), listOf("phone", "newPwd", "Flag", "authcode").map { args[it].asString })
        pressOk()
        assertTrue(a.isFinishing)
    }

    @Test
    fun nonCancelableLoadingShowsInTheCurrentScreenAndHoldsBack() {
        val first = open(ForgetPasswordActivity::class.java)
        first.showLoading(false, null)
        val second = open(RegisterActivity::class.java)
        second.showLoading(false, "加载中")
        assertEquals("加载中", second.text(R.id.status_content))
        // Once the second screen shows loading, its text is found only in the second screen's
        // views and nowhere in the first screen.
        assertNull(first.findViewById<View>(R.id.status_content))
        // Back is sent as a down and up pair, the way a real key press arrives.
        fun back() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { second.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        back()
        // While that loading shows, back is consumed and the screen stays open; once the loading
        // is dismissed, the same back finishes the screen.
        assertFalse(second.isFinishing)
        second.dismissLoading()
        back()
        assertTrue(second.isFinishing)
    }

    @Test
    fun changePasswordStoresNewPwd() {
        // The screen takes the phone for its request from the signed-in user in appViewModel.
        appViewModel.userInfo.value = User("张三", userPhone = phone, pwd = "123456")
        answer = { ok() }
        val a = open(ChangePasswordActivity::class.java)
        a.type(R.id.et_old_pwd, "123456")
        a.type(R.id.et_new_pwd, "abcdef")
        a.type(R.id.et_two_pwd, "abcdef")
        a.tap(R.id.btn_reset_pwd)
        waitUntil { dialogMessage() == "重置密码成功！" }
        val args = sent("10210000013")!!.args!!
        // A change sends the old password as Password and the new one as newPwd, with Flag 修改.
        assertEquals(listOf(phone, "123456", "abcdef", "修改"), listOf("phone", "Password", "newPwd", "Flag").map { args[it].asString })
        // After success, the stored user holds the new password.
        assertEquals("abcdef", storedUser()!!.pwd)
    }

    @Test
    fun mainTabsAndVersionUpdate() {
        // Points base_url at the mock server's port, so both the version check and the download
        // reach it.
        RetrofitUrlManager.getInstance().putDomain("base_url", "http://127.0.0.1:8142")
        appViewModel.userInfo.value = User("张三", userPhone = phone)
        var downloads = 0
        // Replies by request: the APK path and the version service id get their own replies, and
        // anything else fails.
        answer = { s ->
            when {
                // downloads++ compares the old value, so the first download sees 0 and gets 404,
                // and the second sees 1 and gets the body.
                s.request.path == "/app.apk" -> if (downloads++ == 0) MockResponse().setResponseCode(404) else MockResponse().setBody("apk")
                s.serviceid == "10510000001" -> ok(Version("2.2.0", updateUrl = "http://127.0.0.1:8142/app.apk"))
                else -> fail("x")
            }
        }
        val main = open(MainActivity::class.java)
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        val nav = main.findViewById<BottomNavigationView>(R.id.navigation)
        // Switching to the mine tab must hide the home fragment and show the settings fragment,
        // and switching back reverses that. The fragments are hidden, not removed, since home is
        // still found afterwards.
        nav.selectedItemId = R.id.item_mine
        idle()
        val setting = main.supportFragmentManager.fragments.first { it is SettingFragment }
        assertTrue(home.isHidden && !setting.isHidden)
        nav.selectedItemId = R.id.item_home
        idle()
        assertTrue(!home.isHidden && setting.isHidden)

        // The version check runs when the main screen opens, and the reply 2.2.0 is shown as
        // V2.2.0 in the update dialog.
        waitUntil { ShadowDialog.getLatestDialog() is VersionUpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("V2.2.0", dialog.findViewById<TextView>(R.id.tv_version_num).text.toString())
        val update = dialog.findViewById<Button>(R.id.btn_update)
        update.performClick()
        // The first download's 404 leaves the button offering a retry; the retried download
        // succeeds and the button then offers install.
        waitUntil { update.text == "重新下载" }
        update.performClick()
        waitUntil { update.text == "立即安装" }
        // Install is started as ACTION_VIEW with the APK MIME type.
        val install = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun loginChecksInOrder() {
        val a = open(LoginActivity::class.java)
        // to is left-associative, so each entry is ((phone to password) to toast). Each entry
        // fixes one more field: an empty phone, a 10-digit phone, an empty password, a 5-character
        // password, and finally no company picked. The expected toasts therefore follow the order
        // of the screen's checks.
        listOf("" to "" to "请输入手机号", "1380013800" to "" to "请输入正确的手机号", phone to "" to "请输入密码",
            phone to "12345" to "请输入6位以上的密码", phone to "123456" to "请选择公司").forEach { (input, toast) ->
            a.type(R.id.et_user_code, input.first)
            a.type(R.id.et_user_pwd, input.second)
            a.expectToast(R.id.tv_login, toast)
        }
        // No entry got past the checks, so no request reached the server.
        assertTrue(sent.isEmpty())
    }

    @Test
    fun registerChecksInOrder() {
        val a = open(RegisterActivity::class.java)
        // Sending a code with an empty phone is checked as well.
        a.expectToast(R.id.btn_send_verify_code, "请输入手机号")
        val fields = listOf(R.id.et_phone, R.id.et_verify_code, R.id.et_passwd, R.id.et_commit_login_passwd, R.id.et_idcard_name, R.id.et_idcard_number)
        // Each row fixes one more field. A mismatch between the two passwords is reported only
        // after their length passes. The last row's ID fails only on its check character, because
        // its weighted sum of 174 gives 174 % 11 = 9, and CHECK_CODES[9] is 3, not 4.
        listOf(
            listOf("", "", "", "", "", "") to "请输入手机号",
            listOf("1380013800", "", "", "", "", "") to "请输入正确的手机号",
            listOf(phone, "", "", "", "", "") to "请输入验证码",
            listOf(phone, "1", "abcdef", "", "", "") to "请输入密码",
            listOf(phone, "1", "abcde", "abcde", "", "") to "请输入6位以上的密码",
            listOf(phone, "1", "abcdef", "abcdeg", "", "") to "两次密码输入不一致",
            listOf(phone, "1", "abcdef", "abcdef", "", "") to "请输入姓名",
            listOf(phone, "1", "abcdef", "abcdef", "张三", "") to "请输入身份证号码",
            listOf(phone, "1", "abcdef", "abcdef", "张三", "110101199003071234") to "请输入正确的身份证号码"
        ).forEach { (values, toast) ->
            fields.zip(values).forEach { (id, v) -> a.type(id, v) }
            a.expectToast(R.id.btn_regist, toast)
        }
        assertTrue(sent.isEmpty())
    }

    @Test
    fun regxUtilRules() {
        assertTrue(RegxUtil.isPhone(phone))
        // 12800138000 fails on its second digit, and 138001380001 fails on its length.
        assertFalse(RegxUtil.isPhone("12800138000"))
        assertFalse(RegxUtil.isPhone("138001380001"))
        // A lowercase x passes like X. For 110101199003071233 the weighted sum is 174, 174 % 11 =
        // 9, and CHECK_CODES[9] is 3.
        assertTrue(RegxUtil.isIdNum(idNum) && RegxUtil.isIdNum("11010519491231002x") && RegxUtil.isIdNum("110101199003071233"))
        // The same digits ending in 4 fail on the check character.
        assertFalse(RegxUtil.isIdNum("110101199003071234"))
        // Seventeen characters fail the pattern before any sum is computed.
        assertFalse(RegxUtil.isIdNum("11010119900307123"))
    }

    @Test
    fun apiResponseSuccessRule() {
        // With the success flag true, code 200 passes. With the flag false, code SA000001 still
        // counts as success, while 500 does not.
        assertTrue(ApiResponse<Any>(Result(true, "200"), null).isSuccess())
        assertTrue(ApiResponse<Any>(Result(false, "SA000001"), null).isSuccess())
        assertFalse(ApiResponse<Any>(Result(false, "500"), null).isSuccess())
    }

    @Test
    fun requestErrorsReachTheScreen() {
        // A server-side failure message is shown in an error dialog titled for login.
        answer = { fail("密码错误") }
        val login = open(LoginActivity::class.java)
        login.pickCompany(0)
        login.type(R.id.et_user_code, phone)
        login.type(R.id.et_user_pwd, "123456")
        login.tap(R.id.tv_login)
        waitUntil { dialogMessage() == "密码错误" }
        assertEquals("登录失败", shadowOf(dialog()).title.toString())

        // An HTTP 500 reply reaches the registration screen as a dialog that mentions the status
        // code, and the screen stays open.
        answer = { MockResponse().setResponseCode(500) }
        val reg = open(RegisterActivity::class.java)
        listOf(R.id.et_phone to phone, R.id.et_verify_code to "1", R.id.et_passwd to "abcdef", R.id.et_commit_login_passwd to "abcdef",
            R.id.et_idcard_name to "张三", R.id.et_idcard_number to idNum).forEach { (id, v) -> reg.type(id, v) }
        reg.tap(R.id.btn_regist)
        waitUntil { dialogMessage()?.contains("500") == true }
        assertFalse(reg.isFinishing)
    }
}
