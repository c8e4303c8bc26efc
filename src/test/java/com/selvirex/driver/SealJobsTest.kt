/*
 * Covers the lead-seal flow: scanning seals while the screen is recorded, the video preview and
 * its upload, saving the original-data photo and reporting a seal. startRecording grants
 * permissions, sets a GPS fix and its geocoded address, opens the scan screen and answers the
 * screen-capture consent with a token from projectionGrant, after which scans are taken.
 * openPreview starts the preview with two seals and a video file. part pulls single fields out of
 * the multipart bodies the server recorded.
 */
package com.selvirex.driver

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.location.Address
import android.net.Uri
import android.media.projection.IMediaProjection
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.android.phone.scancode.export.adapter.MPScanner
import com.amap.api.services.geocoder.GeocodeSearch
import com.selvirex.driver.app.appViewModel
import com.selvirex.driver.app.eventViewModel
import com.selvirex.driver.common.service.ScreenRecordService
import com.selvirex.driver.common.util.FileUtil
import com.selvirex.driver.mvvm.model.bean.LeadSeal
import com.selvirex.driver.mvvm.model.bean.Plan
import com.selvirex.driver.mvvm.model.bean.User
import com.selvirex.driver.mvvm.ui.activity.ReportActivity
import com.selvirex.driver.mvvm.ui.activity.ScanCodeActivity
import com.selvirex.driver.mvvm.ui.activity.UploadOriginalActivity
import com.selvirex.driver.mvvm.ui.activity.VideoPreviewActivity
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.time.Duration
import java.util.Locale

class SealJobsTest : DriverTestBase() {
    @Before
    fun domain() {
        RetrofitUrlManager.getInstance().putDomain("base_url", "http://127.0.0.1:8142")
    }

