package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/** Start-up values handed in by the caller: R a version number, U a bundle of consent values. */
public final class U_2 {

    public final long R;
    public final Bundle U;

    public U_2(long R, Bundle U) {
        this.R = R;
        this.U = U;
    }
}
