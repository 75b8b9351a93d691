package messaging;

import android.os.Bundle;

import measurement.EventParcel;

/** Logs the client's own events into its service's storage, where they can be read back. */
public class EventRecorder {

    public final MeasurementService host;
    public final PayloadHolder listener = new PayloadHolder(this);

    public EventRecorder(MeasurementService host) {
        this.host = host;
    }

    /**
     * Unlike buildEvent, the name is not checked. copyParams stores a copy of params.
     */
    public void logEvent(String origin, String name, Bundle params, boolean copyParams, boolean internal, long timestamp) {
        host.getStorage().events.add(new EventParcel(name, copyParams && params != null ? new Bundle(params) : params, origin, timestamp));
    }
}
