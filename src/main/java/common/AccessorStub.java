package common;

import android.os.Binder;
import android.os.IBinder;

/** An in-process accessor: its binder answers queryLocalInterface with the accessor itself. */
public abstract class AccessorStub extends Binder implements AccountAccessor {

    public AccessorStub() {
        // Attaching under this descriptor lets queryLocalInterface return this object within the
        // same process.
        attachInterface(this, "com.google.android.gms.common.internal.IAccountAccessor");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
