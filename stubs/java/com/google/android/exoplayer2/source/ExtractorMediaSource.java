/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.source.ExtractorMediaSource
 * (ExoPlayer cannot be had here). The media at uri, opened through a data source of
 * dataSourceFactory; android.media.MediaPlayer reads the container, so the extractors factory is
 * not used. A load error goes to eventListener on eventHandler when both are given.
 */
package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    /** Told about load errors. */
    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    /** eventHandler and eventListener may be null. */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void openOn(MediaPlayer player) throws IOException {
        try {
            dataSourceFactory.createDataSource().openOn(player, uri);
        } catch (IOException e) {
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(() -> eventListener.onLoadError(e));
            }
            throw e;
        }
    }
}
