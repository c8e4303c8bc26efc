/*
 * Mutable Parcelable record of seven nullable strings, each defaulting to null so partial
 * instances can be built.
 */
package com.selvirex.driver.mvvm.model.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class User(
    var UserName: String? = null,
    var idNumber: String? = null,
    var userPhone: String? = null,
    var pwd: String? = null,
    var clbh: String? = null,
    var gsmc: String? = null,
    var gsurl: String? = null
) :Parcelable
