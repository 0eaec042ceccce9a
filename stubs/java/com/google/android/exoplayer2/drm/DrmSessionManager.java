/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.drm.DrmSessionManager (ExoPlayer
 * cannot be had here). Only a type for DefaultRenderersFactory's constructor, to which the app
 * passes null: protected content is not played.
 */
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager {
}
