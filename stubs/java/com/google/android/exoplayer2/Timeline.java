/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.Timeline (ExoPlayer cannot be had
 * here). Only a type for Player.EventListener.onTimelineChanged; the stand-in player never
 * reports a timeline.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
