/*
 * A Parcelable list of FavoriteSoundVo items. writeToParcel and readFromParcel must handle the
 * same layout: an int count followed by one block per item. CREATOR builds the list back through
 * the Parcel constructor.
 */
package com.renvenor.sleepsounds.model.arr

import android.os.Parcel
import android.os.Parcelable

import com.renvenor.sleepsounds.model.vo.FavoriteSoundVo

class FavoriteSoundArray(): ArrayList<FavoriteSoundVo>(), Parcelable {
    override fun describeContents(): Int = 0

    /**
     * For example, three items give an int 3 followed by three FavoriteSoundVo blocks, and
     * readFromParcel reads them in that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(size)
        for (i in 0..(size-1)) {
            get(i).writeToParcel(dest, flags)
        }
    }

    fun readFromParcel(`in`: Parcel) {
        val cnt = `in`.readInt()
        for (i in 0..(cnt-1)) {
            add(FavoriteSoundVo(`in`))
        }
    }

    constructor(parcel: Parcel): this() {
        readFromParcel(parcel)
    }

    companion object CREATOR : Parcelable.Creator<FavoriteSoundArray> {
        override fun createFromParcel(parcel: Parcel): FavoriteSoundArray = FavoriteSoundArray(parcel)
        override fun newArray(size: Int): Array<FavoriteSoundArray?> = arrayOfNulls(size)
    }
}
