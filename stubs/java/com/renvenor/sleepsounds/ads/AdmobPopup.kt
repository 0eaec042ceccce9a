/*
 * Stand-in for the app's full-screen (popup) ad wrapper over the ad SDK (ads are not rebuilt
 * here): every load fails, so no ad is ever shown.
 */
package com.renvenor.sleepsounds.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.renvenor.sleepsounds.listener.PlayerControlListener

class AdmobPopup {

    private var adUnitId: String = ""
    private var isTest: Boolean = false
    private var popupListener: PlayerControlListener? = null

    fun setup(context: Context, adUnitId: String, isTest: Boolean) {
        this.adUnitId = adUnitId
        this.isTest = isTest
    }

    /**
     * Gets onPagePlay when an ad is loaded, onPagePause when it is closed and onPageStop when the
     * load fails.
     */
    fun setListener(listener: PlayerControlListener) {
        popupListener = listener
    }

    /**
     * No ad: reports the failed load (onPageStop) on the main looper, after the caller's setup.
     */
    fun loadAd(context: Context) {
        Handler(Looper.getMainLooper()).post {
            popupListener?.onPageStop()
        }
    }

    /**
     * No ad is ever loaded, so nothing is shown.
     */
    fun showIfReady(context: Context) {
    }
}
