/*
 * Parcelable holder for one sound, passed between screens and into the player code. writeToParcel
 * flattens 7 ints, 32 strings and the checked byte in a fixed order; CREATOR rebuilds an object
 * through the Parcel constructor, which starts from the defaults and calls readFromParcel. Fields
 * default to 0, empty or false, so none is ever null.
 */
package com.renvenor.sleepsounds.model.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * One tb_sound row. nameLang1..15 hold the name per app language code (1 ko, 2 en, ...); resId is
 * the player type for PlayerMgr (no column, so 0: the native engine); checked marks a selected sound.
 */
class SoundVo() : Parcelable {
    var id = 0
    var position = 0
    var duration = 0
    var soundId = 0
    var sortOrder = 0
    var categoryId = 0
    /**
     * It rides the parcel like the other fields, so a sound rebuilt on another screen keeps the
     * same player type.
     */
    var resId = 0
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
    var titleEn = ""
    var nameLang1 = ""
    var nameLang2 = ""
    var nameLang3 = ""
    var nameLang4 = ""
    var nameLang5 = ""
    var nameLang6 = ""
    var nameLang7 = ""
    var nameLang8 = ""
    var nameLang9 = ""
    var nameLang10 = ""
    var nameLang11 = ""
    var nameLang12 = ""
    var nameLang13 = ""
    var nameLang14 = ""
    var nameLang15 = ""
    /**
     * It rides the parcel too, so a sound handed to another screen keeps its mark; MixAddDialog
     * sets it when a sound joins the group.
     */
    var checked = false

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Parcel fields are positional: readFromParcel reads them in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: a write added before title without a matching read would make title read the
        // added value, and every later string, down to nameLang15, would land one field off.
        parcel.writeInt(id)
        parcel.writeInt(position)
        parcel.writeInt(duration)
        parcel.writeInt(soundId)
        parcel.writeInt(sortOrder)
        parcel.writeInt(categoryId)
        parcel.writeInt(resId)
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
        parcel.writeString(titleEn)
        // The nameLang slots are indexed by app language code, so they must keep ascending order
        // on both the write and the read side.
        parcel.writeString(nameLang1)
        parcel.writeString(nameLang2)
        parcel.writeString(nameLang3)
        parcel.writeString(nameLang4)
        parcel.writeString(nameLang5)
        parcel.writeString(nameLang6)
        parcel.writeString(nameLang7)
        parcel.writeString(nameLang8)
        parcel.writeString(nameLang9)
        parcel.writeString(nameLang10)
        parcel.writeString(nameLang11)
        parcel.writeString(nameLang12)
        parcel.writeString(nameLang13)
        parcel.writeString(nameLang14)
        parcel.writeString(nameLang15)
        // checked travels as a single byte, 1 or 0.
        parcel.writeByte((if (checked) 1 else 0).toByte())
    }

    /**
     * 0: no file descriptors are held.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Mirrors the write order: 7 readInt calls, 32 readString calls, then one readByte.
     */
    fun readFromParcel(parcel: Parcel) {
        id = parcel.readInt()
        position = parcel.readInt()
        duration = parcel.readInt()
        soundId = parcel.readInt()
        sortOrder = parcel.readInt()
        categoryId = parcel.readInt()
        resId = parcel.readInt()
        // A null read falls back to an empty string, so callers never see null text.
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
        titleEn = parcel.readString() ?: ""
        nameLang1 = parcel.readString() ?: ""
        nameLang2 = parcel.readString() ?: ""
        nameLang3 = parcel.readString() ?: ""
        nameLang4 = parcel.readString() ?: ""
        nameLang5 = parcel.readString() ?: ""
        nameLang6 = parcel.readString() ?: ""
        nameLang7 = parcel.readString() ?: ""
        nameLang8 = parcel.readString() ?: ""
        nameLang9 = parcel.readString() ?: ""
        nameLang10 = parcel.readString() ?: ""
        nameLang11 = parcel.readString() ?: ""
        nameLang12 = parcel.readString() ?: ""
        nameLang13 = parcel.readString() ?: ""
        nameLang14 = parcel.readString() ?: ""
        nameLang15 = parcel.readString() ?: ""
        // Any nonzero byte counts as true.
        checked = parcel.readByte() != 0.toByte()
    }

    /**
     * Naming the companion CREATOR makes it the static field that Android's Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<SoundVo> {
        override fun createFromParcel(parcel: Parcel): SoundVo {
            return SoundVo(parcel)
        }

        override fun newArray(size: Int): Array<SoundVo?> {
            return arrayOfNulls(size)
        }
    }
}
