/*
 * Tracks session starts: starting the timer records the current wall-clock time in memory and in
 * the session preference.
 */
package measurement;

public class SessionManager extends Component {

    public final Timer timer = new Timer();

    public SessionManager(MeasurementApp app) {
        super(app);
    }

    public final class Timer {

        public long startedAt;

        public void start() {
            startedAt = System.currentTimeMillis();
            app.prefs.sessionPref.write(startedAt);
        }
    }
}
