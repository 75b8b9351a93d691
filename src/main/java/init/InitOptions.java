/*
 * Pairs an origin string with its InitParcel; both are fixed when the object is built.
 */
package init;

import com.google.android.gms.internal.measurement.InitParcel;

public final class InitOptions {

    public final String origin;
    public final InitParcel parcel;

    public InitOptions(String origin, InitParcel parcel) {
        this.origin = origin;
        this.parcel = parcel;
    }
}
