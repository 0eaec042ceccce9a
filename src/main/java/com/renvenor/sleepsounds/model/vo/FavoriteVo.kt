/*
 * Parcelable holder for one favourite mix; writeToParcel and readFromParcel move the ints, strings
 * and the checked flag in the same fixed order, and CREATOR rebuilds objects through the Parcel
 * constructor.
 */
package com.renvenor.sleepsounds.model.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * One tb_favorite row; checked marks the favourite that plays.
 */
class FavoriteVo() : Parcelable {
    var id = 0
    var name = ""
    var sortOrder = 0
    var soundCount = 0
    var createTime = ""
    var updateTime = ""
    var checked = false

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Parcel fields are positional: readFromParcel reads them in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(sortOrder)
        parcel.writeInt(soundCount)
        parcel.writeString(createTime)
        parcel.writeString(updateTime)
        // checked travels as one byte, 1 for true and 0 for false.
        parcel.writeByte((if (checked) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    fun readFromParcel(parcel: Parcel) {
        id = parcel.readInt()
        // A null string read back becomes empty, so name stays non-null.
        name = parcel.readString() ?: ""
        sortOrder = parcel.readInt()
        soundCount = parcel.readInt()
        createTime = parcel.readString() ?: ""
        updateTime = parcel.readString() ?: ""
        // Any nonzero byte reads back as true; only 0 restores false.
        checked = parcel.readByte() != 0.toByte()
    }

    companion object CREATOR : Parcelable.Creator<FavoriteVo> {
        override fun createFromParcel(parcel: Parcel): FavoriteVo {
            return FavoriteVo(parcel)
        }

        override fun newArray(size: Int): Array<FavoriteVo?> {
            return arrayOfNulls(size)
        }
    }
}
