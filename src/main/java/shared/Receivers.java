package shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public final class Receivers {

    // From API 33 a receiver says whether other apps may send to it; the service's broadcasts come from outside.
    public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Either branch returns the current sticky intent matching filter, or null when there is
        // none.
        return Build.VERSION.SDK_INT >= 33
                ? context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
                : context.registerReceiver(receiver, filter);
    }
}
