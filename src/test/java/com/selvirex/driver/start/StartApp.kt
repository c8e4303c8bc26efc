package com.selvirex.driver.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.selvirex.driver.common.network.ApiService
import com.selvirex.driver.mvvm.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.server.DispatchServer
import java.io.File

/**
 * The start command's launcher, not a test (its name escapes surefire's default includes): starts the
 * stand-in server on port 8142, opens the launcher activity through the real App under Robolectric and
 * follows every activity the app starts, printing each screen's visible texts and saving a PNG of it
 * under <build dir>/screens. Stops at the first screen that starts nothing more.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        val server = DispatchServer.start(8142, "stubs/standin/server/seed.json")
        // surefire passes mvn's -D properties on: -Dbuild.dir=/tmp/x puts the screens in /tmp/x/screens
        val screens = File(System.getProperty("build.dir") ?: "target", "screens").apply { mkdirs() }
        try {
            ApiService.SERVER_URL = "http://127.0.0.1:${server.port()}/host/dcip_call/"
            ApiService.CLOUD_URL = ApiService.SERVER_URL
            var controller: ActivityController<out Activity>? = Robolectric.buildActivity(SplashActivity::class.java).setup()
            var n = 0
            while (controller != null) {
                val activity = controller.get()
                val next = nextStarted(activity)
                val png = File(screens, "${++n}-${activity.javaClass.simpleName}.png")
                shoot(activity.window.decorView, png)
                println("== ${activity.javaClass.name}  ($png)")
                texts(activity.window.decorView).forEach { println("   $it") }
                controller.pause().stop().also { if (activity.isFinishing) it.destroy() }
                controller = next?.let { Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup() }
            }
        } finally {
            server.stop()
        }
    }

    /** Runs the main looper for up to 3 s (network answers come from OkHttp's threads) or until a start. */
    private fun nextStarted(activity: Activity): Intent? {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    private fun shoot(root: View, png: File) {
        root.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is EditText && v.text.isEmpty() -> listOfNotNull(v.hint?.let { "[$it]" })
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
