/*
 * Holds one LogChannel per log level for the measurement parts. Both notice and warn print at
 * Log.WARN, and internalError prints at Log.ASSERT. wrapId wraps an app id in a LoggedId, which
 * prints as the id itself.
 */
package measurement;

import android.util.Log;

public class MeasurementLog extends Component {

    public final LogChannel verbose = new LogChannel(Log.VERBOSE);
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel info = new LogChannel(Log.INFO);
    public final LogChannel notice = new LogChannel(Log.WARN);
    public final LogChannel warn = new LogChannel(Log.WARN);
    public final LogChannel error = new LogChannel(Log.ERROR);
    public final LogChannel internalError = new LogChannel(Log.ASSERT);

    public MeasurementLog(MeasurementApp app) {
        super(app);
    }

    public static LoggedId wrapId(String id) {
        return new LoggedId(id);
    }
}
