/*
 * Handles two kinds of in-app broadcasts on one receiver: a sound state int, and a title update
 * for an indexed position, each forwarded to the matching StateChangeListener method. register
 * listens for all its actions through one filter, and sendState builds the state broadcast limited
 * to this package. Set the listener before registering and unregister on the same context.
 */
package com.renvenor.sleepsounds.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

class PlaySoundStateReceiver : BroadcastReceiver() {

    private var listener: StateChangeListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        if (action == ACTION_STATE) {

            // A state intent without the extra reads as state 1.
            val soundState = intent.getIntExtra(EXTRA_STATE, 1)
            listener?.onStateChanged(soundState)

        } else if (action == ACTION_TITLE) {

            // Position defaults to 0; the title extra is required, and an intent without it throws
            // at the non-null assertion before the listener is called.
            val position = intent.getIntExtra(EXTRA_IDX, 0)
            val title = intent.getStringExtra(EXTRA_TITLE)
            listener?.onTitleChanged(position, title!!)
        }
    }

    fun setListener(listener: StateChangeListener) {
        this.listener = listener
    }

    fun register(context: Context) {

        // One filter covers every action, so a single register call is enough and onReceive tells
        // them apart by action string.
        val filter = IntentFilter(ACTION_STATE)
        filter.addAction(ACTION_TITLE)
        filter.addAction(ACTION_FAV)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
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

    interface StateChangeListener {
        fun onStateChanged(state: Int)
        fun onTitleChanged(position: Int, title: String)
    }

    companion object {

        private val TAG = PlaySoundStateReceiver::class.java.simpleName
        private val ACTION_STATE = "com.renvenor.sleepsounds.STATE_CHANGED"
        private val ACTION_TITLE = "com.renvenor.sleepsounds.TITLE_CHANGED"
        private val ACTION_FAV = "com.renvenor.sleepsounds.FAV_CHANGED"
        private val EXTRA_IDX = "IDX"
        private val EXTRA_STATE = "STATE"
        private val EXTRA_TITLE = "TITLE"
        private const val EXTRA_FAV = "FAV"

        fun getStateAction(): String {
            return ACTION_STATE
        }

        fun getExtraState(): String {
            return EXTRA_STATE
        }

        /**
         * Example: sendState(ctx, 4) makes each registered instance in this app that has a
         * listener call onStateChanged(4).
         */
        fun sendState(context: Context, state: Int) {

            val intent = Intent(ACTION_STATE)
            intent.setPackage(context.packageName)
            intent.putExtra(EXTRA_STATE, state)
            context.sendBroadcast(intent)
        }
    }
}
