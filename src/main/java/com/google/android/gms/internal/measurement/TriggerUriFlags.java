package com.google.android.gms.internal.measurement;

/** Loads the trigger URI flags before one is read; the flags here are constants, so there is nothing to load. */
public final class TriggerUriFlags {

    /**
     * Does nothing, so calling it before every read costs nothing.
     */
    public static void load() {
    }
}
