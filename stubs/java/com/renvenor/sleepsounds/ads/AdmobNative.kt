/*
 * Stand-in for the app's native ad wrapper over the ad SDK (ads are not rebuilt here): it loads no
 * ad, so the ad area stays empty.
 */
package com.renvenor.sleepsounds.ads

import android.content.Context
import android.view.ViewGroup
import com.renvenor.sleepsounds.listener.BoolListener

class AdmobNative(private val context: Context, private val adUnitId: String) {

    /**
     * No ad: nothing is added to container and listener hears onToggle(false).
     */
    fun load(container: ViewGroup, listener: BoolListener) {
        listener.onToggle(false)
    }

    /**
     * Nothing is held, so nothing is freed.
     */
    fun destroy() {
    }
}