    /** Scan screen with camera and GPS (last fix + its address), screen capture granted. */
    private fun startRecording(): ScanCodeActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO)
        gpsFix(39.9, 116.4)
        // The geocoder shadow is given this one address to return, and the scan screen shows it in
        // tv_address.
        shadowOf(GeocodeSearch.geocoder(app)).setFromLocation(listOf(Address(Locale.CHINA).apply { setAddressLine(0, "北京市东城区") }))
        val scan = Robolectric.buildActivity(ScanCodeActivity::class.java,
            Intent(app, ScanCodeActivity::class.java).putExtra("plan", Plan(pczh = "P1"))).setup().get()
        waitUntil { scan.text(R.id.tv_address) == "北京市东城区" }
        // Before recording starts, a presented code is not taken.
        assertFalse("未录屏时不识别", MPScanner.present("QF00"))
        scan.findViewById<View>(R.id.btn_start_and_stop).performClick()
        val consent = shadowOf(scan).nextStartedActivityForResult
        // Delivering RESULT_OK with the token is what starts recording.
        shadowOf(scan).receiveResult(consent.intent, Activity.RESULT_OK, projectionGrant())
        return scan
    }

    /** The consent's result: a projection token the framework's MediaProjection can talk to. */
    private fun projectionGrant(): Intent {
        val binder = Binder()
        // Every IMediaProjection call is answered by return type: the binder for IBinder, true for
        // boolean, 0 for int and null otherwise.
        val impl = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMediaProjection::class.java)) { _, m, _ ->
            when (m.returnType) {
                IBinder::class.java -> binder
                java.lang.Boolean.TYPE -> true
                Integer.TYPE -> 0
                else -> null
            }
        }
        // attachInterface makes queryLocalInterface on this binder return the proxy in-process, so
        // calls never cross a real IPC boundary.
        binder.attachInterface(impl as IInterface, "android.media.projection.IMediaProjection")
        // The token goes under the extra key that MediaProjectionManager reads back from the
        // consent result.
        return Intent().putExtras(Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder) })
    }

    @Test
    fun sealScanRecordsListsEachCodeOnceAndThe16thOpensPreview() {
        val scan = startRecording()
        val service = shadowOf(scan).nextStartedService
        assertEquals(ScreenRecordService::class.java.name, service.component?.className)
        // Robolectric only records startService, so the service is built by hand from the started
        // intent.
        val recorder = Robolectric.buildService(ScreenRecordService::class.java, service).create().get()
        val notification = shadowOf(recorder).lastForegroundNotification
        assertEquals("扫描铅封录屏服务正在后台运行", notification.extras.getString("android.text"))
        // Tapping the notification targets a service, not an activity.
        assertTrue(shadowOf(notification.contentIntent).isServiceIntent)
        assertTrue(MPScanner.present("QF01"))
        // QF01 is presented again until it is taken, yet the list below holds it only once.
        waitUntil { MPScanner.present("QF01") }
        waitUntil { MPScanner.present("QF02") }
        assertEquals("已扫描：2个", scan.text(R.id.tv_num))
        assertEquals(listOf("QF01", "QF02"), scan.rvAdapter.data.map { it.num })
        assertTrue(scan.rvAdapter.data.all { it.time!!.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) })
        // Codes 3 to 16 each start a new scan first; the 16th reaches the required count and ends
        // the screen.
        for (i in 3..16) {
            scan.mpScanner.startScan()
            assertTrue(MPScanner.present("QF%02d".format(i)))
        }
        val preview = shadowOf(scan).nextStartedActivity
        assertEquals(VideoPreviewActivity::class.java.name, preview.component?.className)
        assertEquals(16, preview.getParcelableArrayListExtra<LeadSeal>("leadSealList")!!.size)
        assertEquals("北京市东城区", preview.getStringExtra("address"))
        // The longitude is the 116.4 from the GPS fix.
        assertEquals(116.4, preview.getDoubleExtra("longitude", 0.0), 1e-6)
        assertTrue(scan.isFinishing)
    }

    @Test
    fun sealSubmitRefusesNoneOrPartialCountsAndBackAsks() {
        var scan = startRecording()
        // Stopping with nothing scanned refuses submission, and OK on that dialog closes the
        // screen.
        scan.findViewById<View>(R.id.btn_start_and_stop).performClick()
        assertEquals("您未扫描铅封，禁止提交数据", dialogMessage())
        pressOk()
        assertTrue(scan.isFinishing)

        scan = startRecording()
        assertTrue(MPScanner.present("QF01"))
        scan.findViewById<View>(R.id.btn_start_and_stop).performClick()
        // With one of 16 scanned, OK only dismisses the dialog and the screen stays open.
        assertEquals("应扫描16个铅封，您已扫描1个", dialogMessage())
        pressOk()
        assertFalse(scan.isFinishing)
        // Back while scanning asks for confirmation, and OK closes the screen.
        scan.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("您正在扫描铅封中，确认要退出扫描铅封吗?", dialogMessage())
        pressOk()
        assertTrue(scan.isFinishing)
    }

    @Test
    fun countdownEndOffersRescanOfThePlan() {
        val scan = startRecording()
        // Five minutes of looper time run the countdown out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertEquals("扫描铅封倒计时结束，请提交铅封数据或重新扫描", dialogMessage())
        // The negative button restarts scanning for the same plan in a new screen.
        dialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val rescan = shadowOf(scan).nextStartedActivity
        assertEquals(ScanCodeActivity::class.java.name, rescan.component?.className)
        assertEquals("P1", rescan.getParcelableExtra<Plan>("plan")!!.pczh)
        assertTrue(scan.isFinishing)
    }

    @Test
    fun originalSaveKeepsTheLastGoodPhotoWhenALaterShotIsCancelled() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val up = Robolectric.buildActivity(UploadOriginalActivity::class.java).setup().get()
        up.findViewById<TextView>(R.id.et_yfs).text = "30"
        up.findViewById<TextView>(R.id.tv_yfsj).text = "2024-05-01 08:00:00"
        // The first round writes a JPEG and returns RESULT_OK, the second cancels; both wait for
        // the tag that marks the result as handled.
        for (taken in listOf(true, false)) {
            up.tap(R.id.iv_yfzp)
            val camera = shadowOf(up).nextStartedActivityForResult
            // The shot is read from image/ under the external files dir, named by the output URI's
            // last path segment.
            val shot = File(FileUtil.getExternalFilesDir() + "/image/" + camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment)
            if (taken) shot.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            shadowOf(up).receiveResult(camera.intent, if (taken) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
            waitUntil { up.findViewById<View>(R.id.iv_yfzp).tag == true }
        }
        up.tap(R.id.btn_save)
        val saved = shadowOf(up).resultIntent
        assertEquals(listOf("30", "2024-05-01 08:00:00"), listOf(saved.getStringExtra("yfs"), saved.getStringExtra("yfsj")))
        // The saved path still points at the first shot's non-empty file.
        assertTrue(File(saved.getStringExtra("yfzp")!!).length() > 0)
    }

    @Test
    fun previewControlsStayHiddenPastAThirdOfTheClip() {
        // A minimal MP4: a 36-byte moov box holding a 28-byte version-0 mvhd with zero creation
        // and modification times, timescale 1000 and duration 30000, so 30 seconds, shown as
        // 00:30.
        val mvhd = ByteBuffer.allocate(36).putInt(36).put("moov".toByteArray()).putInt(28).put("mvhd".toByteArray())
            .putInt(0).putLong(0).putInt(1000).putInt(30000).array()
        val preview = openPreview(Plan(pczh = "P1"), File(FileUtil.getExternalFilesDir() + "/video/clip.mp4").apply { writeBytes(mvhd) })
        preview.tap(R.id.iv_start_and_pause)
        // Twelve seconds is past a third of the 30 s clip (10 s), after which the play control
        // stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        assertEquals("00:30", preview.text(R.id.tv_total_duration))
        assertEquals(View.GONE, preview.findViewById<View>(R.id.iv_start_and_pause).visibility)
    }

    private fun openPreview(plan: Plan, video: File): VideoPreviewActivity {
        // Two seals, QF01 and QF02, which the upload later joins into qfh.
        val seals = arrayListOf(LeadSeal("QF01", "t"), LeadSeal("QF02", "t"))
        return Robolectric.buildActivity(VideoPreviewActivity::class.java, Intent(app, VideoPreviewActivity::class.java)
            .putExtra("plan", plan).putExtra("longitude", 116.4).putExtra("latitude", 39.9).putExtra("address", "北京")
            .putExtra("videoPath", video.path).putParcelableArrayListExtra("leadSealList", seals)).setup().get()
    }

    /**
     * Returns (filename, first value line) for the part called name, after skipping that part's
     * header lines up to the blank line; filename is "" for plain fields, for example ("", "P1")
     * for pczh and ("bill.jpg", "JPG") for bdImg.
     */
    private fun part(body: String, name: String) = Regex("name=\"$name\"(; filename=\"([^\"]*)\")?[^\\n]*\\n(?:[^\\n]*\\n)*?\\r?\\n([^\\r\\n]*)")
        .find(body)?.groupValues?.let { it[2] to it[3] }

    @Test
    fun sealVideoUploadsCompressedCopyWithSealsThenClears() {
        val dir = FileUtil.getExternalFilesDir()
        val video = File("$dir/video/rec.mp4").apply { writeText("VIDEO-BYTES") }
        val photo = File("$dir/image/bill.jpg").apply { writeText("JPG") }
        answer = { ok() }
        // Cleared first, so a true value after the upload comes from this test.
        eventViewModel.qfEvent.value = false
        val preview = openPreview(Plan(pczh = "P1"), video)
        preview.tap(R.id.btn_submit)
        // Submitting before the original data is given only shows a toast.
        assertEquals("请上传原发数据", ShadowToast.getTextOfLatestToast())
        preview.findViewById<View>(R.id.btn_upload).performClick()
        val upload = shadowOf(preview).nextStartedActivityForResult
        assertEquals(UploadOriginalActivity::class.java.name, upload.intent.component?.className)
        // The upload screen's result supplies the count, the time and the photo path.
        shadowOf(preview).receiveResult(upload.intent, Activity.RESULT_OK,
            Intent().putExtra("yfs", "30").putExtra("yfsj", "2024-05-01 08:00:00").putExtra("yfzp", photo.path))
        preview.tap(R.id.btn_submit)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("您已扫描铅封成功！", dialogMessage())
        // The multipart upload has no JSON body and so no serviceid, so it is taken as the last
        // request.
        val body = sent.last().body
        assertEquals("P1", part(body, "pczh")?.second)
        assertEquals("QF01,QF02", part(body, "qfh")?.second)
        assertEquals("30", part(body, "yfs")?.second)
        // The file part is the compressed copy at videoNewPath, sent under its name and here with
        // the same bytes.
        assertEquals(preview.videoNewPath.substringAfterLast('/') to "VIDEO-BYTES", part(body, "file"))
        assertEquals("bill.jpg" to "JPG", part(body, "bdImg"))
        pressOk()
        // OK on the success dialog empties the video and image folders, sets qfEvent and finishes
        // the screen.
        assertTrue(File("$dir/video").listFiles()!!.isEmpty() && File("$dir/image").listFiles()!!.isEmpty())
        assertEquals(true, eventViewModel.qfEvent.value)
        assertTrue(preview.isFinishing)
    }

    @Test
    fun twoCompressionFailuresUploadTheOriginalFile() {
        // The file is not created, so compression has nothing to read and fails.
        val video = File(FileUtil.getExternalFilesDir() + "/video/orig.mp4")
        answer = { ok() }
        // A yfzp already set on the plan lets submit skip the original-data step.
        val preview = openPreview(Plan(pczh = "P1", yfzp = "done.jpg"), video)
        preview.findViewById<View>(R.id.btn_submit).performClick()
        repeat(2) {
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals("视频压缩失败，请重试！", dialogMessage())
            // The original is written just before the second OK, so after two failures the upload
            // sends it under its own name.
            if (it == 1) video.writeText("ORIGINAL")
            pressOk()
        }
        waitUntil { sent.isNotEmpty() }
        assertEquals("orig.mp4" to "ORIGINAL", part(sent.last().body, "file"))
        // No compressed copy is left behind.
        assertFalse(File(preview.videoNewPath).exists())
    }

    @Test
    fun sealReportListsSealsAndReportsOneThenReloads() {
        appViewModel.userInfo.value = User(userPhone = "13800000000")
        // The ordered map returns rows as QF01 then QF02, and the report answer marks that code 损坏
        // for the next list load.
        val status = linkedMapOf("QF01" to "正常", "QF02" to "损坏")
        answer = { s ->
            when (s.serviceid) {
                "10510000089" -> ok(*status.map { mapOf("code" to it.key, "status" to it.value) }.toTypedArray())
                "10510000090" -> { status[s.args!!.get("dzqf").asString] = "损坏"; ok() }
                else -> fail("x")
            }
        }
        val report = Robolectric.buildActivity(ReportActivity::class.java,
            Intent(app, ReportActivity::class.java).putExtra("plan", Plan(pczh = "P1"))).setup().get()
        val rv = report.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { rv.adapter!!.itemCount == 2 }
        assertEquals("P1", sent("10510000089")!!.args!!.get("pczh").asString)
        assertEquals("铅封状态:正常", rv.row(0).text(R.id.tv_status))
        // A seal that is already 损坏 cannot be reported again.
        assertFalse(rv.row(1).findViewById<View>(R.id.tv_report).isEnabled)
        rv.row(0).findViewById<View>(R.id.tv_report).performClick()
        assertEquals("确定要挂失铅封吗？", dialogMessage())
        pressOk()
        // Confirming sends the report and then reloads the list.
        waitUntil { sent.count { it.serviceid == "10510000089" } == 2 }
        waitUntil { rv.row(0).text(R.id.tv_status) == "铅封状态:损坏" }
        val args = sent("10510000090")!!.args!!
        // The report carries the logged-in user's phone as telephone.
        assertEquals("13800000000", args.get("telephone").asString)
        assertEquals("QF01", args.get("dzqf").asString)
    }
}
