package quirks;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry is static, so entries last for the process until removed.
 */
public class DeviceQuirks {

    /** Maps each quirk class to its quirk, for the quirks that apply to this device. */
    public static final Map<Class<?>, Object> registry = new HashMap<>();
}
