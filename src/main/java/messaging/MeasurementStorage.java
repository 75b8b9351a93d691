/*
 * Adds two persisted preferences to the measurement prefs: a long under last_event_time and a
 * string under last_screen_params.
 */
package messaging;

import measurement.LongPref;
import measurement.MeasurementApp;
import measurement.MeasurementPrefs;
import prefs.StringPref;

public class MeasurementStorage extends MeasurementPrefs {

    public final LongPref lastEventTime = new LongPref(this, "last_event_time");
    public final StringPref lastScreenParams = new StringPref(this, "last_screen_params");

    public MeasurementStorage(MeasurementApp app) {
        super(app);
    }
}
