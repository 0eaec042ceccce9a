/*
 * Plays one local file in a loop with a single Android MediaPlayer, created at construction and
 * reused across starts. start() resets the player, prepares it synchronously and sets state 5. The
 * prepared listener starts playback, sets state 1 and begins a one-second tick that counts up
 * position. pause(), release() and the error listener stop the tick and return position to 0.
 */
package com.renvenor.sleepsounds.media

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.util.Log

class XwMediaPlayer(context: Context, strPath: String) : BasePlayer() {
    private var playerContext: Context = context
    private var playerPath: String = strPath
    private val TAG = XwMediaPlayer::class.java.simpleName
    private val mediaPlayer: MediaPlayer
    val tag: String
        get() = TAG

    override fun isPrepared(): Boolean {
        var isPrepared = false
        try {
            // isPlaying throws IllegalStateException on a released MediaPlayer; the catch turns
            // that into false.
            isPrepared = mediaPlayer.isPlaying
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isPrepared
    }

    override fun start(): Boolean {
        try {
            // reset() returns a stopped or errored player to idle, which setDataSource requires;
            // this is what lets a pause-then-start cycle reuse the same MediaPlayer.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(path)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer.setLooping(true)
            mediaPlayer.setOnErrorListener(errorListener)
            mediaPlayer.setOnPreparedListener(preparedListener)
            mediaPlayer.setOnCompletionListener(completionListener)
            mediaPlayer.prepare()
            state = 5
            applyVolume(volume)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    override fun pause(): Boolean {
        if (isPrepared()) {
            try {
                // stop() leaves the MediaPlayer in the stopped state, so playing again must go
                // through start(), which resets it.
                mediaPlayer.stop()
                state = 3
                resetTicks()
            } catch (e: Exception) {
                Log.e(TAG, e.message)
                return false
            }
            return true
        }
        return false
    }

    override fun release(): Boolean {
        try {
            resetTicks()
            // mediaPlayer is a val, so after release every later start() fails inside reset() and
            // returns false.
            mediaPlayer.release()
        } catch (e: Exception) {
            return false
        }
        return true
    }

    override fun applyVolume(value: Float): Boolean {
        volume = value
        try {
            mediaPlayer.setVolume(volume, volume)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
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

    /** Timers*/
    private val tickHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                // Each tick adds one to position and schedules the next tick about 1000 ms later,
                // so after three ticks position is 3.
                position++
                Log.d(tag, position.toString() + "")
                scheduleTick()
            }
        }
    }

    private fun scheduleTick() {
        tickHandler.sendEmptyMessageDelayed(0, 1000)
    }

    private fun resetTicks() {
        position = 0;
        // Removing pending what-0 messages ends the chain, since each tick only reschedules itself
        // from handleMessage.
        tickHandler.removeMessages(0);

    }

    private val preparedListener: MediaPlayer.OnPreparedListener =
        MediaPlayer.OnPreparedListener { mp ->
            mp.start()
            scheduleTick()
            state = 1

        }

    private val completionListener: MediaPlayer.OnCompletionListener = MediaReleaseOnCompletion

    private val errorListener: MediaPlayer.OnErrorListener = object : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            Log.d(tag, "onError : what=$what, extra=$extra")
            try {
                mp.stop()
                // reset() returns the player to idle so that the next start() can set the data
                // source again.
                mp.reset()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            resetTicks()
            position =0
            state = 3

            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true
        }
    }

    init {
        mediaPlayer = MediaPlayer()
    }

    private object MediaReleaseOnCompletion : MediaPlayer.OnCompletionListener{
        override fun onCompletion(mp: MediaPlayer?) {
            try {
                mp?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
