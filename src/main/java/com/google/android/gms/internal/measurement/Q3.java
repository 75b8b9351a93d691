package com.google.android.gms.internal.measurement;

/** Loads the flags of its group before one is read; the flags here are constants, so there is nothing to load. */
public final class Q3 {

    public static void a() {
    }
}
