/*
 * Holds the app's events in a list that can be shared across threads; clear empties it.
 */
package measurement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's stored events. */
public class DataComponent extends Component {

    /**
     * Single calls such as add and clear are synchronized, but iterating still needs the list's
     * own lock.
     */
    public final List<EventParcel> events = Collections.synchronizedList(new ArrayList<>());

    public DataComponent(MeasurementApp app) {
        super(app);
    }

    public void clear() {
        events.clear();
    }
}
