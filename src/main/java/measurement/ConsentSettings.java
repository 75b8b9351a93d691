package measurement;

import java.util.EnumMap;

/** Consent statuses by type, and the source that set them. */
public class ConsentSettings {

    public final EnumMap<ConsentType, ConsentStatus> statuses;
    public final int source;

    public ConsentSettings(EnumMap<ConsentType, ConsentStatus> statuses, int source) {
        this.statuses = statuses;
        this.source = source;
    }

    public ConsentSettings(int source) {
        // Starts with no statuses, which serialize as all zeros.
        this(new EnumMap<>(ConsentType.class), source);
    }

    // A lower source ranks higher, so a source replaces one of the same or a higher number; 100 is none.
    public static boolean canOverride(int source, int storedSource) {
        // E.g. source 20 may replace a stored 30, and 30 may replace 30, but 30 may not replace
        // 20.
        return source <= storedSource;
    }

    public static ConsentStatus status(Boolean granted) {
        // null means no answer yet, not a denial.
        return granted == null ? ConsentStatus.UNINITIALIZED : granted ? ConsentStatus.GRANTED : ConsentStatus.DENIED;
    }

    // Only a denial withholds a consent.
    public boolean isGranted(ConsentType type) {
        // An absent type, with a null status, also counts as granted.
        return statuses.get(type) != ConsentStatus.DENIED;
    }

    // One digit per type in ConsentType order: the status's ordinal.
    public String serialize() {
        StringBuilder builder = new StringBuilder();
        for (ConsentType type : ConsentType.values()) {
            ConsentStatus status = statuses.get(type);
            // An absent type writes 0, the same as UNINITIALIZED; e.g. granted ad storage alone
            // gives "100".
            builder.append(status == null ? 0 : status.ordinal());
        }
        return builder.toString();
    }

    public static EnumMap<ConsentType, ConsentStatus> readStatuses(String text) {
        EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
        for (ConsentType type : ConsentType.values()) {
            // A shorter text leaves the later types absent, so "1" sets only AD_STORAGE.
            if (type.ordinal() < text.length()) {
                // Each digit must be 0 to 2, or the values() lookup throws.
                statuses.put(type, ConsentStatus.values()[text.charAt(type.ordinal()) - '0']);
            }
        }
        return statuses;
    }
}
