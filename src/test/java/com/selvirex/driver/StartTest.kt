package com.selvirex.driver

import com.selvirex.driver.mvvm.ui.activity.LoginActivity
import com.selvirex.driver.mvvm.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : DriverTestBase() {
    @Test
    fun noStoredUserOpensLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { shadowOf(splash).nextStartedActivity?.also { assertEquals(LoginActivity::class.java.name, it.component?.className) } != null }
    }
}
