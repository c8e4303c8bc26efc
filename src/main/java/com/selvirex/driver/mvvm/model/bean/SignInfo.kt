/*
 * Parcelable holder of three nullable strings, each defaulting to null.
 */
package com.selvirex.driver.mvvm.model.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SignInfo(var jd: String? = null,
                    var wd: String? = null,
                    var pyl: String? = null):Parcelable
