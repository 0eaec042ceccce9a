/*
 * Shows the exit confirmation dialog and, when the stored ad settings allow it, loads a native ad
 * into the ad container. The loader reports back through onToggle, and showAd reads that flag to
 * decide whether the container is visible before the dialog appears. Button presses and back are
 * sent to the listener as command 3 or 4. close() destroys the loader and locks the flag so later
 * loader callbacks cannot change it.
 */
package com.renvenor.sleepsounds.dialogs

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.renvenor.sleepsounds.R
import com.renvenor.sleepsounds.ads.AdmobNative
import com.renvenor.sleepsounds.listener.BoolListener
import com.renvenor.sleepsounds.preference.AdPrefs

class ExitDialog(private val activity: Activity) : BaseDialog(activity), View.OnClickListener, BoolListener {

    lateinit var btnRemove: Button
    lateinit var btnOk: Button
    lateinit var liAd: ViewGroup
    lateinit var ivImage: ImageView
    private var adLocked = false
    private var adVisible = false

    private var adLoader: AdmobNative? = null

    init {
        setContentView(R.layout.dlg_exit)
        bindViews()

        val adType = AdPrefs.getAdType(context)
        val adCode2 = AdPrefs.getPrefAmPlayNat2(context)

        // If the ad type is 1, or the second native code is null or empty, no loader is created
        // and the container stays hidden.
        var isEmpty = false
        if (adType == 1)
            isEmpty = true
        else
            isEmpty = adCode2 == null || adCode2.isEmpty()

        if (isEmpty) {
            liAd.visibility = View.GONE
        } else if (!isEmpty) {
            adLoader = AdmobNative(context, adCode2)
            adLoader?.load(liAd, this)
        }
    }

    override fun onToggle(visible: Boolean) {
        // Once close() has set adLocked, loader callbacks no longer change visibility.
        if (adLocked) return
        adVisible = visible
    }

    fun bindViews() {
        btnRemove = findViewById(R.id.btnRemove)
        btnOk = findViewById(R.id.btnOk)
        btnRemove.setOnClickListener(this)
        btnOk.setOnClickListener(this)

        liAd = findViewById(R.id.liAd)
        liAd.setOnClickListener(this)
        ivImage = findViewById(R.id.ivImage)
        ivImage.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Remove and back both send command 4, and OK sends 3; clicks on liAd or ivImage match
            // no branch and do nothing here.
            R.id.btnRemove -> getListener()?.onPageSelected(this, 4, null)
            R.id.btnOk -> getListener()?.onPageSelected(this, 3, null)
        }
    }

    override fun onBackPressed() {
        getListener()?.onPageSelected(this, 4, null)
        super.onBackPressed()
    }

    fun showAd() {
        try {
            if (adVisible) {
                liAd.visibility = View.VISIBLE
                liAd.setBackgroundColor(Color.WHITE)
            } else if (!adVisible) {
                liAd.visibility = View.GONE
            }
            show()
        } catch (err: Exception) {
            println("exitDlg error")
        }

    }

    fun close() {
        if (adLoader != null) {
            adLoader!!.destroy()
        }
        adVisible = false
        adLocked = true
        dismiss()
    }
}
