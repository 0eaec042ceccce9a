package com.renvenor.sleepsounds.media

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.Log

import com.google.android.exoplayer2.ae
import com.google.android.exoplayer2.af
import com.google.android.exoplayer2.g.k
import com.google.android.exoplayer2.g_2
import com.google.android.exoplayer2.h.y
import com.google.android.exoplayer2.h_2
import com.google.android.exoplayer2.j
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.h
import com.google.android.exoplayer2.source.l
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.v
import com.google.android.exoplayer2.x

/**
 * With a known duration, two players on the same file take turns so the sound loops without a gap.
 * With a duration of 0 only one player runs and nothing loops.
 */
class MultiplePlayer(context: Context, strPath: String) : BasePlayer() {

    private val tag = MultiplePlayer::class.java.simpleName

    override var context = context
    override var path = strPath

    var primaryPlayer: ae? = null
    var secondaryPlayer: ae? = null
    private var duration: Long = 0

    // Alternates the two players so the track loops shortly before it ends
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    primaryPlayer?.let {
                        it.a(true)
                        it.a(0)
                        this.sendEmptyMessageDelayed(2, (duration - 800).toLong())
                    }
                }
                2 -> {
                    secondaryPlayer?.let {
                        it.a(true)
                        it.a(0)
                        this.sendEmptyMessageDelayed(1, (duration - 800).toLong())
                    }

                }
            }
        }
    }

    private val listener = object : x.b_2 {
        override fun a() {
        }

        override fun b(enabled: Boolean) {
        }

        override fun a(timeline: af?, manifest: Any?, reason: Int) {
        }

        override fun a(trackGroups: TrackGroupArray?, trackSelections: com.google.android.exoplayer2.trackselection.e?) {
        }

        // Drops both players and marks state 3, so isPrepared() returns false. Any message still
        // queued then stops at the null check.
        override fun a(error: h_2?) {
            try {
                primaryPlayer?.j()
                primaryPlayer?.i()
                secondaryPlayer?.j()
                secondaryPlayer?.i()
                primaryPlayer = null
                secondaryPlayer = null
            } catch (e: Exception) {
            }

            state = 3
            println("Exoplayer error")
        }

        override fun a(enabled: Boolean) {
        }

        override fun b(value: Int) {
        }

        override fun a(parameters: v?) {
        }

        override fun a(playWhenReady: Boolean, playbackState: Int) {
            // State is only raised to 1 here and never lowered by this callback.
            if (playWhenReady) {
                state = 1
            }
        }

        override fun a_(value: Int) {
        }

    }

    init {
        // Metadata duration is in milliseconds. Any failure, including missing metadata, leaves 0,
        // which start() treats as single-player playback.
        try {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(path)
            val metadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            duration = metadata.toLongOrNull() ?: 0
        } catch (e: Exception) {
            println("player Exception")
            duration = 0
        }
    }

    fun getDuration(): Long {
        return duration
    }

    /**
     * True only while a primary player exists and state is 1 or 5. The return inside let exits the
     * function.
     */
    override fun isPrepared(): Boolean {
        try {
            primaryPlayer?.let {
                return 1 == state || 5 == state
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return false
    }

    override fun start(): Boolean {
        try {
            // Message 1 is sent at once, so alternation starts as soon as both players are
            // prepared.
            if (duration == 0L) {
                preparePrimary()
            } else {
                preparePrimary()
                prepareSecondary()
                handler.sendEmptyMessage(1)
            }

            return true
        } catch (e: Exception) {
            return false
        }
    }


    fun preparePrimary() {

        val trackSelector = DefaultTrackSelector()

        primaryPlayer = j.a(g_2(context, null, 0), trackSelector)

        val userAgent = y.a(context, "ExoPlayerIntro")

        val mediaSource = h(
            Uri.parse(path),
            k(context, userAgent),
            com.google.android.exoplayer2.d.c_2(),
            null,
            null
        )

        primaryPlayer?.let {
            it.a(true)
            it.a(volume)
            // State 5 is set before the source is attached, so isPrepared() is already true while
            // loading.
            state = 5
            it.a(mediaSource as l)
            it.a(listener)
        }
    }

    fun prepareSecondary() {

        val trackSelector = DefaultTrackSelector()

        secondaryPlayer = j.a(g_2(context, null, 0), trackSelector)

        val userAgent = y.a(context, "ExoPlayerIntro")

        val mediaSource = h(
            Uri.parse(path),
            k(context, userAgent),
            com.google.android.exoplayer2.d.c_2(),
            null,
            null
        )

        // No a(true) and no state change here. This player is only driven by message 2 from the
        // handler.
        secondaryPlayer?.let {
            it.a(volume)
            it.a(mediaSource as l)
            it.a(listener)
        }

    }


    override fun pause(): Boolean {
        val prepared = isPrepared()
        if (prepared) {
            try {
                // Pending messages are cleared first, so the alternation cannot act on a player
                // after it is paused.
                handler.removeCallbacksAndMessages(null)
                primaryPlayer?.let {
                    it.j()
                    it.c(true)
                    state = 3
                }
                secondaryPlayer?.let {
                    it.j()
                    it.c(true)
                    state = 3
                }
            } catch (e: Exception) {
                Log.e(tag, e.message)
                return false
            }
        }

        // Returns false without touching anything when not prepared.
        return prepared
    }

    override fun release(): Boolean {
        try {
            // State is left unchanged, so state alone does not tell whether players were released.
            handler.removeCallbacksAndMessages(null)
            primaryPlayer?.let {
                it.i()
                primaryPlayer = null
            }
            secondaryPlayer?.let {
                it.i()
                secondaryPlayer = null
            }
            return true
        } catch (ex: Exception) {
        }
        return false
    }

    override fun applyVolume(volume: Float): Boolean {
        // Stored even with no player, so players created later pick it up.
        this.volume = volume
        try {
            primaryPlayer?.a(volume)
            secondaryPlayer?.a(volume)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }
}
