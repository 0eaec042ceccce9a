/*
 * A list of SoundVo items that can be sent in a Parcel. It stores the item count and then each
 * item's fields, and reads them back in that order when CREATOR calls the Parcel constructor.
 */
package com.renvenor.sleepsounds.model.arr

import android.os.Parcel
import android.os.Parcelable

import com.renvenor.sleepsounds.model.vo.SoundVo

class SoundArray(): ArrayList<SoundVo>(), Parcelable {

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
            // A Parcel is read in order, so SoundVo(parcel) must read exactly what its
            // writeToParcel wrote. If it does not, every later item is read from the wrong place.
            add(SoundVo(`in`))
        }
    }

    constructor(src: Parcel): this() { readFromParcel(src) }

    companion object CREATOR : Parcelable.Creator<SoundArray> {
        override fun createFromParcel(parcel: Parcel): SoundArray = SoundArray(parcel)
        override fun newArray(size: Int): Array<SoundArray?> = arrayOfNulls(size)
    }
}
