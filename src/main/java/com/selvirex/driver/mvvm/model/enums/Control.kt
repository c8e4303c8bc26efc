/*
 * Maps each control constant to its lowercase string in cmc; only the barrier gate exists.
 */
package com.selvirex.driver.mvvm.model.enums

enum class Control (val cmc:String) {
    BARRIER_GATE("barrier_gate"),
}
