/*
 * Turns headset media-button presses into play or pause calls on the running PlayService, always
 * acting on the sound at PlayerMgr.selectedIndex.
 */
package com.renvenor.sleepsounds.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.media.PlayerMgr

class EarphoneReceiver : BroadcastReceiver() {

    private val tag = EarphoneReceiver::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {

        if (Intent.ACTION_MEDIA_BUTTON != intent.action) {
            return
        }

        // The intent must carry a KeyEvent extra; a media-button intent without one throws at this
        // non-null assertion.
        val ke = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)!!

        val action = ke.action
        val service = PlayService.instance
        // Only key-down acts, so a press and its matching key-up make one call; with no live
        // service nothing happens. State 1 requests focus and plays, state 3 pauses, and any other
        // state value is ignored.
        if (service != null && KeyEvent.ACTION_DOWN == action) {
            when (service.playState) {
                1 -> {

                    service.requestFocusAndPlay(PlayerMgr.selectedIndex)
                }

                3 -> {
                    service.pauseType(PlayerMgr.selectedIndex)
                }
            }
        }
    }
}
