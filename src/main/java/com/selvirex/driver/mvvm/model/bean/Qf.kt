/*
 * Holds two nullable strings and packs them into an Android Parcel, code first then status, so a
 * Qf can be put into an Intent or Bundle.
 */
package com.selvirex.driver.mvvm.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 签封信息
 */
data class Qf(
    var code:String?=null,//签封标准
    var status:String?=null//签封状态
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(code)
        out.writeString(status)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Qf> = object : Parcelable.Creator<Qf> {
            override fun createFromParcel(parcel: Parcel): Qf {
                // Constructor arguments are positional, so the first string read becomes code.
                return Qf(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Qf?> {
                return arrayOfNulls(size)
            }
        }
    }
}
