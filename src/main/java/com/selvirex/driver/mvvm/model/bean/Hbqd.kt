/*
 * Holds five nullable strings and packs them into an Android Parcel; writeToParcel and
 * CREATOR.createFromParcel pass them in one fixed order, so the two must change together.
 */
package com.selvirex.driver.mvvm.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 车辆排放信息
 */
data class Hbqd(
    var enginecode:String?=null,
    var vincode:String?=null,
    var emisson:String?=null,
    var zcrq:String?=null,
    var jcr:String?=null
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(enginecode)
        out.writeString(vincode)
        out.writeString(emisson)
        out.writeString(zcrq)
        out.writeString(jcr)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Hbqd> = object : Parcelable.Creator<Hbqd> {
            override fun createFromParcel(parcel: Parcel): Hbqd {
                // Reads positionally into the constructor, so the fifth read fills jcr; a null
                // written earlier comes back as null.
                return Hbqd(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Hbqd?> {
                return arrayOfNulls(size)
            }
        }
    }
}
