/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.trackselection.DefaultTrackSelector
 * (ExoPlayer cannot be had here). android.media.MediaPlayer picks the track itself.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector() {
    }
}
