/*
 * Checks the camera wrappers that PayloadHolder builds under Robolectric. It covers which session
 * and device wrapper is chosen on each side of API 28, when dynamic ranges come from the camera's
 * profiles, and that the session quirk is read from the device-quirk registry. Tests change
 * SDK_INT or the registry, and the after hook resets both.
 */
package camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.*;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.os.*;
import dynamicrange.*;
import java.util.ArrayList;
import messaging.PayloadHolder;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;
import quirks.*;
import sessioncompat.CaptureSessionBase;

@RunWith(RobolectricTestRunner.class)
public class CameraHoldersTest {
    Looper l = Looper.getMainLooper();
    Handler h = new Handler(l);
    CameraDevice dev;
    CameraCaptureSession ses;

    @After
    public void restore() {
        // Tests lower SDK_INT through reflection, so it is put back to 35 for the next test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        // The registry is static, so a quirk put there by one test would otherwise remain for the
        // next.
        DeviceQuirks.registry.clear();
    }

    @Test
    public void wrapsSessionAndDeviceWithHandlerBelow28() throws Exception {
        CameraManager m = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // A shadow camera with default characteristics lets openCamera succeed under Robolectric.
        shadowOf(m).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        m.openCamera("0", new CameraDevice.StateCallback() {
            public void onOpened(CameraDevice d) { dev = d; }
            public void onDisconnected(CameraDevice d) {}
            public void onError(CameraDevice d, int e) {}
        }, h);
        // The open callback runs on h's looper, so idling it sets dev before a session is created.
        shadowOf(l).idle();
        dev.createCaptureSession(new ArrayList<>(), new CameraCaptureSession.StateCallback() {
            public void onConfigured(CameraCaptureSession s) { ses = s; }
            public void onConfigureFailed(CameraCaptureSession s) {}
        }, h);
        // The same holds for the session callback, which sets ses.
        shadowOf(l).idle();
        // At API 35 both are wrapped in the API 28 classes, which carry no handler callbacks.
        CaptureSessionBase s = (CaptureSessionApi28) new PayloadHolder(ses, h).value;
        CameraDeviceBase d = (CameraDeviceApi28) new PayloadHolder(dev, h).value;
        assertTrue(s.session == ses && s.callbacks == null && d.device == dev && d.callbacks == null);

        // At 27 the base wrappers are chosen instead, and each keeps h in its callbacks.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        s = (CaptureSessionBase) new PayloadHolder(ses, h).value;
        d = (CameraDeviceBase) new PayloadHolder(dev, h).value;
        assertFalse(s instanceof CaptureSessionApi28 || d instanceof CameraDeviceApi28);
        assertTrue(s.session == ses && s.callbacks.handler == h && d.device == dev && d.callbacks.handler == h);
    }

    @Test
    public void rangesFromProfilesOnlyFromApi33() {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        CharacteristicsSource src = new CharacteristicsSource(c);
        // Without dynamic range profiles, the shared standard instance is returned.
        assertSame(DefaultRanges.standard, PayloadHolder.fromCharacteristics(src));
        DynamicRangeProfiles p = new DynamicRangeProfiles(new long[] {DynamicRangeProfiles.HLG10, 0, 0});
        shadowOf(c).set(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES, p);
        // Once the characteristics report profiles, API 35 yields ranges that hold that same
        // profiles object.
        PayloadHolder r = PayloadHolder.fromCharacteristics(src);
        assertSame(p, ((ProfilesRanges) r.value).profiles);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        // At 32 the standard ranges come back, although the profiles are still set.
        assertSame(DefaultRanges.standard, PayloadHolder.fromCharacteristics(src));
    }

    @Test
    public void sessionQuirkFromRegistry() {
        // With nothing registered, the value of PayloadHolder(20) is null.
        assertNull(new PayloadHolder(20).value);
        SessionQuirk q = new SessionQuirk();
        DeviceQuirks.registry.put(SessionQuirk.class, q);
        // The very instance put into the registry comes back.
        assertSame(q, new PayloadHolder(20).value);
    }
}
