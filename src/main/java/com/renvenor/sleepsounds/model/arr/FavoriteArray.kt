/*
 * A list of FavoriteVo items that can be passed in a Parcel. The item count is written first, then
 * each item writes itself, and the Parcel constructor rebuilds the list by reading in the same
 * order.
 */
package com.renvenor.sleepsounds.model.arr

import android.os.Parcel
import android.os.Parcelable

import com.renvenor.sleepsounds.model.vo.FavoriteVo

class FavoriteArray(): ArrayList<FavoriteVo>(), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(size)
        for (i in 0..(size-1)) {
            get(i).writeToParcel(dest, flags)
        }
    }

    /**
     * This adds to whatever the list already holds and does not clear it. The Parcel constructor
     * calls it on a new, empty list.
     */
    fun readFromParcel(`in`: Parcel) {
        val cnt = `in`.readInt()
        for (i in 0..(cnt-1)) {
            add(FavoriteVo(`in`))
        }
    }

    constructor(parcel: Parcel): this() {
        readFromParcel(parcel)
    }

    companion object CREATOR : Parcelable.Creator<FavoriteArray> {
        override fun createFromParcel(parcel: Parcel): FavoriteArray = FavoriteArray(parcel)
        override fun newArray(size: Int): Array<FavoriteArray?> = arrayOfNulls(size)
    }
}
