/*
 * Wraps an ExoPlayer that loops one local file endlessly, building a new player on each start().
 * The base state field drives it: start() sets 5, the event listener sets 1 once playback is
 * requested, and pause() or a playback error sets 3. isPrepared() treats 1 and 5 as prepared,
 * which is how PlayerMgr skips players already running. Volume is kept in the base field, so a
 * level set before start() is applied to the next player.
 */
package com.renvenor.sleepsounds.media

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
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
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class XwExoPlayer(context: Context, strPath: String) : BasePlayer() {

    fun getTag(): String {
        return TAG
    }

    private val TAG = XwExoPlayer::class.java.simpleName
    private var exoPlayer: SimpleExoPlayer? = null
    private var playerContext: Context = context
    private var playerPath: String = strPath


    override fun isPrepared(): Boolean {
        try {
            if (exoPlayer != null) {
                // A null exoPlayer means start() has not yet built a player, so the state is not
                // consulted.
                return state == 1 || state == 5
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun start(): Boolean {
        try {

            // Extension renderers are off, so only the built-in decoders are used.
            val renderersFactory = DefaultRenderersFactory(context, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
            val trackSelector = DefaultTrackSelector()
            // This releases and replaces exoPlayer. PlayerMgr only calls start() when isPrepared()
            // is false.
            exoPlayer?.release()
            exoPlayer = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector)

            val userAgent = Util.getUserAgent(context, "ExoPlayerIntro")
            // path is a plain file path built by PlayerMgr, parsed into a Uri for the default data
            // source.
            val mediaSource = ExtractorMediaSource(Uri.parse(path), DefaultDataSourceFactory(context, userAgent),
                DefaultExtractorsFactory(), null, null)

            // LoopingMediaSource without a count repeats the file with no end, so a sound keeps
            // playing until it is paused.
            val loopingSource = LoopingMediaSource(mediaSource)
            exoPlayer!!.prepare(loopingSource)

            // Applies the volume stored by an earlier applyVolume(), which may have run while
            // exoPlayer was null.
            exoPlayer!!.volume=volume

            // State 5 is set before playback is requested, so isPrepared() is already true if
            // startGroup runs again before the listener fires.
            state = 5
            exoPlayer!!.playWhenReady = true

            exoPlayer!!.addListener(eventListener)
        } catch (e: Exception) {
            // Any failure returns false and leaves state as it was; a player built before the
            // failure stays in exoPlayer.
            return false
        }
        return true
    }

    override fun pause(): Boolean {
        // Returns false without touching the player when isPrepared() is false, so stopping an
        // idle player reports failure.
        if (isPrepared()) {
            try {
                exoPlayer?.apply {
                    stop()
                    stop(true)
                    state = 3
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message)
                return false
            }
            return true
        }
        return false
    }

    override fun release(): Boolean {
        return try {
            // exoPlayer is not cleared, so a later start() calls release() on it again before
            // building a fresh instance.
            exoPlayer?.release()
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun applyVolume(value: Float): Boolean {
        // The value is stored even when no player exists yet, and start() reads it back.
        volume = value
        return try {
            exoPlayer?.volume=volume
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

    val player: SimpleExoPlayer?
        get() = exoPlayer

    private val eventListener: Player.EventListener = object : Player.EventListener {
        override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {

        }

        override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
        }

        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playWhenReady) {
                println("엑소플레이어 : $playbackState")
                // Any playback state change while playWhenReady is true, buffering included, sets
                // state 1.
                state = 1
            }
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            try {
                // The failed player is stopped and released, and state 3 makes isPrepared() false,
                // so the next startGroup call builds a new player through start().
                exoPlayer?.apply {
                    stop(); release() }
            } catch (e: Exception) {
            }
            state = 3
            println("Exoplayer error")
        }

        override fun onPositionDiscontinuity(reason: Int) {

        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        }

        override fun onSeekProcessed() {

        }
    }

    private val preparedListener: MediaPlayer.OnPreparedListener =
        MediaPlayer.OnPreparedListener { mp ->
            mp.start()
            state = 1
        }

    private val completionListener: MediaPlayer.OnCompletionListener = ExoReleaseOnCompletion

    private val errorListener: MediaPlayer.OnErrorListener = object : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            Log.d(getTag(), "onError : what=$what, extra=$extra")
            try {
                mp.stop()
                mp.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            position =0
            state = 3

            return true
        }
    }

    private object ExoReleaseOnCompletion :MediaPlayer.OnCompletionListener{
        override fun onCompletion(mp: MediaPlayer) {
            try {
                mp?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
