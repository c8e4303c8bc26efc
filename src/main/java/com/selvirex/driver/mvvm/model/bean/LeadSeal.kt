/*
 * Holds two nullable strings and round-trips them through an Android Parcel, writing num then time
 * and reading them back in that same order.
 */
package com.selvirex.driver.mvvm.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 封签数量
 */
data class LeadSeal(
    var num:String?=null,//封签数量
    var time:String?=null//免检时间
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(num)
        out.writeString(time)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LeadSeal> = object : Parcelable.Creator<LeadSeal> {
            override fun createFromParcel(parcel: Parcel): LeadSeal {
                return LeadSeal(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<LeadSeal?> {
                return arrayOfNulls(size)
            }
        }
    }
}
