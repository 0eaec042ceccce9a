/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer cannot be
 * had here). Plays the prepared media source with an android.media.MediaPlayer and reports its
 * progress as ExoPlayer does: state changes, errors and processed seeks go to the listeners on the
 * looper of the thread that made the player, after the call that caused them has returned (so a
 * listener added right after prepare() still hears about it). Like ExoPlayer, it is meant to be
 * used from that one thread.
 */
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    private final Handler eventHandler;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();

    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private float volume = 1f;
    /** A seek asked for while the media was still preparing, or -1. */
    private long pendingSeekMs = -1;
    private boolean released;

    /**
     * Both arguments are ignored. ExoPlayer builds its renderers and track selection from them.
     */
    protected SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        Looper looper = Looper.myLooper();
        eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * Starts preparing the source from its start: the state becomes STATE_BUFFERING, then
     * STATE_READY once the media is prepared (playing at once when playWhenReady is true), or
     * STATE_IDLE followed by onPlayerError when it cannot be opened or decoded.
     */
    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        releaseMediaPlayer();
        pendingSeekMs = -1;
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(this::onPrepared);
        mp.setOnCompletionListener(this::onCompletion);
        mp.setOnSeekCompleteListener(this::onSeekComplete);
        mp.setOnErrorListener(this::onError);
        setState(STATE_BUFFERING);
        // Opened after this call returns, as ExoPlayer loads on its own thread: a failure is then
        // reported after the caller's following calls (setPlayWhenReady, addListener).
        eventHandler.post(() -> open(mp, mediaSource));
    }

    private void open(MediaPlayer mp, MediaSource mediaSource) {
        if (mp != mediaPlayer) {
            return; // stopped or prepared again meanwhile
        }
        try {
            mediaSource.openOn(mp);
            applyVolume(mp);
            mp.prepareAsync();
        } catch (IOException e) {
            fail(e);
        } catch (RuntimeException e) {
            fail(new IOException(e));
        }
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    /** Plays (true) or pauses (false) once ready; kept across prepare() and stop(). */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && playbackState == STATE_READY) {
            try {
                if (playWhenReady) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException ignored) {
                // The MediaPlayer reports its own failures through onError.
            }
        }
        notifyStateChanged();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Seeks in the prepared media (from STATE_ENDED this makes it ready again and plays on when
     * playWhenReady is true); while preparing, the seek is done once prepared. With no media, it
     * does nothing: prepare() starts from the beginning.
     */
    @Override
    public void seekTo(long positionMs) {
        if (released || mediaPlayer == null) {
            return;
        }
        long ms = Math.max(0L, positionMs);
        if (playbackState == STATE_BUFFERING) {
            pendingSeekMs = ms;
            return;
        }
        // A seek here goes straight to the MediaPlayer, and from STATE_ENDED straight to
        // STATE_READY. ExoPlayer instead passes through STATE_BUFFERING after a seek before it is
        // ready again.
        try {
            mediaPlayer.seekTo((int) Math.min(ms, Integer.MAX_VALUE));
            if (playbackState == STATE_ENDED) {
                if (playWhenReady) {
                    mediaPlayer.start();
                }
                setState(STATE_READY);
            }
        } catch (IllegalStateException ignored) {
            // The MediaPlayer reports its own failures through onError.
        }
    }

    /** Volume from 0 (silent) to 1 (full); kept across prepare(). */
    public void setVolume(float audioVolume) {
        volume = audioVolume;
        if (mediaPlayer != null) {
            applyVolume(mediaPlayer);
        }
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void stop() {
        stop(false);
    }

    /**
     * Stops playing and frees the media: the state becomes STATE_IDLE and prepare() must be called
     * again to play. Nothing of the media is kept, so reset changes nothing more here.
     */
    @Override
    public void stop(boolean reset) {
        if (released) {
            return;
        }
        // ExoPlayer's stop(false) keeps the position and timeline. Here the MediaPlayer and any
        // pending seek are dropped whatever reset is.
        releaseMediaPlayer();
        pendingSeekMs = -1;
        setState(STATE_IDLE);
    }

    /** Frees everything; the player is not to be used afterwards and reports nothing more. */
    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
        eventHandler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    private void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        try {
            if (pendingSeekMs >= 0) {
                mp.seekTo((int) Math.min(pendingSeekMs, Integer.MAX_VALUE));
                pendingSeekMs = -1;
            }
            if (playWhenReady) {
                mp.start();
            }
        } catch (IllegalStateException ignored) {
            // The MediaPlayer reports its own failures through onError.
        }
        setState(STATE_READY);
    }

    private void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer && !mp.isLooping()) {
            setState(STATE_ENDED);
        }
    }

    private void onSeekComplete(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        post(listener -> listener.onSeekProcessed());
    }

    private boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            fail(new IOException("MediaPlayer error what=" + what + " extra=" + extra));
        }
        return true;
    }

    /** Drops the media, goes idle and reports the error (after the state change, as ExoPlayer). */
    private void fail(IOException cause) {
        releaseMediaPlayer();
        pendingSeekMs = -1;
        setState(STATE_IDLE);
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        post(listener -> listener.onPlayerError(error));
    }

    private void applyVolume(MediaPlayer mp) {
        float v = Math.max(0f, Math.min(1f, volume));
        try {
            mp.setVolume(v, v);
        } catch (IllegalStateException ignored) {
            // Not allowed in the MediaPlayer's error state; the value is kept for the next one.
        }
    }

    private void releaseMediaPlayer() {
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        if (mp != null) {
            try {
                mp.release();
            } catch (RuntimeException ignored) {
                // Already unusable.
            }
        }
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        boolean reportedPlayWhenReady = playWhenReady;
        int reportedState = playbackState;
        post(listener -> listener.onPlayerStateChanged(reportedPlayWhenReady, reportedState));
    }

    private interface Event {
        void sendTo(Player.EventListener listener);
    }

    private void post(Event event) {
        eventHandler.post(() -> {
            for (Player.EventListener listener : listeners) {
                if (released) {
                    return;
                }
                event.sendTo(listener);
            }
        });
    }
}
