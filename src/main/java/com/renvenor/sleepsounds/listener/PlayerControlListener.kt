package com.renvenor.sleepsounds.listener

/**
 * The callbacks take no arguments, so implementers keep any playback state themselves.
 */
interface PlayerControlListener {

    // ad loaded
    fun onPagePlay()

    // ad closed
    fun onPagePause()

    // ad failed
    fun onPageStop()



}
