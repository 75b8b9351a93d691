/*
 * Pairs a measurement service with a payload holder built on this bridge, and exposes that
 * service's scheduler.
 */
package messaging;

public class MeasurementBridge {

    public final MeasurementService service;
    public final PayloadHolder listener = new PayloadHolder(this);

    public MeasurementBridge(MeasurementService service) {
        this.service = service;
    }

    public MeasurementScheduler getScheduler() {
        return service.scheduler;
    }
}
