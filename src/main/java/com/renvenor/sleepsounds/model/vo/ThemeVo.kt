/*
 * Holds one theme's numeric values, strings and selected flag in mutable properties, and carries
 * them across an Android Parcel. writeToParcel writes four ints, thirty-one strings and one byte
 * in a fixed order. readFromParcel reads them back in exactly that order, so the two methods must
 * always change together. The CREATOR companion rebuilds an instance through the parcel
 * constructor, which starts from the defaults and then overwrites every field from the parcel.
 */
package com.renvenor.sleepsounds.model.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * The no-argument primary constructor gives every field a default of 0, an empty string or false,
 * so an instance can be created and then filled one property at a time.
 */
class ThemeVo() : Parcelable {
    var id = 0
    var position = 0
    var duration = 0
    var sortOrder = 0
    var title = ""
    var subtitle = ""
    var imageUrl = ""
    var thumbUrl = ""
    var audioUrl = ""
    var iconUrl = ""
    var bgUrl = ""
    var colorHex = ""
    var description = ""
    var descriptionEn = ""
    var tag = ""
    var tagEn = ""
    var keyword = ""
    var fileName = ""
    var fileUrl = ""
    var extra = ""
    var titleLang1 = ""
    var titleLang2 = ""
    var titleLang3 = ""
    var titleLang4 = ""
    var titleLang5 = ""
    var titleLang6 = ""
    var titleLang7 = ""
    var titleLang8 = ""
    var titleLang9 = ""
    var titleLang10 = ""
    var titleLang11 = ""
    var titleLang12 = ""
    var titleLang13 = ""
    var titleLang14 = ""
    var titleLang15 = ""
    var selected = false

    /**
     * Runs the default constructor first and then replaces every field through readFromParcel, so
     * no default survives a successful read.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * The order of these writes is the parcel format: adding, removing or moving a field here
     * requires the same change at the same position in readFromParcel. The flags argument is not
     * used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(position)
        parcel.writeInt(duration)
        parcel.writeInt(sortOrder)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(imageUrl)
        parcel.writeString(thumbUrl)
        parcel.writeString(audioUrl)
        parcel.writeString(iconUrl)
        parcel.writeString(bgUrl)
        parcel.writeString(colorHex)
        parcel.writeString(description)
        parcel.writeString(descriptionEn)
        parcel.writeString(tag)
        parcel.writeString(tagEn)
        parcel.writeString(keyword)
        parcel.writeString(fileName)
        parcel.writeString(fileUrl)
        parcel.writeString(extra)
        parcel.writeString(titleLang1)
        parcel.writeString(titleLang2)
        parcel.writeString(titleLang3)
        parcel.writeString(titleLang4)
        parcel.writeString(titleLang5)
        parcel.writeString(titleLang6)
        parcel.writeString(titleLang7)
        parcel.writeString(titleLang8)
        parcel.writeString(titleLang9)
        parcel.writeString(titleLang10)
        parcel.writeString(titleLang11)
        parcel.writeString(titleLang12)
        parcel.writeString(titleLang13)
        parcel.writeString(titleLang14)
        parcel.writeString(titleLang15)
        // True is written as byte 1 and false as byte 0, the only two values readFromParcel
        // accepts.
        parcel.writeByte((if (selected) 1 else 0).toByte())
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads strictly in writeToParcel's order; one skipped or extra read shifts every later field,
     * for example putting subtitle's text into title. Being public, it can also refill an existing
     * instance.
     */
    fun readFromParcel(parcel: Parcel) {
        id = parcel.readInt()
        position = parcel.readInt()
        duration = parcel.readInt()
        sortOrder = parcel.readInt()
        // A null string read from the parcel becomes an empty string, so the string fields never
        // hold null after a read.
        title = parcel.readString() ?: ""
        subtitle = parcel.readString() ?: ""
        imageUrl = parcel.readString() ?: ""
        thumbUrl = parcel.readString() ?: ""
        audioUrl = parcel.readString() ?: ""
        iconUrl = parcel.readString() ?: ""
        bgUrl = parcel.readString() ?: ""
        colorHex = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        descriptionEn = parcel.readString() ?: ""
        tag = parcel.readString() ?: ""
        tagEn = parcel.readString() ?: ""
        keyword = parcel.readString() ?: ""
        fileName = parcel.readString() ?: ""
        fileUrl = parcel.readString() ?: ""
        extra = parcel.readString() ?: ""
        titleLang1 = parcel.readString() ?: ""
        titleLang2 = parcel.readString() ?: ""
        titleLang3 = parcel.readString() ?: ""
        titleLang4 = parcel.readString() ?: ""
        titleLang5 = parcel.readString() ?: ""
        titleLang6 = parcel.readString() ?: ""
        titleLang7 = parcel.readString() ?: ""
        titleLang8 = parcel.readString() ?: ""
        titleLang9 = parcel.readString() ?: ""
        titleLang10 = parcel.readString() ?: ""
        titleLang11 = parcel.readString() ?: ""
        titleLang12 = parcel.readString() ?: ""
        titleLang13 = parcel.readString() ?: ""
        titleLang14 = parcel.readString() ?: ""
        titleLang15 = parcel.readString() ?: ""
        // The flag is stored as a single byte; anything other than 0 or 1 is rejected
        val selectedByte = parcel.readByte()
        selected = when (selectedByte) {
            0.toByte() -> false
            1.toByte() -> true
            else -> throw IllegalArgumentException("Cannot read byte value " + selectedByte.toInt() + " as Boolean, 0 or 1 expected.")
        }
    }

    /**
     * Android uses this CREATOR to unparcel single instances and arrays; newArray returns an array
     * of the given size with every slot null.
     */
    companion object CREATOR : Parcelable.Creator<ThemeVo> {
        override fun createFromParcel(parcel: Parcel): ThemeVo {
            return ThemeVo(parcel)
        }

        override fun newArray(size: Int): Array<ThemeVo?> {
            return arrayOfNulls(size)
        }
    }


}
