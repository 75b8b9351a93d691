package dynamicrange;

import android.hardware.camera2.params.DynamicRangeProfiles;

/** The dynamic ranges that a camera reports in its profiles (API 33 and up). */
public class ProfilesRanges {

    /**
     * Available from API 33; a camera without profiles uses DefaultRanges.
     */
    public final DynamicRangeProfiles profiles;

    public ProfilesRanges(DynamicRangeProfiles profiles) {
        this.profiles = profiles;
    }
}
