/*
 * A single-method callback that passes a selected value of type T, so a lambda can implement it.
 */
package com.selvirex.driver.common.callback

fun interface OnSelectedListener<T> {
    fun onSelected(t: T)
}
