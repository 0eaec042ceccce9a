/*
 * A yes/no confirmation: init inflates dlg_remove_item and binds both buttons, the caller
 * registers a listener through setPageSelectListener and opens the dialog with showDialog, and
 * every answer reaches that listener as code 3 or 4 with no data.
 */
package com.renvenor.sleepsounds.dialogs

import android.app.Activity
import android.view.View
import android.widget.Button
import com.renvenor.sleepsounds.R
import com.renvenor.sleepsounds.listener.PageSelectListener

/**
 * Confirms removing a favourite. btnOk reports 3, btnRemove or back reports 4.
 */
class RemoveItemDialog(private val act: Activity) : BaseDialog(act), View.OnClickListener {
    lateinit var btnOk: Button
    lateinit var btnRemove: Button

    init {
        setContentView(R.layout.dlg_remove_item)
        bindViews()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnOk -> getListener()?.onPageSelected(this, 3, null)
            R.id.btnRemove -> getListener()?.onPageSelected(this, 4, null)
        }
    }

    fun bindViews() {
        btnOk = findViewById(R.id.btnOk)
        btnRemove = findViewById(R.id.btnRemove)

        btnOk.setOnClickListener(this)
        btnRemove.setOnClickListener(this)
    }

    /**
     * Must be called before showDialog, or taps reach no listener, because getListener()?. skips a
     * null one.
     */
    fun setPageSelectListener(listener: PageSelectListener) {
        setListener(listener)
    }

    fun showDialog() {
        show()
    }

    override fun onBackPressed() {
        getListener()?.onPageSelected(this, 4, null)
        super.onBackPressed()
    }
}
