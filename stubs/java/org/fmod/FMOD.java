/*
 * Stand-in for org.fmod.FMOD, the Java half of the FMOD sound engine (which cannot be had here).
 * The app calls only FMOD.init(Context) before NativeHelper.init(); the real class hands the
 * context to the native engine for audio output. Here it keeps the application context.
 */
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context context;

    private FMOD() {
    }

    /** Keeps the application context (or the given one when it has none). */
    public static synchronized void init(Context ctx) {
        Context app = ctx != null ? ctx.getApplicationContext() : null;
        context = app != null ? app : ctx;
    }

    /** The context kept by init, or null before it. */
    public static synchronized Context getContext() {
        return context;
    }
}
