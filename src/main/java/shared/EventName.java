/*
 * Event names for the logger; the only one is the on-device barcode close.
 */
package shared;

public enum EventName {
    ON_DEVICE_BARCODE_CLOSE
}
