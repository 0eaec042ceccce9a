/*
 * Reports a click on a FavoriteVo, with the clicked view and its list position.
 */
package com.renvenor.sleepsounds.listener

import android.view.View
import com.renvenor.sleepsounds.model.vo.FavoriteVo

interface FavoriteClickListener {
    fun onFavoriteClick(view: View, favorite: FavoriteVo, position: Int)

}
