package messaging;

public final class ConfigFlags {

    // Milliseconds without an event after which a session has expired.
    public static final ConfigFlag sessionTimeout = new ConfigFlag(1800000L);
}
