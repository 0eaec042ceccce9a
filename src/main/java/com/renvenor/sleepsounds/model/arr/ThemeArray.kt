/*
 * A list of ThemeVo items that can be sent in a Parcel. The count is written first, then each item
 * writes its own fields, and the Parcel constructor reads them back in that order.
 */
package com.renvenor.sleepsounds.model.arr

import android.os.Parcel
import android.os.Parcelable

import com.renvenor.sleepsounds.model.vo.ThemeVo

class ThemeArray(): ArrayList<ThemeVo>(), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(size)
        for (i in 0..(size-1)) {
            get(i).writeToParcel(parcel, flags)
        }
    }

    fun readFromParcel(`in`: Parcel) {
        val cnt = `in`.readInt()
        for (i in 0..(cnt-1)) {
            add(ThemeVo(`in`))
        }
    }

    constructor(src: Parcel): this() { readFromParcel(src) }

    /**
     * Because the companion is named CREATOR, Android finds the static CREATOR field it needs to
     * rebuild a ThemeArray. newArray returns an array whose slots are all null.
     */
    companion object CREATOR : Parcelable.Creator<ThemeArray> {
        override fun createFromParcel(parcel: Parcel): ThemeArray = ThemeArray(parcel)
        override fun newArray(size: Int): Array<ThemeArray?> = arrayOfNulls(size)
    }
}
