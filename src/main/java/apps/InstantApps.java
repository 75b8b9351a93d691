/*
 * Tells whether the app runs as an instant app, and always answers false below API 26.
 */
package apps;

import android.content.Context;
import android.os.Build;

public final class InstantApps {

    public static boolean isInstantApp(Context context) {
        return Build.VERSION.SDK_INT >= 26 && context.getPackageManager().isInstantApp();
    }
}
