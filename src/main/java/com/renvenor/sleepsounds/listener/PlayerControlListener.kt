package com.renvenor.sleepsounds.listener

/**
 * The callbacks take no arguments, so implementers keep any playback state themselves.
 */
interface PlayerControlListener {

    fun onPlay()

    fun onPause()

    fun onStop()



}
