package measurement;

import android.content.SharedPreferences;

/** Reads the TCF data again soon after one of its preferences changes. */
public class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final MeasurementFrontend frontend;

    public PrefChangeListener(MeasurementFrontend frontend) {
        this.frontend = frontend;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Only IABTCF_ keys count, and key can be null. Each change schedules a read 500 ms later.
        if (key != null && key.startsWith("IABTCF_")) {
            frontend.tcfTask.schedule(500L);
        }
    }
}
