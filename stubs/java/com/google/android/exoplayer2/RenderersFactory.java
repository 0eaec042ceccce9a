/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.RenderersFactory (ExoPlayer cannot be
 * had here). The stand-in player decodes with android.media.MediaPlayer, so no renderer is built.
 */
package com.google.android.exoplayer2;

/**
 * Lacks ExoPlayer's createRenderers method.
 */
public interface RenderersFactory {
}
