/*
 * Reports which page position and optional name were chosen in a BaseDialog.
 */
package com.renvenor.sleepsounds.listener

import com.renvenor.sleepsounds.dialogs.BaseDialog

interface PageSelectListener {
    fun onPageSelected(dialog: BaseDialog, position: Int, name: String?)
}
