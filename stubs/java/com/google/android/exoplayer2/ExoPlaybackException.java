/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.ExoPlaybackException (ExoPlayer
 * cannot be had here). The stand-in player raises only source errors: the media could not be
 * opened or decoded.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    /** The error came from loading the media source. */
    public static final int TYPE_SOURCE = 0;

    /** One of the TYPE_* constants. */
    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    /** The IOException behind a TYPE_SOURCE error. */
    public IOException getSourceException() {
        if (type != TYPE_SOURCE) {
            throw new IllegalStateException();
        }
        return (IOException) getCause();
    }
}
