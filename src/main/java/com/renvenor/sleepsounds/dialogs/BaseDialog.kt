/*
 * Full-screen dialog base that keeps one optional PageSelectListener, set by setListener, which
 * subclasses read through getListener() to report command codes to their caller.
 */
package com.renvenor.sleepsounds.dialogs

import android.app.Dialog
import android.content.Context

import com.renvenor.sleepsounds.R
import com.renvenor.sleepsounds.listener.PageSelectListener

open class BaseDialog(context: Context) : Dialog(context, R.style.FullScreenDialogTheme) {
    private var pageListener: PageSelectListener? = null

    protected fun getListener(): PageSelectListener? = pageListener

    fun setListener(h: PageSelectListener) {
        pageListener = h
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
