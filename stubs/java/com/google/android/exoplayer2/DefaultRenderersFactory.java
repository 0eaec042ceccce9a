/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.DefaultRenderersFactory (ExoPlayer
 * cannot be had here). Keeps its arguments; the stand-in player decodes with
 * android.media.MediaPlayer, so no renderer is built.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;

/**
 * Has no createRenderers method, unlike ExoPlayer's class, and the three stored fields are never
 * read.
 */
public class DefaultRenderersFactory implements RenderersFactory {

    /** Extension renderers are not used. */
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    /** Extension renderers are used, after the built-in ones. */
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    /** Extension renderers are used, before the built-in ones. */
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    private final Context context;
    private final DrmSessionManager drmSessionManager;
    private final int extensionRendererMode;

    /** drmSessionManager may be null (no protected content). */
    public DefaultRenderersFactory(Context context, DrmSessionManager drmSessionManager,
            int extensionRendererMode) {
        this.context = context;
        this.drmSessionManager = drmSessionManager;
        this.extensionRendererMode = extensionRendererMode;
    }
}
