/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.source.LoopingMediaSource (ExoPlayer
 * cannot be had here). Plays childSource over and over without end (MediaPlayer looping).
 */
package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;

import java.io.IOException;

public final class LoopingMediaSource implements MediaSource {

    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    @Override
    public void openOn(MediaPlayer player) throws IOException {
        childSource.openOn(player);
        player.setLooping(true);
    }
}
