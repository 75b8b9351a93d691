package camera;

import android.hardware.camera2.CameraDevice;

/** A camera device below API 28, with the handler its callbacks run on. */
public class CameraDeviceBase {

    public final CameraDevice device;

    /**
     * Holds the handler that this device's callbacks are posted on.
     */
    public final HandlerCallbacks callbacks;

    public CameraDeviceBase(CameraDevice device, HandlerCallbacks callbacks) {
        this.device = device;
        this.callbacks = callbacks;
    }
}
