/*
 * Reports check and uncheck of a FavoriteSoundArray entry by position, each also passing the
 * checked flag.
 */
package com.renvenor.sleepsounds.listener

import com.renvenor.sleepsounds.model.arr.FavoriteSoundArray

interface FavoriteSoundListener {

    fun onFavoriteSoundChecked(array: FavoriteSoundArray, position: Int, checked: Boolean)

    fun onFavoriteSoundUnchecked(array: FavoriteSoundArray, position: Int, checked: Boolean)

}
