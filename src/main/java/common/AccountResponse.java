/*
 * Pairs a connection result with the binder of the account accessor that comes with it.
 */
package common;

import android.os.IBinder;

import result.ConnectResult;

public final class AccountResponse {

    public final ConnectResult result;

    public final IBinder accessorBinder;

    public AccountResponse(ConnectResult result, IBinder accessorBinder) {
        this.result = result;
        this.accessorBinder = accessorBinder;
    }
}
