/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.ExoPlayerFactory (ExoPlayer cannot
 * be had here).
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** A new player; its events come on the looper of the calling thread (the main looper if none). */
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory,
            TrackSelector trackSelector) {
        // No LoadControl is made, unlike ExoPlayer, which passes a DefaultLoadControl.
        return new SimpleExoPlayer(renderersFactory, trackSelector);
    }
}
