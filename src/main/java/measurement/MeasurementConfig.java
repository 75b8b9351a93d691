/*
 * Reads settings from three places. A system property is read by reflection once, at construction.
 * The app's manifest metadata is fetched afresh on every call. Flag objects are looked up per app
 * id. Absent metadata or keys come back as null rather than a default.
 */
package measurement;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Settings from the manifest metadata and the flags. */
public class MeasurementConfig extends Component {

    // The package whose events go out at once: the system property's value, none when empty or unreadable.
    public String debugApp;

    public MeasurementConfig(MeasurementApp app) {
        super(app);
        try {
            // SystemProperties is not public API, so its static get(String) is called
            // reflectively.
            String value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, "debug.firebase.analytics.app");
            debugApp = value.isEmpty() ? null : value;
        } catch (ReflectiveOperationException e) {
            // Unreadable: none.
        }
    }

    public Bundle getMetadata() {
        Context context = app.context;
        try {
            // The bundle is null when the manifest declares no metadata.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            app.log.error.logArg(e, "Failed to load metadata: Package name not found");
            return null;
        }
    }

    public Boolean getBoolean(String key) {
        Bundle metadata = getMetadata();
        // Null when the metadata or the key is absent, otherwise the stored boolean; a key holding
        // a non-boolean value reads as false.
        return metadata == null || !metadata.containsKey(key) ? null : metadata.getBoolean(key);
    }

    public ConsentStatus getConsentDefault(String key, boolean signal) {
        // The status depends on the metadata value alone.
        return ConsentSettings.status(getBoolean(key));
    }

    public boolean hasDeferredSetting() {
        // True whenever the key is present, whether it is set to true or false.
        return getBoolean("deferred_analytics_collection") != null;
    }

    public long getSdkVersion() {
        return 130000L;
    }

    // The service side runs inside the measurement service itself.
    public boolean isServiceSide() {
        return app.context instanceof Service;
    }

    public boolean isEnabled(String appId, Flags flag) {
        // The flag's value for this app must be a Boolean here and a Long in getLong. Another type
        // throws ClassCastException, and null throws on unboxing.
        return (Boolean) flag.get(appId);
    }

    public long getLong(String appId, Flags flag) {
        return (Long) flag.get(appId);
    }
}
