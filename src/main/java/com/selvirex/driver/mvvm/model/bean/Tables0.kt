/*
 * Generic wrapper whose single rows value, of any type T, may be null.
 */
package com.selvirex.driver.mvvm.model.bean

data class Tables0<T>(
    var rows:T? = null
)
