/*
 * Relays play-state changes inside the app as broadcasts carrying two ints, a play state and the
 * tab position the change came from. send packs both into a package-limited intent, and a
 * registered instance unpacks them and calls onPlayChanged on its listener. Callers set the
 * listener before register and call unregister on the same context; the getters expose the action
 * and extra keys for code that builds or filters these intents itself.
 */
package com.renvenor.sleepsounds.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

class PlayChangeReceiver : BroadcastReceiver() {

    private var listener: PlayChangeListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        if (action == ACTION) {

            // A missing extra reads as state 1 and tab -1, so send(ctx, 3, 2) yields
            // onPlayChanged(3, 2) while a bare ACTION intent yields onPlayChanged(1, -1).
            val playState = intent.getIntExtra(EXTRA_PLAY_STATE, 1)
            val fromTabPosition =
                intent.getIntExtra(EXTRA_FROM_TAB_POSITION, -1)
            listener?.onPlayChanged(playState, fromTabPosition)
        }
    }

    fun setListener(listener: PlayChangeListener) {
        this.listener = listener
    }

    fun register(context: Context) {
        val filter = IntentFilter(ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED is the required choice on API 33 and up and keeps other apps
            // from delivering to this receiver.
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }

    /////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////
    ////  static

    interface PlayChangeListener {
        fun onPlayChanged(playState: Int, fromTabPosition: Int)
    }

    companion object {

        private val TAG = PlayChangeReceiver::class.java.simpleName
        private val ACTION = "com.renvenor.sleepsounds.PLAY_CHANGED"
        /**
         * Senders and readers outside this class use getExtraPlayState() rather than the literal.
         */
        private val EXTRA_PLAY_STATE = "PLAY_STATE"
        private val EXTRA_FROM_TAB_POSITION = "FROM_TAB_POSITION"

        fun getAction(): String {
            return ACTION
        }

        fun getExtraPlayState(): String {
            return EXTRA_PLAY_STATE
        }

        fun getExtraTabPosition(): String {
            return EXTRA_FROM_TAB_POSITION
        }

        fun send(context: Context, playState: Int, fromTabPosition: Int) {

            val intent = Intent(ACTION)
            // Limiting the intent to this package means only receivers inside this app get the
            // broadcast.
            intent.setPackage(context.packageName)
            intent.putExtra(EXTRA_PLAY_STATE, playState)
            intent.putExtra(EXTRA_FROM_TAB_POSITION, fromTabPosition)
            context.sendBroadcast(intent)
        }
    }
}
