package quirks;

/** A capture-session quirk; present in DeviceQuirks.registry on the devices it applies to. */
public class SessionQuirk {
}
