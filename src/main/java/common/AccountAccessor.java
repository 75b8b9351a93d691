package common;

import android.os.IInterface;

/** Gives the remote service the signed-in account. */
public interface AccountAccessor extends IInterface {
}
