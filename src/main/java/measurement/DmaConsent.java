/*
 * Ad user data consent with a source rank, stored as text. For example, source 20 with
 * AD_USER_DATA granted and the other types unset serializes as "20:001".
 */
package measurement;

import android.os.Bundle;

import java.util.EnumMap;

/** The ad user data consent, stored as "source:statuses". */
public class DmaConsent extends ConsentSettings {

    public DmaConsent(EnumMap<ConsentType, ConsentStatus> statuses, int source, Boolean dmaRegion, String cps) {
        super(statuses, source);
    }

    public DmaConsent(Boolean adUserData, int source, Boolean dmaRegion, String cps) {
        this(new EnumMap<>(ConsentType.class), source, dmaRegion, cps);
        // Only AD_USER_DATA is set here; serialize writes 0 for the two types left unset.
        statuses.put(ConsentType.AD_USER_DATA, status(adUserData));
    }

    public static DmaConsent fromBundle(int source, Bundle bundle) {
        String value = bundle.getString("ad_user_data");
        // Any other value, including a missing key, gives UNINITIALIZED.
        return new DmaConsent("granted".equals(value) ? Boolean.TRUE : "denied".equals(value) ? Boolean.FALSE : null, source, null, null);
    }

    // Nothing stored reads as source 100.
    public static DmaConsent parse(String text) {
        if (text == null) {
            return new DmaConsent((Boolean) null, 100, null, null);
        }
        int colon = text.indexOf(':');
        // Parsing "20:001" gives source 20, AD_USER_DATA GRANTED from the third digit, and
        // UNINITIALIZED for the first two types. A type past the end of the digits is left absent.
        return new DmaConsent(readStatuses(text.substring(colon + 1)), Integer.parseInt(text.substring(0, colon)), null, null);
    }

    @Override
    public String serialize() {
        return source + ":" + super.serialize();
    }
}
