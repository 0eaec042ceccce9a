/*
 * Carries one sound category between screens as a Parcelable. writeToParcel flattens the fields
 * into a Parcel, CREATOR rebuilds an object through the Parcel constructor, and that constructor
 * sets the defaults and then calls readFromParcel. Every field starts at 0 or an empty string, so
 * an object never holds null.
 */
package com.renvenor.sleepsounds.model.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * One tb_sound_category row; name1..15 hold the name per app language code.
 */
class CategoryVo() : Parcelable {
    var id = 0
    var sortOrder = 0
    var name = ""
    var imageUrl = ""
    var soundUrl = ""
    var thumbnail = ""
    var iconUrl = ""
    var title = ""
    var subtitle = ""
    var description = ""
    var color = ""
    var createTime = ""
    var updateTime = ""
    var status = ""
    var extra1 = ""
    var extra2 = ""
    var extra3 = ""
    var name1 = ""
    var name2 = ""
    var name3 = ""
    var name4 = ""
    var name5 = ""
    var name6 = ""
    var name7 = ""
    var name8 = ""
    var name9 = ""
    var name10 = ""
    var name11 = ""
    var name12 = ""
    var name13 = ""
    var name14 = ""
    var name15 = ""

    /**
     * Runs the empty primary constructor first, then overwrites every field from the parcel.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Parcel fields are positional: readFromParcel reads them in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(sortOrder)
        // Strings go in as they stand; none can be null here, and a null read back from a parcel
        // becomes an empty string in readFromParcel.
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeString(soundUrl)
        parcel.writeString(thumbnail)
        parcel.writeString(iconUrl)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(description)
        parcel.writeString(color)
        parcel.writeString(createTime)
        parcel.writeString(updateTime)
        parcel.writeString(status)
        parcel.writeString(extra1)
        parcel.writeString(extra2)
        parcel.writeString(extra3)
        // name1..name15 are fifteen separate writes; a new language column needs a write here and
        // a read at the same position in readFromParcel, or every later field shifts by one.
        parcel.writeString(name1)
        parcel.writeString(name2)
        parcel.writeString(name3)
        parcel.writeString(name4)
        parcel.writeString(name5)
        parcel.writeString(name6)
        parcel.writeString(name7)
        parcel.writeString(name8)
        parcel.writeString(name9)
        parcel.writeString(name10)
        parcel.writeString(name11)
        parcel.writeString(name12)
        parcel.writeString(name13)
        parcel.writeString(name14)
        parcel.writeString(name15)
    }

    /**
     * 0: the object holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads follow the write order exactly: the two ints, then 30 strings. Swapping two reads puts
     * values in the wrong fields with no error, since a Parcel carries no field names.
     */
    fun readFromParcel(parcel: Parcel) {
        id = parcel.readInt()
        sortOrder = parcel.readInt()
        name = parcel.readString() ?: ""
        imageUrl = parcel.readString() ?: ""
        soundUrl = parcel.readString() ?: ""
        thumbnail = parcel.readString() ?: ""
        iconUrl = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        subtitle = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        color = parcel.readString() ?: ""
        createTime = parcel.readString() ?: ""
        updateTime = parcel.readString() ?: ""
        status = parcel.readString() ?: ""
        extra1 = parcel.readString() ?: ""
        extra2 = parcel.readString() ?: ""
        extra3 = parcel.readString() ?: ""
        name1 = parcel.readString() ?: ""
        name2 = parcel.readString() ?: ""
        name3 = parcel.readString() ?: ""
        name4 = parcel.readString() ?: ""
        name5 = parcel.readString() ?: ""
        name6 = parcel.readString() ?: ""
        name7 = parcel.readString() ?: ""
        name8 = parcel.readString() ?: ""
        name9 = parcel.readString() ?: ""
        name10 = parcel.readString() ?: ""
        name11 = parcel.readString() ?: ""
        name12 = parcel.readString() ?: ""
        name13 = parcel.readString() ?: ""
        name14 = parcel.readString() ?: ""
        name15 = parcel.readString() ?: ""
    }

    /**
     * Android finds the creator through a static field named CREATOR; naming the companion object
     * CREATOR supplies that field.
     */
    companion object CREATOR : Parcelable.Creator<CategoryVo> {
        override fun createFromParcel(parcel: Parcel): CategoryVo {
            return CategoryVo(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<CategoryVo?> {
            return arrayOfNulls(size)
        }
    }
}
