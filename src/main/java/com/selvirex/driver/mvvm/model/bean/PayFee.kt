/*
 * Holds two nullable strings and flattens them into an Android Parcel, with sfjf before wcjf in
 * both writeToParcel and createFromParcel.
 */
package com.selvirex.driver.mvvm.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 缴费信息
 */
data class PayFee(
    var sfjf:String?=null,//收费缴费
    var wcjf:String?=null//尾称缴费
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(sfjf)
        out.writeString(wcjf)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayFee> = object : Parcelable.Creator<PayFee> {
            override fun createFromParcel(parcel: Parcel): PayFee {
                return PayFee(parcel.readString(), parcel.readString())
            }

            // Lets Parcel allocate a typed PayFee array of the given size; every slot starts as
            // null.
            override fun newArray(size: Int): Array<PayFee?> {
                return arrayOfNulls(size)
            }
        }
    }
}
