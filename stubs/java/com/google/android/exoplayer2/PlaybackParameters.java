/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.PlaybackParameters (ExoPlayer cannot
 * be had here). A type for Player.EventListener.onPlaybackParametersChanged; the stand-in player
 * always plays at normal speed and pitch and never reports a change.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    /**
     * Accepts non-positive values; ExoPlayer rejects them.
     */
    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
