/*
 * Shared Robolectric base for the driver tests: one MockWebServer per JVM, with ApiService pointed
 * at it before each test and a dispatcher that records every request in sent and replies with
 * whatever the current answer lambda builds. ok and fail wrap rows in the result/returndata
 * envelope, and sent(serviceid) looks up the latest request of one service. The looper helpers
 * idle, settle, waitUntil and tap drive the main thread while OkHttp replies arrive on other
 * threads. The view helpers read text, recycler rows and dialogs without a real screen.
 */
package com.selvirex.driver

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selvirex.driver.app.App
import com.selvirex.driver.common.network.ApiService
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every test talks to one MockWebServer on port 8142: the company URLs in strings.xml name that port and
 * their host names resolve to 127.0.0.1 through the JVM hosts file (src/test/resources/hosts).
 * [answer] scripts the server per test by serviceid; every request body is kept in [sent].
 */
@RunWith(RobolectricTestRunner::class)
abstract class DriverTestBase {
    companion object {
        /**
         * Kept lazy in the companion, so the server starts once on the fixed port at first use and
         * every test class after that reuses it.
         */
        val server: MockWebServer by lazy { MockWebServer().apply { start(8142) } }
        const val URL = "http://127.0.0.1:8142/host/dcip_call/"
    }

    /**
     * Written from MockWebServer's threads and read from the test thread, hence the copy-on-write
     * list.
     */
    val sent = CopyOnWriteArrayList<Sent>()
    /**
     * Unscripted requests land in this default, which resolves to the member fail below and so
     * answers with a failure envelope carrying the message rather than aborting the test.
     */
    var answer: (Sent) -> MockResponse = { fail("未约定的请求") }

    val app get() = RuntimeEnvironment.getApplication() as App

    /**
     * serviceid and args are null when the body is not a JSON object, for example a multipart
     * upload; body keeps the raw text for those cases.
     */
    class Sent(val serviceid: String?, val args: JsonObject?, val request: RecordedRequest, val body: String)

    @Before
    fun startServer() {
        // FileProvider keeps each authority's roots in a static cache: drop the earlier tests' files dirs
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        ApiService.SERVER_URL = URL
        ApiService.CLOUD_URL = URL
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The request body can be read only once, so it is drained here and kept as a
                // string in Sent.
                val body = request.body.readUtf8()
                val json = if (body.startsWith("{")) JsonParser.parseString(body).asJsonObject else null
                // Only the first element of args is kept, and only when the array is non-empty.
                val args = json?.getAsJsonArray("args")?.takeIf { it.size() > 0 }?.get(0)?.asJsonObject
                val s = Sent(json?.get("serviceid")?.asString, args, request, body)
                sent.add(s)
                return answer(s)
            }
        }
    }

    fun fail(message: String): MockResponse = reply(false, message, emptyList<Any>())

    fun ok(vararg rows: Any): MockResponse = reply(true, "", rows.toList())

    /**
     * ok(x) yields
     * {"result":{"success":true,"code":"200","message":""},"returndata":{"tables0":{"rows":[x]}}};
     * fail swaps in false, "500" and its message, with no rows.
     */
    private fun reply(success: Boolean, message: String, rows: List<Any>): MockResponse = MockResponse().setBody(
        Gson().toJson(mapOf("result" to mapOf("success" to success, "code" to if (success) "200" else "500", "message" to message),
            "returndata" to mapOf("tables0" to mapOf("rows" to rows))))
    )

    /**
     * Takes the latest match, so a repeated call shows the most recent arguments; returns null if
     * that service was never called.
     */
    fun sent(serviceid: String): Sent? = sent.lastOrNull { it.serviceid == serviceid }

    /** Runs the main looper until [condition] holds: results come back from OkHttp's threads. */
    fun waitUntil(condition: () -> Boolean) {
        // At most 1000 rounds with a 10 ms sleep each, about ten seconds of real time plus idling,
        // before the test fails.
        repeat(1000) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        // Fully qualified because the member fail above builds a reply instead of failing.
        org.junit.Assert.fail("条件未满足")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Advances the paused main looper's clock by one second, so delayed posts run as well as
     * pending ones.
     */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Clicks past setOnClickNoRepeat's 500 ms and ToastUtil's 300 ms (real time) throttles. */
    fun Activity.tap(id: Int) {
        Thread.sleep(310)
        settle()
        findViewById<View>(id).performClick()
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.text(id: Int) = window.decorView.text(id)

    /**
     * Depth-first search that returns the first view, in child order, that matches.
     */
    fun find(v: View, match: (View) -> Boolean): View? = if (match(v)) v else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    fun RecyclerView.row(i: Int): View {
        // A detached RecyclerView has no size, so it is measured and laid out at 1080 by 8000
        // pixels to bind holders; a position beyond that height has no holder and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    fun dialogMessage(): String? = dialog()?.let { shadowOf(it).message?.toString() }

    fun pressOk() {
        // Clicks the latest dialog's positive button, then idles so whatever its handler posts
        // runs.
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** The location stand-ins read the last GPS fix from the application's LocationManager. */
    fun gpsFix(lat: Double, lon: Double) {
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon })
    }
}
