package camera;

import android.hardware.camera2.CameraCaptureSession;

import sessioncompat.CaptureSessionBase;

/** A capture session from API 28, which is given no handler callbacks. */
public class CaptureSessionApi28 extends CaptureSessionBase {

    /**
     * Passes the session and callbacks to the base as given.
     */
    public CaptureSessionApi28(CameraCaptureSession session, HandlerCallbacks callbacks) {
        super(session, callbacks);
    }
}
