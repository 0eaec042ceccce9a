/*
 * Parcelable holder for one sound inside a saved favourite, tied to it by favId; five ints are
 * written and read back in one fixed order, and CREATOR rebuilds an object through the Parcel
 * constructor.
 */
package com.renvenor.sleepsounds.model.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * One tb_fav_sound row; volume is the saved player progress, 0..BasePlayer.maxVolume.
 */
class FavoriteSoundVo() : Parcelable {
    var id = 0
    var favId = 0
    var soundId = 0
    var sortOrder = 0
    /**
     * Stays 0 until set from a row or a parcel.
     */
    var volume = 0

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Parcel fields are positional: readFromParcel reads them in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(favId)
        parcel.writeInt(soundId)
        parcel.writeInt(sortOrder)
        parcel.writeInt(volume)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the five ints in writeToParcel's order; reordering either side would swap values such
     * as soundId and volume without any error.
     */
    fun readFromParcel(parcel: Parcel) {
        id = parcel.readInt()
        favId = parcel.readInt()
        soundId = parcel.readInt()
        sortOrder = parcel.readInt()
        volume = parcel.readInt()
    }

    companion object CREATOR : Parcelable.Creator<FavoriteSoundVo> {
        override fun createFromParcel(parcel: Parcel): FavoriteSoundVo {
            return FavoriteSoundVo(parcel)
        }

        override fun newArray(size: Int): Array<FavoriteSoundVo?> {
            return arrayOfNulls(size)
        }
    }
}
