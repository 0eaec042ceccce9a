/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.trackselection.TrackSelectionArray
 * (ExoPlayer cannot be had here). Only a type for Player.EventListener.onTracksChanged, which the
 * stand-in player never reports.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
