package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/** Start-up values handed in by the caller: a version number and a bundle of consent values. */
public final class InitParcel {

    /**
     * A long, matching the dynamiteVersion that AppIdentity takes.
     */
    public final long dynamiteVersion;
    public final Bundle consent;

    public InitParcel(long dynamiteVersion, Bundle consent) {
        this.dynamiteVersion = dynamiteVersion;
        this.consent = consent;
    }
}
