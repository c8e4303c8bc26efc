/*
 * Holds an integer code and a nullable string and round-trips them through an Android Parcel,
 * writing the Int before the String.
 */
package com.selvirex.driver.mvvm.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 缴费结果
 */
data class PayResult(
    var code:Int=0,//状态码
    var info: String?=null//描述
): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(code)
        out.writeString(info)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayResult> = object : Parcelable.Creator<PayResult> {
            override fun createFromParcel(parcel: Parcel): PayResult {
                // readInt must come first to match writeToParcel; a code left at its default comes
                // back as 0.
                return PayResult(parcel.readInt(), parcel.readString())
            }

            override fun newArray(size: Int): Array<PayResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
