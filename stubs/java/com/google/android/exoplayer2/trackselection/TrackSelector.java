/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.trackselection.TrackSelector
 * (ExoPlayer cannot be had here). android.media.MediaPlayer picks the track itself, so nothing is
 * selected here.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
