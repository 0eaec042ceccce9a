/*
 * A name-entry dialog: the init block inflates dlg_fav_add and wires both buttons to this class,
 * and each button or back press hands a result code to the listener that BaseDialog holds, the
 * entered text travelling only with code 3.
 */
package com.renvenor.sleepsounds.dialogs

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.renvenor.sleepsounds.R

/**
 * Asks for a favourite's name. btnOk reports 3 with the entered name, btnRemove or back reports 4.
 */
class FavoriteAddDialog(private val act: Activity) : BaseDialog(act), View.OnClickListener {
    lateinit var etFavName: EditText
    lateinit var btnOk: Button
    lateinit var btnRemove: Button

    init {
        setContentView(R.layout.dlg_fav_add)
        bindViews()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The text is read at tap time and passed as it stands, so an empty field reports an
            // empty name.
            R.id.btnOk -> getListener()?.onPageSelected(this, 3, etFavName.text.toString())
            R.id.btnRemove -> getListener()?.onPageSelected(this, 4, null)
        }
    }

    fun bindViews() {
        etFavName = findViewById(R.id.etFavName)
        btnOk = findViewById(R.id.btnOk)
        btnRemove = findViewById(R.id.btnRemove)

        btnOk.setOnClickListener(this)
        btnRemove.setOnClickListener(this)
    }

    override fun onBackPressed() {
        getListener()?.onPageSelected(this, 4, null)
        super.onBackPressed()
    }
}
