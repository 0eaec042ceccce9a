/*
 * Declares the native sound player's entry points; the static block loads the three native
 * libraries when the class is first used, before any native call.
 */
package com.renvenor.sleepsounds.media;

public class NativeHelper {
	public native static void init();

	static {
		System.loadLibrary("fmodL");
		System.loadLibrary("fmod");
		System.loadLibrary("asmr-fmod-player");
	}

	public native static void play(String filePath,int index);

	public native static void stop(int index);

	public native static void setvolumeplayer(int access, float volume);

	public native static boolean isSoundPlaying(int index);

}
