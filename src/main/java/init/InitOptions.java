package init;

import com.google.android.gms.internal.measurement.U_2;

public final class InitOptions {

    public final String origin;
    public final U_2 parcel;

    public InitOptions(String origin, U_2 parcel) {
        this.origin = origin;
        this.parcel = parcel;
    }
}
