/*
 * Gives tests the native engine's volume at an index, e.g. 0.35 at index 4 in ThemesTest.
 */
package fmodstub;

/** Reads the native engine stand-in's state (stubs/native), loaded with NativeHelper's libraries. */
public class EngineProbe {
    public static native float getVolume(int index);
}
