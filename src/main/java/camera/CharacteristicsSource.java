/*
 * Reads typed values from one camera's characteristics. It returns what CameraCharacteristics.get
 * gives, which is null for a key the camera does not report.
 */
package camera;

import android.hardware.camera2.CameraCharacteristics;

/** Reads a camera's characteristics. */
public class CharacteristicsSource {

    public final CameraCharacteristics characteristics;

    public CharacteristicsSource(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public <T> T get(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}
