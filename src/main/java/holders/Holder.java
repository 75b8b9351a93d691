package holders;

import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Kind 10 is one value in the linked chain that {@code util.StringHelper} prints; kind 0 holds the
 * Messenger of a bound service's binder.
 */
public final class Holder {

    public final int kind;

    public Object value;

    public Holder next;

    /** The boolean only selects this overload. */
    public Holder(int kind, boolean unused) {
        // value and next start as null.
        this.kind = kind;
    }

    public Holder(IBinder binder) throws RemoteException {
        this.kind = 0;
        // This call goes to the binder and may itself throw RemoteException.
        String descriptor = binder.getInterfaceDescriptor();
        // Checks the descriptor before wrapping, so a binder that is not a Messenger is rejected.
        if (!"android.os.IMessenger".equals(descriptor)) {
            throw new RemoteException("Invalid interface descriptor: " + descriptor);
        }
        this.value = new Messenger(binder);
    }
}
