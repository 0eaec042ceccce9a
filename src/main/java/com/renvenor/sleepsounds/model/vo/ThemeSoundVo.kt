/*
 * Parcelable holder for one sound of a theme, tied to it by themeId; the ints and the two file
 * strings go into the parcel in a fixed order, with volume last, and readFromParcel takes them
 * back in that same order.
 */
package com.renvenor.sleepsounds.model.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * One tb_theme_sound row; id is the sound id (the table's first column) and volume the stored
 * player progress, 0..BasePlayer.maxVolume.
 */
class ThemeSoundVo() : Parcelable {
    var id = 0
    var position = 0
    var duration = 0
    var themeId = 0
    var sortOrder = 0
    var fileName = ""
    var fileUrl = ""
    var volume = 0

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Parcel fields are positional: readFromParcel reads them in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(position)
        parcel.writeInt(duration)
        parcel.writeInt(themeId)
        parcel.writeInt(sortOrder)
        parcel.writeString(fileName)
        parcel.writeString(fileUrl)
        // volume comes after the strings, so readFromParcel reads it last; read among the ints
        // above, it would take bytes belonging to fileName instead.
        parcel.writeInt(volume)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun readFromParcel(parcel: Parcel) {
        id = parcel.readInt()
        position = parcel.readInt()
        duration = parcel.readInt()
        themeId = parcel.readInt()
        sortOrder = parcel.readInt()
        fileName = parcel.readString() ?: ""
        // A null string read back becomes empty.
        fileUrl = parcel.readString() ?: ""
        volume = parcel.readInt()
    }

    /**
     * Named CREATOR so that Android's Parcelable lookup finds it.
     */
    companion object CREATOR : Parcelable.Creator<ThemeSoundVo> {
        override fun createFromParcel(parcel: Parcel): ThemeSoundVo {
            return ThemeSoundVo(parcel)
        }

        override fun newArray(size: Int): Array<ThemeSoundVo?> {
            return arrayOfNulls(size)
        }
    }
}
