/*
 * A list of CategoryVo items that can be sent in a Parcel. writeToParcel stores the item count and
 * then each item's own fields, and the Parcel constructor reads them back in that same order
 * through readFromParcel.
 */
package com.renvenor.sleepsounds.model.arr

import android.os.Parcel
import android.os.Parcelable

import com.renvenor.sleepsounds.model.vo.CategoryVo

class CategoryArray(): ArrayList<CategoryVo>(), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(size)
        for (i in 0..(size-1)) {
            get(i).writeToParcel(parcel, flags)
        }
    }

    fun readFromParcel(`in`: Parcel) {
        val cnt = `in`.readInt()
        // A count of zero gives the empty range 0..-1, so no item is read and the list stays
        // empty.
        for (i in 0..(cnt-1)) {
            add(CategoryVo(`in`))
        }
    }

    constructor(src: Parcel): this() { readFromParcel(src) }

    companion object CREATOR : Parcelable.Creator<CategoryArray> {
        override fun createFromParcel(parcel: Parcel): CategoryArray = CategoryArray(parcel)
        override fun newArray(size: Int): Array<CategoryArray?> = arrayOfNulls(size)
    }
}
