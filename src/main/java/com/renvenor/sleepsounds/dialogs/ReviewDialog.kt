/*
 * Turns each button press on a three-button dialog into a call to the listener's onPageSelected
 * with this dialog, a fixed code and no data: btnOk gives 3, btnRemove gives 4, btnReview gives 5.
 */
package com.renvenor.sleepsounds.dialogs

import android.app.Activity
import android.view.View
import android.widget.Button
import com.renvenor.sleepsounds.R

class ReviewDialog(private val act: Activity) : BaseDialog(act), View.OnClickListener {
    lateinit var btnRemove: Button
    lateinit var btnReview: Button
    lateinit var btnOk: Button

    init {
        setContentView(R.layout.dlg_review)
        bindViews()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnOk -> getListener()?.onPageSelected(this, 3, null)
            R.id.btnRemove -> getListener()?.onPageSelected(this, 4, null)
            R.id.btnReview -> getListener()?.onPageSelected(this, 5, null)
        }
    }

    fun bindViews() {
        btnRemove = findViewById(R.id.btnRemove)
        btnOk = findViewById(R.id.btnOk)
        btnReview = findViewById(R.id.btnReview)

        btnRemove.setOnClickListener(this)
        btnOk.setOnClickListener(this)
        btnReview.setOnClickListener(this)
    }

    fun showDialog() {
        show()
    }

    fun hideDialog() {
        dismiss()
    }

    /**
     * Back reports code 4, the same as btnRemove, before the default back handling runs.
     */
    override fun onBackPressed() {
        getListener()?.onPageSelected(this, 4, null)
        super.onBackPressed()
    }
}
