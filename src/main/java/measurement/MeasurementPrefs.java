/*
 * Gives the other parts typed access to the measurement's shared preferences, which start-up opens
 * and stores in sharedPreferences. Every accessor goes through getPrefs, so the field must be set
 * first. Typed wrappers cover single keys, and consent is rebuilt from two keys. Trigger URI
 * timestamps live under one key per source with a common prefix.
 */
package measurement;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import prefs.StringPref;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** The private preferences that start-up opens. */
public class MeasurementPrefs extends Component {

    /**
     * Null until start-up opens it; the app's getDisabledReason tests for that.
     */
    public SharedPreferences sharedPreferences;
    public boolean hasBeenOpened;
    public TimedPref timedPref;
    public final AtomicBoolean initComplete = new AtomicBoolean();
    public final LongPref firstOpenTime = new LongPref(this, "first_open_time");
    public final StringPref instanceIdPref = new StringPref(this, "app_instance_id");
    public final StringPref rolloutsPref = new StringPref(this, "rollouts");
    public final StringPref pendingConsentPref = new StringPref(this, "pending_consent");
    public final SessionPref sessionPref = new SessionPref(this);

    public MeasurementPrefs(MeasurementApp app) {
        super(app);
    }

    /**
     * Returns the field as it is, null included.
     */
    public SharedPreferences getPrefs() {
        return sharedPreferences;
    }

    public SharedPreferences getDefaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(app.context);
    }

    public ConsentSettings getConsent() {
        // Unset keys give an empty status string and source 100.
        return new ConsentSettings(ConsentSettings.readStatuses(getPrefs().getString("consent_settings", "")),
                getPrefs().getInt("consent_source", 100));
    }

    public void setDeferredCollection(boolean deferred) {
        getPrefs().edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    // The timestamp of the last registered trigger URI, by source.
    public SparseArray<Long> getTriggerUriTimestamps() {
        SparseArray<Long> timestamps = new SparseArray<>();
        for (Map.Entry<String, ?> entry : getPrefs().getAll().entrySet()) {
            if (entry.getKey().startsWith("trigger_uri_timestamp_")) {
                // Example: the key trigger_uri_timestamp_3 gives source 3, since the prefix is 22
                // characters long. The value must be stored as a long, as setTriggerUriTimestamp
                // does.
                timestamps.put(Integer.parseInt(entry.getKey().substring(22)), (Long) entry.getValue());
            }
        }
        return timestamps;
    }

    public void setTriggerUriTimestamp(int source, long timestamp) {
        getPrefs().edit().putLong("trigger_uri_timestamp_" + source, timestamp).apply();
    }
}
