/*
 * Parcelable record of four nullable strings; each defaults to null, allowing empty construction.
 */
package com.selvirex.driver.mvvm.model.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Version(
    var versionNo: String? = null,
    var versionDes: String? = null,
    var updateUrl: String? = null,
    var cDefine05: String? = null
) :Parcelable
