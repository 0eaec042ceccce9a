/*
 * Plays a sound through NativeHelper, using fileName parsed as an integer as the sound's id for
 * play, stop, volume and playing checks; release() does nothing here.
 */
package com.renvenor.sleepsounds.media

import android.content.Context

class NativeSoundPlayer(context: Context, strPath: String) : BasePlayer() {
    private var playerContext: Context = context
    private var playerPath: String = strPath
    override fun isPrepared(): Boolean {
        // Reports whether the native side is playing this id; fileName must hold a decimal
        // integer, or toInt() throws here.
        return NativeHelper.isSoundPlaying(fileName.toInt())
    }

    override fun start(): Boolean {
        NativeHelper.play(path, fileName.toInt())
        // Volume is pushed after play so that a level stored earlier applies to the new sound.
        applyVolume(volume)
        return true
    }

    override fun pause(): Boolean {
        NativeHelper.stop(fileName.toInt())
        return true
    }

    override fun release(): Boolean {
        return true
    }

    override fun applyVolume(value: Float): Boolean {
        volume = value
        return try {
            NativeHelper.setvolumeplayer(fileName.toInt(),volume)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override var context: Context
        get() = playerContext
        set(value) {
            this.playerContext = value
        }

    override var path: String
        get() = playerPath
        set(value) {
            this.playerPath = value
        }

}
