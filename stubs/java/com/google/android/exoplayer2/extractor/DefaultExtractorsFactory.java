/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
 * (ExoPlayer cannot be had here). android.media.MediaPlayer reads the container itself.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
