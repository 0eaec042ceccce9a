/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
 * (ExoPlayer cannot be had here). Its data sources open file paths (a URI with no scheme or
 * "file"), content URIs and http(s) URIs through android.media.MediaPlayer, sending userAgent as
 * the User-Agent header over http.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public void openOn(MediaPlayer player, Uri uri) throws IOException {
                Map<String, String> headers = new HashMap<>();
                if (userAgent != null) {
                    headers.put("User-Agent", userAgent);
                }
                try {
                    player.setDataSource(context, uri, headers);
                } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
                    // MediaPlayer reports some unreadable sources this way; ExoPlayer reports any
                    // unreadable source as an IOException.
                    throw new IOException("Cannot open " + uri, e);
                }
            }
        };
    }
}
