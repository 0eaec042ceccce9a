/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.extractor.ExtractorsFactory
 * (ExoPlayer cannot be had here). android.media.MediaPlayer reads the container itself, so no
 * extractor is made.
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
