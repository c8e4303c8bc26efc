package com.selvirex.driver

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selvirex.driver.common.network.ApiService
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every test talks to one MockWebServer on port 8142: the company URLs in strings.xml name that port and
 * their host names resolve to 127.0.0.1 through the JVM hosts file (src/test/resources/hosts).
 * [answer] scripts the server per test by serviceid; every request body is kept in [sent].
 */
@RunWith(RobolectricTestRunner::class)
abstract class DriverTestBase {
    companion object {
        val server: MockWebServer by lazy { MockWebServer().apply { start(8142) } }
        const val URL = "http://127.0.0.1:8142/host/dcip_call/"
    }

    val sent = CopyOnWriteArrayList<Sent>()
    var answer: (Sent) -> MockResponse = { fail("未约定的请求") }

    class Sent(val serviceid: String?, val args: JsonObject?, val request: RecordedRequest)

    @Before
    fun startServer() {
        ApiService.SERVER_URL = URL
        ApiService.CLOUD_URL = URL
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = request.body.readUtf8()
                val json = if (body.startsWith("{")) JsonParser.parseString(body).asJsonObject else null
                val args = json?.getAsJsonArray("args")?.takeIf { it.size() > 0 }?.get(0)?.asJsonObject
                val s = Sent(json?.get("serviceid")?.asString, args, request)
                sent.add(s)
                return answer(s)
            }
        }
    }

    fun fail(message: String): MockResponse = reply(false, message, emptyList<Any>())

    fun ok(vararg rows: Any): MockResponse = reply(true, "", rows.toList())

    private fun reply(success: Boolean, message: String, rows: List<Any>): MockResponse = MockResponse().setBody(
        Gson().toJson(mapOf("result" to mapOf("success" to success, "code" to if (success) "200" else "500", "message" to message),
            "returndata" to mapOf("tables0" to mapOf("rows" to rows))))
    )

    fun sent(serviceid: String): Sent? = sent.lastOrNull { it.serviceid == serviceid }

    /** Runs the main looper until [condition] holds: results come back from OkHttp's threads. */
    fun waitUntil(condition: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        org.junit.Assert.fail("条件未满足")
    }
}
