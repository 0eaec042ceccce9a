/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.upstream.DataSource (ExoPlayer cannot
 * be had here). Here a data source opens a URI on an android.media.MediaPlayer, which then does
 * the reading and decoding.
 */
package com.google.android.exoplayer2.upstream;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /** Makes data sources. */
    interface Factory {
        DataSource createDataSource();
    }

    /**
     * Stand-in member: sets uri as the data source of player (which must be idle). Throws
     * IOException when the URI cannot be opened.
     */
    void openOn(MediaPlayer player, Uri uri) throws IOException;
}
