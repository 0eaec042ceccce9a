/*
 * Loops one audio file by running two ExoPlayer instances on the same path and restarting them in
 * turn 800 ms before each run would end. The constructor reads the file's duration through
 * MediaMetadataRetriever. start() releases any old players, builds the primary player and, when a
 * duration is known, the secondary one, then posts message 1 so the handler alternates messages 1
 * and 2. Both players share one listener that writes the inherited state field and tears
 * everything down on error. pause() and release() clear pending handler messages before touching
 * the players, and applyVolume pushes the volume to both.
 */
package com.renvenor.sleepsounds.media

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.Log

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class MultiplePlayer(context: Context, strPath: String) : BasePlayer() {

    private val tag = MultiplePlayer::class.java.simpleName

    override var context = context
    override var path = strPath

    /**
     * Null until start() builds them and again after release() or a player error; every use goes
     * through ?. so calls made then do nothing.
     */
    var primaryPlayer: SimpleExoPlayer? = null
    var secondaryPlayer: SimpleExoPlayer? = null
    /**
     * Track length in milliseconds; 0 when unreadable, which makes start() use only the primary
     * player.
     */
    private var duration: Long = 0

    // Alternates the two players so the track loops shortly before it ends
    private val handler = object : Handler() {
        // Each message restarts one player from 0 and schedules the other for duration - 800 ms
        // later: with duration 10000 the next restart comes at 9200 ms, overlapping the last 800
        // ms of the current run. A message whose player is null sends nothing further, which ends
        // the chain.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    primaryPlayer?.let {
                        it.playWhenReady = true
                        it.seekTo(0)
                        this.sendEmptyMessageDelayed(2, duration - 800)
                    }
                }
                2 -> {
                    secondaryPlayer?.let {
                        it.playWhenReady = true
                        it.seekTo(0)
                        this.sendEmptyMessageDelayed(1, duration - 800)
                    }

                }
            }
        }
    }

    private val listener = object : Player.EventListener {
        override fun onSeekProcessed() {
        }

        override fun onShuffleModeEnabledChanged(enabled: Boolean) {
        }

        override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
        }

        // An error from either player stops, releases and nulls both, so pending loop messages and
        // later calls find no player; exceptions thrown during this teardown are swallowed.
        override fun onPlayerError(error: ExoPlaybackException?) {
            try {
                primaryPlayer?.stop()
                primaryPlayer?.release()
                secondaryPlayer?.stop()
                secondaryPlayer?.release()
                primaryPlayer = null
                secondaryPlayer = null
            } catch (e: Exception) {
            }

            state = 3
            println("Exoplayer error")
        }

        override fun onLoadingChanged(enabled: Boolean) {
        }

        override fun onPositionDiscontinuity(value: Int) {
        }

        override fun onPlaybackParametersChanged(parameters: PlaybackParameters?) {
        }

        // State becomes 1 only when playWhenReady is true; a change with playWhenReady false
        // leaves state as it was.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playWhenReady) {
                state = 1
            }
        }

        override fun onRepeatModeChanged(value: Int) {
        }

    }

    /**
     * Runs once per instance; duration ends up 0 if the source cannot be set or no numeric
     * duration is read, and the retriever is released in every case.
     */
    init {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(path)
            val metadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            duration = metadata.toLongOrNull() ?: 0
        } catch (e: Exception) {
            println("player Exception")
            duration = 0
        } finally {
            mediaMetadataRetriever.release()
        }
    }

    fun getDuration(): Long {
        return duration
    }

    /**
     * True only while a primary player exists and state is 1 or 5; the secondary player is not
     * checked.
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
            // Players of an earlier start are released before new ones replace them. Message 1
            // is sent at once, so alternation starts as soon as both players are prepared.
            release()
            // Without a known duration the 800 ms offset cannot be computed, so only the primary
            // plays, without the handler loop.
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


    /**
     * Builds a fresh player with extension renderers off and an extractor source for path; it
     * overwrites primaryPlayer without releasing the previous one, so start() calls release()
     * first.
     */
    fun preparePrimary() {

        val trackSelector = DefaultTrackSelector()

        primaryPlayer = ExoPlayerFactory.newSimpleInstance(DefaultRenderersFactory(context, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF), trackSelector)

        val userAgent = Util.getUserAgent(context, "ExoPlayerIntro")

        val mediaSource = ExtractorMediaSource(
            Uri.parse(path),
            DefaultDataSourceFactory(context, userAgent),
            DefaultExtractorsFactory(),
            null,
            null
        )

        primaryPlayer?.let {
            it.playWhenReady = true
            it.volume = volume
            // State 5 marks the primary as preparing, which isPrepared() already counts as
            // prepared; the listener moves it to 1 once playWhenReady is reported.
            state = 5
            it.prepare(mediaSource)
            it.addListener(listener)
        }
    }

    fun prepareSecondary() {

        val trackSelector = DefaultTrackSelector()

        secondaryPlayer = ExoPlayerFactory.newSimpleInstance(DefaultRenderersFactory(context, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF), trackSelector)

        val userAgent = Util.getUserAgent(context, "ExoPlayerIntro")

        val mediaSource = ExtractorMediaSource(
            Uri.parse(path),
            DefaultDataSourceFactory(context, userAgent),
            DefaultExtractorsFactory(),
            null,
            null
        )

        // No playWhenReady and no state change here. This player is only driven by message 2 from the
        // handler.
        secondaryPlayer?.let {
            it.volume = volume
            it.prepare(mediaSource)
            it.addListener(listener)
        }

    }


    /**
     * Does nothing and returns false unless isPrepared(); otherwise it clears the loop messages
     * first so the handler cannot restart a player after it is stopped. stop(true) also resets
     * each player, but the objects stay allocated until release().
     */
    override fun pause(): Boolean {
        val prepared = isPrepared()
        if (prepared) {
            try {
                handler.removeCallbacksAndMessages(null)
                primaryPlayer?.let {
                    it.stop()
                    it.stop(true)
                    state = 3
                }
                secondaryPlayer?.let {
                    it.stop()
                    it.stop(true)
                    state = 3
                }
            } catch (e: Exception) {
                Log.e(tag, e.message)
                return false
            }
        }

        return prepared
    }

    /**
     * Pending messages are removed before the players go, so no loop step runs on a released
     * player; returns false only if releasing throws.
     */
    override fun release(): Boolean {
        try {
            handler.removeCallbacksAndMessages(null)
            primaryPlayer?.let {
                it.release()
                primaryPlayer = null
            }
            secondaryPlayer?.let {
                it.release()
                secondaryPlayer = null
            }
            return true
        } catch (ex: Exception) {
        }
        return false
    }

    override fun applyVolume(volume: Float): Boolean {
        // Stored first so players built by a later start() pick it up even when none exist now.
        this.volume = volume
        try {
            primaryPlayer?.volume = volume
            secondaryPlayer?.volume = volume
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }
}
