/*
 * Helpers shared by the measurement parts: name validation, debug-app and platform checks,
 * permission and manifest component checks, and event construction. A failed name check both logs
 * and returns false. buildEvent turns that failure into an exception.
 */
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicLong;

public class MeasurementUtils extends Component {

    public final AtomicLong randomId = new AtomicLong();

    public MeasurementUtils(MeasurementApp app) {
        super(app);
    }

    // A name starts with a letter and has up to 40 letters, digits and underscores.
    public boolean isValidName(String type, String name) {
        // Example: "a_1" passes, while "1abc", a 41-character name or null fail and are logged
        // with their type.
        if (name != null && name.matches("[a-zA-Z][a-zA-Z0-9_]{0,39}")) {
            return true;
        }
        app.log.error.logArgs(type, name, "Invalid name. Type, name");
        return false;
    }

    public boolean isDebugApp(String packageName, String debugApp) {
        // False for a null or empty package, and also when no debug app is set.
        return !TextUtils.isEmpty(packageName) && packageName.equals(debugApp);
    }

    // 1 where the platform registers trigger URIs (API 30 and up), else 0.
    public long triggerSupport() {
        return Build.VERSION.SDK_INT >= 30 ? 1L : 0L;
    }

    public boolean hasPermission(String permission) {
        // Inside a binder call, this checks the calling process as well as this app.
        return app.context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverEnabled(Context context) {
        return isEnabled(context, AppReceiver.class, true);
    }

    public static boolean isServiceEnabled(Context context) {
        return isEnabled(context, AppMeasurementService.class, false);
    }

    /**
     * A component missing from the manifest gives false instead of throwing.
     */
    public static boolean isEnabled(Context context, Class<?> component, boolean receiver) {
        ComponentName name = new ComponentName(context, component);
        PackageManager packageManager = context.getPackageManager();
        try {
            return (receiver ? packageManager.getReceiverInfo(name, 0) : packageManager.getServiceInfo(name, 0)).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // No name gives no event; an invalid one throws.
    public EventParcel buildEvent(String name, Bundle params, String origin, long timestamp, boolean copyParams) {
        // Null or "" gives no event before any validation runs.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (!isValidName("event", name)) {
            throw new IllegalArgumentException("Invalid event name: " + name);
        }
        // The copy is a new Bundle holding the same values, so adding or removing keys later does
        // not touch the caller's bundle.
        return new EventParcel(name, copyParams && params != null ? new Bundle(params) : params, origin, timestamp);
    }
}
