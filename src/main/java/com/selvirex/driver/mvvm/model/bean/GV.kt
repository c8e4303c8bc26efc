/*
 * A Parcelable pair of nullable strings. writeToParcel writes G5 and then sfrz, and the private
 * Parcel constructor reads them back in that order, so the two must stay in step.
 */
package com.selvirex.driver.mvvm.model.bean

import android.os.Parcel
import android.os.Parcelable

data class GV(var G5: String? = null, var sfrz: String? = null) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.G5)
        dest.writeString(this.sfrz)
    }

    companion object CREATOR : Parcelable.Creator<GV> {
        override fun createFromParcel(parcel: Parcel): GV {
            return GV(parcel)
        }

        override fun newArray(size: Int): Array<GV?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())
}
