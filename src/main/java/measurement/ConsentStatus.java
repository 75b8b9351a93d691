/*
 * The ordinals 0 to 2 are the digits that ConsentSettings.serialize writes for each type.
 */
package measurement;

public enum ConsentStatus {
    UNINITIALIZED, GRANTED, DENIED
}
