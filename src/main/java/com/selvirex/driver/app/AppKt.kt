@file:JvmName("AppKt")

package com.selvirex.driver.app

import com.selvirex.driver.common.event.AppViewModel
import com.selvirex.driver.common.event.EventViewModel

/**
 * Lazy read of the lateinit field; touching it before App.onCreate throws and nothing is cached.
 */
val appViewModel: AppViewModel by lazy {
    App.appViewModelInstance
}

val eventViewModel: EventViewModel by lazy {
    App.eventViewModelInstance
}
