/*
 * Holds two nullable strings and round-trips them through an Android Parcel; pdxx is written first
 * and read first, so swapping either side would swap the values.
 */
package com.selvirex.driver.mvvm.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 排队信息
 */
data class LineUp(
    var pdxx:String?=null,//排队信息
    var pdgz:String?=null//排队规则
):Parcelable{
    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(pdxx)
        out.writeString(pdgz)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LineUp> = object : Parcelable.Creator<LineUp> {
            override fun createFromParcel(parcel: Parcel): LineUp {
                return LineUp(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<LineUp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
