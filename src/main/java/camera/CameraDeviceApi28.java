package camera;

import android.hardware.camera2.CameraDevice;

/** A camera device from API 28, which is given no handler callbacks. */
public class CameraDeviceApi28 extends CameraDeviceBase {

    /**
     * Passes the device and callbacks to the base as given.
     */
    public CameraDeviceApi28(CameraDevice device, HandlerCallbacks callbacks) {
        super(device, callbacks);
    }
}
