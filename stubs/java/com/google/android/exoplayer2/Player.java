/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.Player (ExoPlayer cannot be had
 * here). Only what the app calls: the playback states, the event listener and the player controls
 * that SimpleExoPlayer implements.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    /** No media prepared (also after stop() and after an error). */
    int STATE_IDLE = 1;
    /** Media prepared but not yet ready to play. */
    int STATE_BUFFERING = 2;
    /** Ready: plays when playWhenReady is true. */
    int STATE_READY = 3;
    /** Played to the end (never reached while looping). */
    int STATE_ENDED = 4;

    /** Player events, delivered on the looper of the thread that created the player. */
    interface EventListener {
        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    /** One of the STATE_* constants. */
    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void stop();

    void stop(boolean reset);

    void release();
}
