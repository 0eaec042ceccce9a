/*
 * Reports check and uncheck of a ThemeSoundArray entry by position, each also passing the checked
 * flag.
 */
package com.renvenor.sleepsounds.listener

import com.renvenor.sleepsounds.model.arr.ThemeSoundArray

interface ThemeSoundListener {


    fun onThemeSoundChecked(array: ThemeSoundArray, position: Int, checked: Boolean)

    fun onThemeSoundUnchecked(array: ThemeSoundArray, position: Int, checked: Boolean)
}
