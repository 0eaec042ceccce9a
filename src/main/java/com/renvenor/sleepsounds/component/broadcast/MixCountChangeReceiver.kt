/*
 * Carries an app-private "mix changed" signal with no extras: send broadcasts ACTION limited to
 * this package, and a registered instance forwards each match to its MixCountListener. Callers set
 * the listener, then register on a context, and later unregister on that same context.
 */
package com.renvenor.sleepsounds.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

class MixCountChangeReceiver : BroadcastReceiver() {

    private var listener: MixCountListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        if (action == ACTION) {
            // With no listener set, matching broadcasts are dropped silently.
            listener?.onChanged()
        }
    }

    fun setListener(listener: MixCountListener) {
        this.listener = listener
    }

    fun register(context: Context) {
        val filter = IntentFilter(ACTION)
        // On API 33 and up a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    /**
     * Android throws IllegalArgumentException if this receiver is not currently registered on the
     * given context.
     */
    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }

    /////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////
    ////  static

    interface MixCountListener {
        fun onChanged()
    }

    companion object {

        private val TAG = MixCountChangeReceiver::class.java.simpleName
        private val ACTION = "com.renvenor.sleepsounds.MIX_PLAY_CHANGED"

        fun getAction(): String {
            return ACTION
        }

        fun send(context: Context) {

            val intent = Intent(ACTION)
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }
}
