/*
 * Records one event for an app. When run, it takes the measurement service from the bridge in the
 * holder and builds an event with origin "app", stamped with that service clock's current time. It
 * then adds the event to the service's stored events.
 */
package measurement;

import android.os.Bundle;

import messaging.MeasurementBridge;
import messaging.MeasurementService;
import messaging.PayloadHolder;

/** Logs an event for an app through the service of the holder's bridge. */
public class LogEventTask implements Runnable {

    public final PayloadHolder holder;
    public final String appId;
    public final String name;
    public final Bundle params;

    public LogEventTask(PayloadHolder holder, String appId, String name, Bundle params) {
        this.holder = holder;
        this.appId = appId;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        // The holder's value must be a MeasurementBridge; any other value makes this cast throw.
        MeasurementService service = ((MeasurementBridge) holder.value).service;
        EventParcel event = new EventParcel(name, params, "app", service.clock.millis());
        event.appId = appId;
        service.getStorage().events.add(event);
    }
}
