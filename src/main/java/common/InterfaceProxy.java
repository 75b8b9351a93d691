package common;

import android.os.IBinder;

/** Kind 1 is an account accessor in another process, reached through its binder. */
public final class InterfaceProxy implements AccountAccessor {

    public final IBinder remote;

    public final String descriptor;

    public final int kind;

    public InterfaceProxy(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.kind = kind;
    }

    @Override
    public IBinder asBinder() {
        // Returns the remote binder rather than this proxy.
        return remote;
    }
}
