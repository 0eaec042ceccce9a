/*
 * Gives every player a base whose playback methods all return false until overridden, plus a
 * shared volume model: a seek bar listener turns user-set progress into a volume fraction and
 * hands it to applyVolume.
 */
package com.renvenor.sleepsounds.media

import android.content.Context
import android.widget.SeekBar

open class BasePlayer {

    companion object {
        var maxVolume :Int = 100
    }


    // Playback state code, set by the players
    var state = 3
    var position = 0

    open lateinit var context: Context
    open lateinit var fileName: String

    open lateinit var path: String

    //Volume
    var progress = maxVolume / 2
    /**
     * With maxVolume 100, progress starts at 50, so volume starts at 0.5; a user value of 30 later
     * gives 0.3.
     */
    open var volume = progress * (1f / maxVolume)
    open fun applyVolume(volume: Float): Boolean {
        return false
    }

    open fun isPrepared(): Boolean {
        return false
    }

    open fun start(): Boolean {
        return false
    }

    open fun pause(): Boolean {
        return false
    }

    open fun release(): Boolean {
        return false
    }


    val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
            // Only user touches change the volume; progress set from code is ignored.
            if (fromUser) {
                progress = value
                volume = progress * (1f / maxVolume)
                applyVolume(volume)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }


    }
}
