/*
 * Exposes the inherited warning channel of the base measurement log as the public field warnings.
 */
package messaging;

import measurement.LogChannel;
import measurement.MeasurementApp;

public class MeasurementLog extends measurement.MeasurementLog {

    public final LogChannel warnings = warn;

    public MeasurementLog(MeasurementApp app) {
        super(app);
    }
}
