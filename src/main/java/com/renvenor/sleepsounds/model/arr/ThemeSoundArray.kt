/*
 * A Parcelable list of ThemeSoundVo items. writeToParcel stores an int count followed by each
 * item, and readFromParcel, called from the Parcel constructor, reads that same sequence back and
 * adds each item to the list.
 */
package com.renvenor.sleepsounds.model.arr

import android.os.Parcel
import android.os.Parcelable

import com.renvenor.sleepsounds.model.vo.ThemeSoundVo

class ThemeSoundArray(): ArrayList<ThemeSoundVo>(), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(size)
        for (i in 0..(size-1)) {
            get(i).writeToParcel(parcel, flags)
        }
    }

    /**
     * The count read first decides how many ThemeSoundVo items follow. A count of zero adds
     * nothing, and items are added after any the list already holds.
     */
    fun readFromParcel(`in`: Parcel) {
        val cnt = `in`.readInt()
        for (i in 0..(cnt-1)) {
            add(ThemeSoundVo(`in`))
        }
    }

    constructor(src: Parcel): this() { readFromParcel(src) }

    companion object CREATOR : Parcelable.Creator<ThemeSoundArray> {
        override fun createFromParcel(parcel: Parcel): ThemeSoundArray = ThemeSoundArray(parcel)
        override fun newArray(size: Int): Array<ThemeSoundArray?> = arrayOfNulls(size)
    }
}
