/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.source.MediaSource (ExoPlayer cannot
 * be had here). Here a media source sets itself up on the android.media.MediaPlayer that
 * SimpleExoPlayer plays it with.
 */
package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;

import java.io.IOException;

public interface MediaSource {

    /**
     * Stand-in member: sets this source's media (and looping) on player, which must be idle.
     * Throws IOException when the media cannot be opened.
     */
    void openOn(MediaPlayer player) throws IOException;
}
