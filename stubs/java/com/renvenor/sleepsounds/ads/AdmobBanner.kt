/*
 * Stand-in for the app's banner ad wrapper over the ad SDK (ads are not rebuilt here): it loads no
 * ad, so the container is left empty.
 */
package com.renvenor.sleepsounds.ads

import android.content.Context
import android.view.ViewGroup

class AdmobBanner {

    /**
     * No ad: nothing is added to container.
     */
    fun loadBanner(context: Context, container: ViewGroup, strAdUnitId: String) {
    }
}
