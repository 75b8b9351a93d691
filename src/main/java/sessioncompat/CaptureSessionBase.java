package sessioncompat;

import android.hardware.camera2.CameraCaptureSession;

import camera.HandlerCallbacks;

/** A capture session below API 28, with the handler its callbacks run on. */
public class CaptureSessionBase {

    public final CameraCaptureSession session;

    /**
     * The API 28 form keeps no handler; the test finds its callbacks null.
     */
    public final HandlerCallbacks callbacks;

    public CaptureSessionBase(CameraCaptureSession session, HandlerCallbacks callbacks) {
        this.session = session;
        this.callbacks = callbacks;
    }
}
