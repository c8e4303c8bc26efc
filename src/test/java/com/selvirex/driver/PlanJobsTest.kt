/*
 * Drives the plan screens end to end against the scripted server: the home card and company
 * switch, the plan detail timeline and its main button, the sign-in checks, payment, the vehicle
 * photo upload and the vehicle certificate form. Most tests answer through signChain, which reads
 * the mutable row, fee, gv and point fields on every request, so a test changes one field and the
 * next tap sees the new reply. Activities are launched from the intents the app itself starts,
 * through start and next. Every controller is torn down after the test.
 */
package com.selvirex.driver

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.billing.BillingStandIn
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.mvvm.model.bean.GV
import com.selvirex.driver.mvvm.model.bean.Hbqd
import com.selvirex.driver.mvvm.model.bean.LineUp
import com.selvirex.driver.mvvm.model.bean.PayFee
import com.selvirex.driver.mvvm.model.bean.PayResult
import com.selvirex.driver.mvvm.model.bean.Plan
import com.selvirex.driver.mvvm.model.bean.SignInfo
import com.selvirex.driver.mvvm.model.bean.User
import com.selvirex.driver.mvvm.ui.activity.BdcxActivity
import com.selvirex.driver.mvvm.ui.activity.FhDetailActivity
import com.selvirex.driver.mvvm.ui.activity.MainActivity
import com.selvirex.driver.mvvm.ui.activity.PayActivity
import com.selvirex.driver.mvvm.ui.activity.PlanDetailActivity
import com.selvirex.driver.mvvm.ui.activity.ReportActivity
import com.selvirex.driver.mvvm.ui.activity.VehicleCertificateActivity
import com.selvirex.driver.mvvm.ui.fragment.HomeFragment
import com.tencent.mmkv.MMKV
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class PlanJobsTest : DriverTestBase() {
    private val phone = "13800138000"
    private val clbh = "冀B12345"
    /**
     * Every activity built through start lands here, so close can pause, stop and destroy it after
     * the test.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    /**
     * The defaults give a plan with sfbz "1" and a review time, a fee with sfjf "0", a GV of
     * "1","1" and a sign point at 39.0, 118.0 with pyl "100"; tests replace them through copy or
     * new values.
     */
    private var row = Plan(pczh = "P1", clbh = clbh, sfbz = "1", shsj = "2024-03-05 08:00:00")
    private var fee = PayFee(sfjf = "0")
    private var gv = GV("1", "1")
    private var point = SignInfo(jd = "118.0", wd = "39.0", pyl = "100")

    /** The sign-in chain answered from the fields above. */
    private val signChain: (Sent) -> MockResponse = { s ->
        when (s.serviceid) {
            "10510000070" -> ok(row)
            "10510000088" -> ok(fee)
            "10510000084" -> ok(gv)
            "10510000078" -> ok(point)
            else -> fail("x")
        }
    }

    @Before
    fun user() {
        // The base_url domain is pointed at the mock server, so requests routed through
        // RetrofitUrlManager also reach it.
        RetrofitUrlManager.getInstance().putDomain("base_url", "http://127.0.0.1:8142")
        // Screens that read appViewModel.userInfo get this phone and company.
        appViewModel.userInfo.value = User(userPhone = phone, gsmc = "丰南公司")
    }

    @After
    fun close() = controllers.forEach { it.pause().stop().destroy() }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().also { controllers += it }.get()

    private fun detail(): PlanDetailActivity =
        start<PlanDetailActivity>(Intent(RuntimeEnvironment.getApplication(), PlanDetailActivity::class.java).putExtra("plan", Plan(pczh = "P1")))
            .also { a -> waitUntil { a.text(R.id.tv_jhdh).endsWith("P1") } }

    private fun Activity.next(): Intent {
        // Peeks first so the wait does not consume the intent; the following call then pops it.
        waitUntil { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    private fun timeline(a: Activity): List<String> {
        // Settles first so that adapter updates posted after the reply are drawn before the
        // children are read in order.
        settle()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until rv.childCount).map { rv.getChildAt(it).text(R.id.tvContent) }
    }

    private fun count(id: String) = sent.count { it.serviceid == id }

    @Test
    fun homeShowsFirstPlanAndSwitchesCompany() {
        // The stored user carries the mock server URL as gsurl.
        MMKV.mmkvWithID("UserInfo").encode("user_info", User(userPhone = phone, gsmc = "丰南公司", gsurl = URL))
        // Each plan load pops the next reply: P1 at start, then P2, P3 and P4 after the first
        // three switches, and an empty list after the last.
        val loads = ArrayDeque(listOf(
            ok(Plan(pczh = "P1", sfbz = "5", djbz = "排队", ywgs = "丰南钢铁", shdw = "远方公司")),
            ok(Plan(pczh = "P2", sfbz = "0", djbz = "审核", ywgs = "丰南钢铁", shdw = "远方公司")),
            ok(Plan(pczh = "P3", sfbz = "a", clbh = clbh, cDriPhone = phone)),
            ok(Plan(pczh = "P4", sfbz = "0", djbz = "排队")), ok()))
        // The asserts expect P1 to take the queue reply and P4 the empty one, which clears
        // tv_line_up.
        val lineUps = ArrayDeque(listOf(ok(LineUp(pdxx = "前面还有2辆车")), ok()))
        answer = { s ->
            when (s.serviceid) {
                "10510000001" -> ok()
                "10510000070" -> loads.removeFirst()
                "10510000073" -> lineUps.removeFirst()
                else -> fail("x")
            }
        }
        val main = start<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().requireView()
        val card = { listOf(R.id.tvDjbz, R.id.tv_start, R.id.tv_end).map { main.text(it) } }
        // Waiting on the queue text means both the plan load and the queue query have returned.
        waitUntil { main.text(R.id.tv_line_up) == "前面还有2辆车" }
        val topBar = home.findViewById<QMUITopBarLayout>(R.id.top_bar)
        assertEquals("丰南公司", topBar.titleView!!.text.toString())
        // sfbz "5" shows as 发货, with ywgs as the start and shdw as the end.
        assertEquals(listOf("发货", "丰南钢铁", "远方公司"), card())
        main.tap(R.id.ll_plan)
        val plan = main.next()
        assertEquals(PlanDetailActivity::class.java.name, plan.component!!.className)
        assertEquals("P1", plan.getParcelableExtra<Plan>("plan")!!.pczh)
        main.tap(R.id.ll_gj)
        assertEquals(BdcxActivity::class.java.name, main.next().component!!.className)

        // Each switch settles, taps the 切换公司 entry found in the top bar and picks list item which;
        // every switch triggers one more plan load.
        fun switchTo(which: Int) {
            settle()
            find(topBar) { it is TextView && it.text == "切换公司" }!!.performClick()
            (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, which, 0)
        }
        switchTo(1)
        waitUntil { main.text(R.id.tvDjbz) == "收货" }
        // For sfbz "0" the card shows 收货 with the two parties reversed: shdw as the start and ywgs
        // as the end.
        assertEquals(listOf("收货", "远方公司", "丰南钢铁"), card())
        assertEquals("码头公司", topBar.titleView!!.text.toString())
        val stored = MMKV.mmkvWithID("UserInfo").decodeParcelable("user_info", User::class.java)!!
        // The chosen company supplies the new name and URL, while the stored user keeps the phone.
        assertEquals(listOf("码头公司", "http://matou.example:8142/host/dcip_call/", phone), listOf(stored.gsmc, stored.gsurl, stored.userPhone))
        assertEquals("码头公司", appViewModel.userInfo.value!!.gsmc)
        // The Host header shows that the reload went to the switched company's host, which
        // resolves to the mock server.
        assertEquals("matou.example:8142", sent.last { it.serviceid == "10510000070" }.request.getHeader("Host"))
        switchTo(0)
        waitUntil { main.text(R.id.tvDjbz) == "预登记" }
        // sfbz "a" shows 预登记, puts the plate and driver phone in place of the two parties, and
        // hides tv_state.
        assertEquals(listOf("预登记", clbh, phone), card())
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_state).visibility)
        switchTo(0)
        waitUntil { main.text(R.id.tv_line_up) == "" }
        switchTo(0)
        // An empty list shows the tv_zwjh placeholder and hides the address block.
        waitUntil { main.findViewById<View>(R.id.tv_zwjh).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.rl_address).visibility)
    }

    @Test
    fun planDetailShowsStagesQueueDetailReportAndReloadsWhenPaid() {
        // pdgz "1" together with a pdsj turns the main button into 获取排队信息.
        row = row.copy(ywgs = "丰南钢铁", shdw = "远方公司", pdgz = "1", pdsj = "2024-03-05 09:07:00", billDate = "2024-03-04 10:00:00")
        answer = { s -> if (s.serviceid == "10510000073") ok(LineUp(pdxx = "前面还有2辆车")) else signChain(s) }
        val a = detail()
        assertEquals(listOf("发货", "丰南钢铁", "远方公司", "获取排队信息"), listOf(R.id.tvSfbz, R.id.tv_start, R.id.tv_end, R.id.btn_qd).map { a.text(it) })
        // The timeline lists the stages newest first.
        assertEquals(listOf("已签到，进入队列，等待叫号入场", "计划已审核，请到场后签到", "已有派车计划，等待审核"), timeline(a))
        a.tap(R.id.btn_qd)
        waitUntil { dialogMessage() == "前面还有2辆车" }
        assertEquals("排队信息", shadowOf(dialog()).title.toString())
        a.tap(R.id.btnDetail)
        val fh = a.next()
        assertEquals(FhDetailActivity::class.java.name, fh.component!!.className)
        assertEquals("P1", fh.getParcelableArrayListExtra<Plan>("planList")!!.single().pczh)
        a.tap(R.id.btn_report)
        val report = a.next()
        assertEquals(ReportActivity::class.java.name, report.component!!.className)
        assertEquals("P1", report.getParcelableExtra<Plan>("plan")!!.pczh)
        // The plan now carries ccsj. Posting a paid PayResult (code 1) reloads the screen, which
        // hides the button and puts 已出厂 at the top of the timeline.
        row = row.copy(ccsj = "2024-03-05 12:00:00")
        appViewModel.weChatPayResult.value = PayResult(1, "支付成功")
        waitUntil { a.findViewById<View>(R.id.btn_qd).visibility == View.GONE }
        assertEquals("已出厂", timeline(a).first())
    }

    @Test
    fun signInChecksFeeVehicleAndRangeThenSigns() {
        // Answering the sign request also gives row a pdsj, so the reload after it shows the
        // signed stage.
        answer = { s -> if (s.serviceid == "10510000071") ok().also { row = row.copy(pdsj = "2024-03-05 09:07:00") } else signChain(s) }
        val a = detail()
        assertEquals("签到", a.text(R.id.btn_qd))
        // 0.0005° of latitude is about 56 m from the point at 39.0, 118.0, inside its pyl of 100,
        // so the range check passes.
        gpsFix(39.0005, 118.0)
        a.tap(R.id.btn_qd)
        waitUntil { dialogMessage() == "签到成功！" }
        assertEquals("P1", sent("10510000088")!!.args!!["pczh"].asString)
        assertEquals(clbh, sent("10510000084")!!.args!!["clbh"].asString)
        val args = sent("10510000071")!!.args!!
        // sjdz carries the device code and pdsj the current timestamp.
        assertEquals(listOf("P1", clbh, appViewModel.deviceCode), listOf("pczh", "clbh", "sjdz").map { args[it].asString })
        assertTrue(args["pdsj"].asString.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        waitUntil { timeline(a).firstOrNull() == "已签到，请入场" }
    }

    @Test
    fun unpaidFeeOpensPayAndOnlyAPaidResultReloads() {
        // sfjf "50" with no wcjf makes the fee check open payment instead of signing.
        fee = PayFee(sfjf = "50")
        answer = signChain
        val a = detail()
        a.tap(R.id.btn_qd)
        val pay = a.next()
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals(listOf("P1", "50", 1), listOf(pay.getParcelableExtra<Plan>("plan")!!.pczh, pay.getStringExtra("money"), pay.getIntExtra("type", 0)))
        val loads = count("10510000070")
        // Each call launches the same captured pay intent afresh, checks the amount label and taps
        // pay.
        fun payOnce() = start<PayActivity>(pay).also { assertEquals("¥50", it.text(R.id.tv_money)); it.tap(R.id.btn_pay) }
        // Without a paid billing result the pay screen finishes and posts code -1, which does not
        // reload the plan.
        assertTrue(payOnce().isFinishing)
        assertEquals(-1, appViewModel.weChatPayResult.value!!.code)
        settle()
        assertEquals(loads, count("10510000070"))
        // The flag is static, so finally clears it even when the pay step throws, keeping later
        // tests unpaid.
        BillingStandIn.setPaidForTest(true)
        try {
            payOnce()
        } finally {
            BillingStandIn.setPaidForTest(false)
        }
        assertEquals(1, appViewModel.weChatPayResult.value!!.code)
        // A paid result (code 1) triggers exactly one more plan load.
        waitUntil { count("10510000070") == loads + 1 }
    }

    @Test
    fun g5VehiclePhotoIsCompressedUploadedThenSigns() {
        // A first GV field of "0" sends the tap to the photo prompt.
        gv = GV("0", "1")
        answer = { s -> if (s.serviceid == "10510000083") ok() else signChain(s) }
        val a = detail()
        a.tap(R.id.btn_qd)
        waitUntil { dialogMessage() == "请您上传国V车辆证件照片" }
        pressOk()
        val camera = shadowOf(a).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertEquals("com.selvirex.driver.fileprovider", camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
        // The test writes a 64 by 48 JPEG at imgPath, where the camera would, before delivering
        // RESULT_OK.
        File(a.imgPath!!).outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null)
        // The range query that follows the upload shows that the flow resumed after it.
        waitUntil { sent("10510000078") != null }
        val upload = sent("10510000083")!!.args!!
        assertEquals(listOf("P1", clbh), listOf(upload["pczh"].asString, upload["clbh"].asString))
        // The jpg argument reads image_<n>_<hex>: n must be the byte count, so the hex has 2n
        // characters, and it must start with FFD8, the JPEG start-of-image marker.
        val jpg = Regex("image_(\\d+)_([0-9A-F]+)").matchEntire(upload["jpg"].asString)!!.groupValues
        assertEquals(jpg[1].toInt() * 2, jpg[2].length)
        assertTrue(jpg[2].startsWith("FFD8"))
    }

    @Test
    fun certificateLoadsFormBlocksReviewedAndUploads() {
        // The first reply fills all five Hbqd fields, and the screen then shows them but refuses
        // to confirm.
        var hbqd = ok(Hbqd("E123", "V456", "5", "2020-01-02", "王审"))
        answer = { s -> if (s.serviceid == "10510000091") hbqd else ok() }
        fun open() = start<VehicleCertificateActivity>(Intent(RuntimeEnvironment.getApplication(), VehicleCertificateActivity::class.java).putExtra("clbh", clbh))
        val reviewed = open()
        waitUntil { reviewed.text(R.id.et_fdjh) == "E123" }
        assertEquals(clbh, sent("10510000091")!!.args!!["clbh"].asString)
        assertEquals(listOf("V456", "2020-01-02"), listOf(reviewed.text(R.id.et_cjh), reviewed.text(R.id.tv_zcrq)))
        // pfjd "5" selects spinner position 4.
        assertEquals(4, reviewed.findViewById<Spinner>(R.id.sp_pfjd).selectedItemPosition)
        reviewed.tap(R.id.btn_confirm)
        assertEquals("证件已审核,如需修改请联系管理员！", ShadowToast.getTextOfLatestToast())

        // The second reply carries only emisson and zcrq, which leaves the form open for input.
        hbqd = ok(Hbqd(emisson = "D", zcrq = "2021-05-06"))
        val c = open()
        waitUntil { c.text(R.id.tv_zcrq) == "2021-05-06" }
        c.tap(R.id.btn_confirm)
        // An empty engine number stops the upload before any request is sent.
        assertEquals("请输入发动机号", ShadowToast.getTextOfLatestToast())
        assertNull(sent("10510000092"))
        c.findViewById<TextView>(R.id.et_fdjh).text = "E1"
        c.findViewById<TextView>(R.id.et_cjh).text = "V1"
        c.tap(R.id.btn_confirm)
        waitUntil { dialogMessage() == "上传成功" }
        val args = sent("10510000092")!!.args!!
        assertEquals(listOf(clbh, "E1", "V1", "D", "2021-05-06"), listOf("clbh", "fdjh", "cjh", "pfjd", "zcrq").map { args[it].asString })
        pressOk()
        // Confirming the success dialog finishes the screen.
        assertTrue(c.isFinishing)
    }

    @Test
    fun buttonLabelFollowsStageAndSfbz() {
        answer = signChain
        val t = "2024-03-05 10:00:00"
        // Each case sets row, opens a fresh detail screen and compares the sfbz label plus the
        // button text; nothing follows the space when the button is hidden.
        listOf(
            Plan(sfbz = "0", sfqf = "1", wcsf = "0") to "收货 扫描铅封二维码",
            Plan(sfbz = "0", sfqf = "1", wcsf = "1") to "收货 签到",
            Plan(sfbz = "0", ycgb = t) to "收货 补缴卸车费",
            Plan(sfbz = "5", rcsj = t) to "发货 ",
            Plan(sfbz = "1", pdgz = "1", ycsj = t, yczz = "30") to "发货 获取排队信息",
            Plan(sfbz = "a") to "预登记 扫描铅封二维码",
            Plan(sfbz = "0", ccsj = t) to "收货 ",
        ).forEach { (plan, label) ->
            row = plan.copy(pczh = "P1")
            val a = detail()
            val btn = a.findViewById<TextView>(R.id.btn_qd)
            assertEquals(label, a.text(R.id.tvSfbz) + " " + if (btn.visibility == View.VISIBLE) btn.text else "")
        }
    }

    @Test
    fun vehicleCheckBranches() {
        // An empty fee reply counts as nothing owed, so the flow reaches the range query.
        answer = { s -> if (s.serviceid == "10510000088") ok() else signChain(s) }
        val a = detail()
        a.tap(R.id.btn_qd)
        waitUntil { count("10510000078") == 1 }
        answer = signChain
        // A wcjf equal to sfjf also passes the fee check. A wcjf of 20 against 50 does not, and
        // opens payment for the full sfjf.
        fee = PayFee(sfjf = "50", wcjf = "50")
        a.tap(R.id.btn_qd)
        waitUntil { count("10510000078") == 2 }
        fee = PayFee(sfjf = "50", wcjf = "20")
        a.tap(R.id.btn_qd)
        val pay = a.next()
        assertEquals(listOf(PayActivity::class.java.name, "50"), listOf(pay.component!!.className, pay.getStringExtra("money")))
        // With a second GV field of "0" the tap opens the certificate screen for this plate.
        gv = GV("1", "0")
        a.tap(R.id.btn_qd)
        val cert = a.next()
        assertEquals(listOf(VehicleCertificateActivity::class.java.name, clbh), listOf(cert.component!!.className, cert.getStringExtra("clbh")))
    }

    @Test
    fun signRangeShowsMetresOrKilometresLeft() {
        answer = signChain
        val a = detail()
        // 0.002° of latitude is about 222 m from the point; less the pyl of 100 that leaves about
        // 122 m, which the pattern expects as 12x.x m.
        gpsFix(39.002, 118.0)
        a.tap(R.id.btn_qd)
        waitUntil { dialogMessage()?.startsWith("您还不能签到") == true }
        assertTrue(dialogMessage()!!, dialogMessage()!!.matches(Regex("您还不能签到，距离签到范围还有12\\d\\.\\d+m")))
        // 0.1° of latitude is about 11.12 km; less 0.1 km that leaves 11.02 km, shown in km with
        // two decimals.
        gpsFix(39.1, 118.0)
        a.tap(R.id.btn_qd)
        waitUntil { dialogMessage()!!.endsWith("km") }
        assertEquals("您还不能签到，距离签到范围还有11.02km", dialogMessage())
        // Neither out-of-range attempt sends the sign request.
        assertNull(sent("10510000071"))
    }
}
